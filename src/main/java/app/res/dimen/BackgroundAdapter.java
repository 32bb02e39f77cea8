/*
 * Supplies a list view with one ImageView per BackgroundItem, each showing that item's thumbnail
 * drawable. Views are built in code rather than inflated, and a view the list hands back is
 * reused. Positions double as item ids.
 */
package app.res.dimen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrelor.lyrical.videomaker.editactivityy.BackgroundItem;

import java.util.List;

/**
 * The photo editor's background list: the thumbnail of each background choice.
 */
public class BackgroundAdapter extends BaseAdapter {

    /**
     * Thumbnail height in dp. The width follows the image's aspect.
     */
    private static final int THUMBNAIL_DP = 56;
    private static final int MARGIN_DP = 4;

    private final Context context;
    private final List<BackgroundItem> items;

    public BackgroundAdapter(Context context, List<BackgroundItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
            // Dp become pixels by the screen density, rounded. For example, at density 2.0 the 56
            // dp height becomes 112 px and the 4 dp margin 8 px.
            int size = Math.round(THUMBNAIL_DP * density);
            int margin = Math.round(MARGIN_DP * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size);
            params.setMargins(margin, margin, margin, margin);
            imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            // With adjustViewBounds the wrap-content width follows the drawable's aspect within
            // the fixed height.
            imageView.setAdjustViewBounds(true);
        }
        // Set for new and reused views alike, so a recycled view never keeps the previous item's
        // image.
        imageView.setImageResource(items.get(position).getThumbnailRes());
        return imageView;
    }
}
