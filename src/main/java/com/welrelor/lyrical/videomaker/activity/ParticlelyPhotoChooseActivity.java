/*
 * Lets the user pick one image from the device's MediaStore images and returns its file path to
 * the caller. Once the cursor loader delivers, the images are grouped by parent directory into the
 * shared folders list, and a single GridView switches between the folder list and one folder's
 * images by swapping adapters. Taps on images set a selected flag on the ImageData and add a
 * matching entry to the shared selections list, which the horizontal RecyclerView displays. The
 * done button sends back the path of the first selection as a result extra and closes the screen.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.Model.FolderData;
import com.welrelor.lyrical.videomaker.Model.ImageData;
import com.welrelor.lyrical.videomaker.Model.SelectionData;

import java.io.File;
import java.util.ArrayList;

import app.res.dimen.BaseActivity;

/**
 * Acts as its own loader callback, so the image query's cursor arrives in onLoadFinished on the
 * main thread.
 */
public class ParticlelyPhotoChooseActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    GridView gridView;
    RecyclerView recyclerView;
    TextView titleView;
    ImageView doneButton, backButton, progressView;

    /**
     * Result of the per-image folder search in onLoadFinished, read right after the search loop.
     */
    Boolean folderFound = false;
    /**
     * One entry per image directory, in order of first appearance in the cursor; the adapters
     * index into it by position, so it must not be reordered while they are shown.
     */
    ArrayList<FolderData> folders = new ArrayList<>();
    /**
     * Holds at most one entry, because the image click handler refuses a second pick; the done
     * button reads index 0.
     */
    ArrayList<SelectionData> selections = new ArrayList<>();
    /**
     * The folder and image adapters are created lazily: folderAdapter after the first load,
     * imageAdapter when a folder is tapped.
     */
    FoldersAdapter folderAdapter;
    FolderImagesAdapter imageAdapter;
    SelectedImagesAdapter selectedAdapter;

    /**
     * Placeholder view shown under the banner until an ad loads; the listener set in onCreate
     * hides it.
     */
    RelativeLayout adTextLayout;
    AdView adView;

    /**
     * Creates the banner in code and adds it to the layout's banner container; any exception while
     * doing so is swallowed, so the screen still opens without an ad.
     */
    private void setupBannerAd() {
        try {
            this.adView = new AdView(this);
            this.adView.setAdSize(AdSize.BANNER);
            this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
            this.adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor imagecursor) {
        // Rebuilds the folder grouping from scratch on each delivery, so a second load does not
        // add duplicates.
        this.folders = new ArrayList<>();
        // Throws IllegalArgumentException if the DATA column, which holds the file path, is
        // missing from the cursor.
        int image_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        imagecursor.getColumnIndexOrThrow("bucket_display_name");
        int i = 0;
        this.folderFound = false;
        int matchIndex = 0;
        // Group the images by their parent folder, from the first row: a redelivered cursor (after
        // a rotation) has already been read to its end.
        imagecursor.moveToPosition(-1);
        while (imagecursor.moveToNext()) {
            String imagePath = imagecursor.getString(image_column_index);
            // Parent directory of the image's path; for example /sdcard/DCIM/Camera/a.jpg groups
            // under /sdcard/DCIM/Camera.
            File folderFile = new File(imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).getParentFile();
            i = 0;
            // Linear search over the folders found so far. On exit, folderFound tells whether a
            // match exists and matchIndex holds its index. The cost grows with folders times images.
            while (true) {
                if (i >= this.folders.size()) {
                    this.folderFound = false;
                    break;
                } else if (this.folders.get(i).getFolderName().equals(folderFile.getAbsolutePath())) {
                    this.folderFound = true;
                    matchIndex = i;
                    break;
                } else {
                    this.folderFound = false;
                    i++;
                }
            }
            // Existing folder: the image list is copied, extended by one and set back, so images
            // keep cursor order, oldest date_added first.
            if (this.folderFound) {
                ArrayList<ImageData> filesList = new ArrayList<>();
                filesList.addAll(this.folders.get(matchIndex).getImageData());
                filesList.add(new ImageData(imagePath, false));
                this.folders.get(matchIndex).setImageData(filesList);
            } else {
                // New folder: it starts with this image, so every folder has at least one image
                // and index 0 is valid for its thumbnail.
                ArrayList<ImageData> filesList2 = new ArrayList<>();
                filesList2.add(new ImageData(imagePath, false));
                FolderData folderData = new FolderData();
                folderData.setFolderName(folderFile.getAbsolutePath());
                folderData.setImageData(filesList2);
                this.folders.add(folderData);
            }
        }
        // Resets the grid to the folder list, also when the load arrives while a folder's images
        // are showing.
        this.folderAdapter = new FoldersAdapter();
        this.titleView.setText("Gallery");
        this.gridView.setAdapter(this.folderAdapter);
    }


    @Override
    public void onBackPressed() {
        // Reference comparison decides the level: on the folder list the default back handling
        // runs, inside a folder it goes back to the folder list. Before the first load both sides
        // are null, so back still finishes the activity.
        if (folderAdapter == gridView.getAdapter()) {
            super.onBackPressed();
        } else {
            titleView.setText("Gallery");
            gridView.setAdapter(folderAdapter);
        }
    }

    /**
     * The folders list keeps its own ImageData copies, so nothing here refers to the old cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photochoose);
        gridView = findViewById(R.id.gridview);
        recyclerView = findViewById(R.id.recyclerView);
        RelativeLayout ad = findViewById(R.id.ll_ad);
        getResources().getDimension(R.dimen.horizontalSpacing);
        getResources().getDimension(R.dimen.verticalSpacing);
        // Must run before setAdListener below, because adView is only created inside
        // setupBannerAd.
        setupBannerAd();
        adTextLayout = findViewById(R.id.adtext);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adTextLayout.setVisibility(View.GONE);
            }
        });
        titleView = findViewById(R.id.tv_title);
        doneButton = findViewById(R.id.iv_done);
        backButton = findViewById(R.id.iv_back);
        // Starts or reconnects loader 0; its cursor is handled in onLoadFinished, which needs
        // gridView and titleView, set above and below this call.
        getLoaderManager().initLoader(0, null, this);
        // Horizontal strip for the selected thumbnails, backed by the selections list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedImagesAdapter();
        recyclerView.setAdapter(selectedAdapter);
        progressView = findViewById(R.id.progress_photochoose);
        // Glide plays the raw loading animation in the progress view, which stays hidden until
        // done is pressed.
        Glide.with(this).load(R.raw.loading).into(progressView);
        titleView.setText("Gallery");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selection is returned; with none, a toast is shown and the screen
                // stays open.
                if (selections.size() >= 1) {
                    doneButton.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    File orgImgFile = new File(selections.get(0).getFilepath());
                    Intent returnIntent = new Intent();
                    // The caller reads the chosen file path from the "imgUrl" extra of the
                    // RESULT_OK intent.
                    returnIntent.putExtra("imgUrl", selections.get(0).getFilepath());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select image", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection and selection: all columns of all external images, sorted ascending by
        // date_added.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added");
    }

    /**
     * Shows one cell per folder with its first image, its directory name and its image count;
     * tapping a cell opens that folder in the same grid.
     */
    class FoldersAdapter extends BaseAdapter {
        LayoutInflater inflater;

        FoldersAdapter() {
            this.inflater = LayoutInflater.from(getApplicationContext());
        }

        public int getCount() {
            return folders.size();
        }

        /**
         * Items are not looked up by position here; getView reads the folders list directly.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View v, ViewGroup parent) {
            View vi = v;
            FolderViewHolder holder;
            // Reuses the recycled cell and its holder stored in the tag, inflating only when no
            // view is passed in.
            if (vi == null) {
                vi = this.inflater.inflate(R.layout.adepter_folder_new, parent, false);
                holder = new FolderViewHolder();
                holder.imageView = vi.findViewById(R.id.imageview);
                holder.folderNameView = vi.findViewById(R.id.tv_foldername);
                holder.countView = vi.findViewById(R.id.tv_count);
                vi.setTag(holder);
            } else {
                holder = (FolderViewHolder) vi.getTag();
            }
            Glide.with(ParticlelyPhotoChooseActivity.this.getApplicationContext()).load(folders.get(position).getImageData().get(0).getImagePath()).into(holder.imageView);
            final File folderFile = new File(folders.get(position).getFolderName());
            holder.folderNameView.setText(folderFile.getName());
            // Concatenating with "" turns the count into a String, so setText does not treat the
            // int as a resource id.
            holder.countView.setText(folders.get(position).getImageData().size() + "");
            // Each tap builds a new image adapter for this position and shows the folder's
            // directory name as the title.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageAdapter = new FolderImagesAdapter(position);
                    titleView.setText(folderFile.getName());
                    gridView.setAdapter(imageAdapter);
                }
            });
            return vi;
        }

        class FolderViewHolder {
            TextView countView;
            TextView folderNameView;
            ImageView imageView;

            FolderViewHolder() {
            }
        }
    }

    /**
     * Shows the images of one folder, selected by index into the shared folders list.
     */
    class FolderImagesAdapter extends BaseAdapter {
        int folderIndex;
        private LayoutInflater inflater;

        class ImageViewHolder {
            ImageView imageView;
            ImageView selectMark;
            ImageView selectMarkSecond;

            ImageViewHolder() {
            }
        }

        FolderImagesAdapter(int folderIndex) {
            this.folderIndex = folderIndex;
            this.inflater = LayoutInflater.from(ParticlelyPhotoChooseActivity.this);
        }

        int getFolderIndex() {
            return folderIndex;
        }

        /**
         * Deletes selections whose path equals the given one, ignoring case, and refreshes the
         * strip.
         */
        void removeSelection(String path) {
            for (int k = 0; k < selections.size(); k++) {
                if (selections.get(k).getFilepath().equalsIgnoreCase(path)) {
                    selections.remove(k);
                }
                selectedAdapter.notifyDataSetChanged();
            }
        }

        public int getCount() {
            return folders.get(this.folderIndex).getImageData().size();
        }

        public Object getItem(int position) {
            return folders.get(this.folderIndex).getImageData().get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled cell and its holder, then sets both select marks from the ImageData
         * flag, so a recycled cell never shows a stale mark.
         */
        public View getView(final int position, View v, ViewGroup parent) {
            View vi = v;
            ImageViewHolder holder;
            if (vi == null) {
                vi = this.inflater.inflate(R.layout.adepter_image, parent, false);
                holder = new ImageViewHolder();
                holder.imageView = vi.findViewById(R.id.imageview);
                holder.selectMark = vi.findViewById(R.id.iv_select);
                holder.selectMarkSecond = vi.findViewById(R.id.iv_select2);
                vi.setTag(holder);
            } else {
                holder = (ImageViewHolder) vi.getTag();
            }
            Glide.with(ParticlelyPhotoChooseActivity.this).load(folders.get(this.folderIndex).getImageData().get(position).getImagePath()).into(holder.imageView);
            if (folders.get(this.folderIndex).getImageData().get(position).getSelected()) {
                holder.selectMark.setVisibility(View.VISIBLE);
                holder.selectMarkSecond.setVisibility(View.VISIBLE);
            } else {
                holder.selectMark.setVisibility(View.GONE);
                holder.selectMarkSecond.setVisibility(View.GONE);
            }
            // A final copy lets the click listener change this cell's marks without rebinding the
            // grid.
            final ImageViewHolder finalHolder = holder;
            vi.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Tapping a selected image deselects it: the flag is cleared, the entry is
                    // removed by value and by path, and the list is then cleared, so it is empty
                    // afterwards.
                    if (getActivity().folders.get(folderIndex).getImageData().get(position).getSelected()) {
                        getActivity().folders.get(folderIndex).getImageData().get(position).setSelected(false);
                        getActivity().selections.remove(new SelectionData(folderIndex, position, getActivity().folders.get(folderIndex).getImageData().get(position).getImagePath()));
                        removeSelection(getActivity().folders.get(folderIndex).getImageData().get(position).getImagePath());
                        finalHolder.selectMark.setVisibility(View.GONE);
                        finalHolder.selectMarkSecond.setVisibility(View.GONE);
                        selectedAdapter.notifyDataSetChanged();
                        selections.clear();
                    } else if (selections.size() >= 1) {
                        Toast.makeText(getApplicationContext(), "You can't select more than one image.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Selecting sets the flag that getView reads and records the folder index,
                        // file index and path, so the strip can later find and clear this
                        // ImageData.
                        getActivity().folders.get(folderIndex).getImageData().get(position).setSelected(true);
                        getActivity().selections.add(new SelectionData(folderIndex, position, getActivity().folders.get(folderIndex).getImageData().get(position).getImagePath()));
                        finalHolder.selectMark.setVisibility(View.VISIBLE);
                        finalHolder.selectMarkSecond.setVisibility(View.VISIBLE);
                        selectedAdapter.notifyDataSetChanged();
                    }
                }

            });
            return vi;
        }

        /**
         * Gives the inner listeners the enclosing activity to reach its folders and selections
         * fields.
         */
        final ParticlelyPhotoChooseActivity getActivity() {
            return ParticlelyPhotoChooseActivity.this;
        }
    }

    /**
     * Feeds the horizontal strip from selections; tapping a thumbnail deselects that image.
     */
    public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.SelectedViewHolder> {
        @Override
        public int getItemCount() {
            return selections.size();
        }

        @Override
        public void onBindViewHolder(SelectedViewHolder holder, final int position) {
            Glide.with(ParticlelyPhotoChooseActivity.this.getApplicationContext()).load(selections.get(position).getFilepath()).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the stored folder and file indices to clear the selected flag on the
                    // matching ImageData.
                    folders.get(selections.get(position).getFolderIndex()).getImageData().get(selections.get(position).getFileIndex()).setSelected(false);

                    // Refreshes the image grid only when it is showing the folder the selection
                    // came from; other folders pick up the flag the next time they are opened.
                    if (imageAdapter.getFolderIndex() == selections.get(position).getFolderIndex()) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    // After removing the tapped entry, the list is also cleared, so it ends up
                    // empty and the strip becomes blank.
                    selections.remove(position);
                    notifyDataSetChanged();
                    selections.clear();
                }
            });
        }

        /**
         * Each thumbnail uses the adepter_image_recycle layout and holds only the image view.
         */
        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_image_recycle, parent, false);
            return new SelectedViewHolder(itemView);
        }

        class SelectedViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            SelectedViewHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.imageview);
            }
        }
    }
}
