/*
 * Binds each saved video path to a row inflated from item_video: Glide loads the file into the
 * row's thumbnail with the shared centre-crop options. A tap clears BaseActivity's static current
 * effect and then starts the player screen with the path under IntentKeys.VIDEO_PATH. The answer
 * comes back to the host activity's onActivityResult under createRequestCode.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.activity.ParticlelyMyCreationActivity;
import com.welrelor.lyrical.videomaker.activity.ParticlelyVideoPlayActivity;

import java.io.File;
import java.util.ArrayList;

import app.res.dimen.BaseActivity;
import app.res.dimen.GlideOptions;
import app.res.dimen.IntentKeys;

/**
 * The My Creations grid: a thumbnail for each saved video. A tap opens the video in
 * the player screen for a result, so that deleting it there reloads the list.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * The caller's own list, not a copy; after changing it, the caller must notify this adapter
     * for the grid to match.
     */
    private final ArrayList<String> videoPaths;

    public VideoAdapter(Activity activity, ArrayList<String> videoPaths) {
        this.activity = activity;
        this.videoPaths = videoPaths;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The path is read when the row is bound and captured by the click listener, so a recycled
        // row's new binding replaces both its thumbnail and its target.
        final String path = videoPaths.get(position);
        Glide.with(activity).load(new File(path)).apply(GlideOptions.centerCrop).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No template: the player shows the video with share and delete.
                BaseActivity.currentEffect = null;
                Intent intent = new Intent(activity, ParticlelyVideoPlayActivity.class);
                intent.putExtra(IntentKeys.VIDEO_PATH, path);
                // Started for a result with the My Creations request code, so the result goes back
                // to the activity held in the field.
                activity.startActivityForResult(intent, ParticlelyMyCreationActivity.createRequestCode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so binding does no view search.
            thumbnail = itemView.findViewById(R.id.iv_video_thumb);
        }
    }
}
