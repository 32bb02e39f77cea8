/*
 * Binds each colour int of the array to a swatch from the item layout, and on a tap passes the
 * holder's current position to the context. The context is cast to ColorSelectListener only at tap
 * time, so a context that does not implement it fails with a ClassCastException on the first tap,
 * not when the adapter is built.
 */
package app.res.dimen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;

/**
 * Lists a palette as colour swatches; a tap tells the context (a {@link ColorSelectListener}) the
 * colour's position in the palette.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final Context context;
    private final int[] colors;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The array holds packed ARGB colour ints, the form setBackgroundColor takes.
        holder.swatch.setBackgroundColor(colors[position]);
        // The position is read from the holder when tapped rather than captured here, so it stays
        // right if rows move; it can be NO_POSITION (-1) while the adapter is updating.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ColorSelectListener) context).onColorSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /** Told which colour was tapped. */
    public interface ColorSelectListener {
        void onColorSelected(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View swatch;

        Holder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.color_swatch);
        }
    }
}
