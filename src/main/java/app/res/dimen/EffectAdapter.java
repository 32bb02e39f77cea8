/*
 * Shows a list of templates, each row a name and a centre-cropped thumbnail that Glide loads from
 * the template's image URL. A tap hands the row's template to the context, cast to BaseActivity,
 * which stores it as the current template and opens the preview screen. setItems only swaps the
 * list; refresh() must follow before the RecyclerView redraws.
 */
package app.res.dimen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.Model.EffectClass;

import java.util.List;

/**
 * The search screen's template list: a thumbnail and a title a row; tapping a row opens the
 * template's preview. New items show after refresh().
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {
    private final Context context;
    /**
     * Not final so that setItems can replace it. The list is held as given, so the caller's own
     * changes to it show at the next refresh.
     */
    private List<EffectClass> items;

    public EffectAdapter(Context context, List<EffectClass> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<EffectClass> items) {
        this.items = items;
    }

    /**
     * Rebinds every row, as no finer change is reported.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EffectClass effect = items.get(position);
        holder.nameText.setText(effect.getName());
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(effect.getImage_url()).apply(GlideOptions.centerCrop).into(holder.thumbnail);
        // The template object is captured at bind time, so each row opens the item it shows;
        // previewEffect ignores the empty folder argument.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) context).previewEffect(effect, "");
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView nameText;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_theme_image);
            nameText = view.findViewById(R.id.tv_theme_name);
        }
    }
}
