package app.res.dimen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A sticker image on the photo editor's canvas, selected while it is being edited.
 */
public class EditableStickerView extends AppCompatImageView {

    public EditableStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInEdit(boolean inEdit) {
        // The edit state is the view's selected state, so isSelected() and selector drawables
        // follow it.
        setSelected(inEdit);
    }
}
