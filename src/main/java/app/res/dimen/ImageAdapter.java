package app.res.dimen;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.activity.ParticlelyVideoCreatingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's row of photo slots, one per image the template takes. An empty path is an empty
 * slot; a filled slot shows its cropped photo. Tapping a slot picks a photo for it.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.SlotHolder> {

    private final ParticlelyVideoCreatingActivity activity;
    private List<String> images = new ArrayList<>();

    public ImageAdapter(ParticlelyVideoCreatingActivity activity) {
        this.activity = activity;
    }

    /** Shows one slot per path. */
    public void setImages(List<String> images) {
        // The list is kept as given; a change to it shows only after setImages is called again.
        this.images = images;
        notifyDataSetChanged();
    }

    /** Shows the slots again after one got its photo. */
    public void updateImages(List<String> images) {
        // Redraws every slot, not just the one that changed.
        setImages(images);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_slot, parent, false);
        return new SlotHolder(view);
    }

    @Override
    public void onBindViewHolder(final SlotHolder holder, int position) {
        String path = images.get(position);
        // A null path would throw here; an empty slot must be an empty string.
        if (path.isEmpty()) {
            holder.image.setImageResource(R.drawable.ic_edit_add_photo);
        } else {
            // The file is decoded at full size on each bind; an unreadable file gives null and the
            // slot shows no image.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        // Slots are numbered from 1.
        holder.number.setText(String.valueOf(position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays right after slots move; it can be
                // NO_POSITION (-1) once the slot is gone.
                activity.selectImageAt(holder.getAdapterPosition());
            }
        });
    }

    /** One slot: its photo and its number. */
    public static class SlotHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;

        SlotHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_slot_image);
            number = view.findViewById(R.id.tv_slot_number);
        }
    }
}
