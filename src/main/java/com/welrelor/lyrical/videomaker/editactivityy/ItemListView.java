package com.welrelor.lyrical.videomaker.editactivityy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A strip that shows a list adapter's views side by side and scrolls sideways; tapping a view
 * calls the item click listener with its position, as a list view does.
 */
public class ItemListView extends HorizontalScrollView {

    private final LinearLayout row;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A scroll view holds a single child, so the row holds every item. Its WRAP_CONTENT width
        // lets it grow past the screen, which is what makes it scroll.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows one view of the adapter for each of its items. */
    public void setAdapter(final ListAdapter adapter) {
        // Any earlier items are removed. The adapter is read only once, so later changes to it
        // need another setAdapter call.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Views are not reused: one view is created and kept for every item.
            View item = adapter.getView(position, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after setAdapter still works.
                    if (onItemClickListener != null) {
                        // Unlike in a list view, the parent argument is null here.
                        onItemClickListener.onItemClick(null, view, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(item);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
