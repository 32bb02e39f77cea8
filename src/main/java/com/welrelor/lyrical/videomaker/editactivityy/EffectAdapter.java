/*
 * Feeds a list of drawable resource ids to a sideways list, building one square thumbnail for each
 * id and tinting it with the ImageEffects matrix at the same index, so item i previews effect i.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The photo editor's effect list: one thumbnail for each effect, shown with that effect of
 * {@link ImageEffects} applied.
 */
public class EffectAdapter extends BaseAdapter {

    private static final int THUMBNAIL_DP = 56;
    private static final int MARGIN_DP = 4;

    private final Context context;
    private final List<Integer> thumbnails;

    public EffectAdapter(Context context, List<Integer> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        return thumbnails.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // Sizes are dp scaled by screen density and rounded: at density 2.0 the thumbnail is
            // 112 px square with 8 px margins, at 1.5 it is 84 px with 6 px margins.
            int size = Math.round(THUMBNAIL_DP * density);
            int margin = Math.round(MARGIN_DP * density);
            // LinearLayout params suit a horizontal LinearLayout parent such as ItemListView's
            // row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(thumbnails.get(position));
        // The position doubles as the effect index, so the list must hold no more thumbnails than
        // ImageEffects has matrices (19); a reused view has its old filter replaced here.
        ImageEffects.applyEffect(imageView, position);
        return imageView;
    }
}
