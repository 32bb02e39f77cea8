/*
 * Shows the same sample text once for each font file name, with the typeface loaded from
 * assets/fonts/ under that name. Taps are reported by position to the context, cast to
 * FontSelectListener when tapped. Only the file name is kept per row; the typeface is created
 * again on every bind.
 */
package app.res.dimen;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;

/**
 * Lists the fonts under assets/fonts, each as a sample text in that font; a tap tells the
 * context (a {@link FontSelectListener}) the font's position in the list.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    private final Context context;
    private final String[] fontNames;
    private final String sample;

    /**
     * Font names are file names relative to assets/fonts, in the order that positions are
     * reported.
     */
    public FontAdapter(Context context, String[] fontNames, String sample) {
        this.context = context;
        this.fontNames = fontNames;
        this.sample = sample;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.font_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(sample);
        // createFromAsset reads the font file on every bind, so scrolling loads fonts again. A
        // name that is not in assets/fonts makes it throw a RuntimeException.
        holder.text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]));
        // The position is read from the holder at tap time, so it indexes fontNames correctly even
        // after rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FontSelectListener) context).onFontSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    /** Told which font was tapped. */
    public interface FontSelectListener {
        void onFontSelected(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.font_text);
        }
    }
}
