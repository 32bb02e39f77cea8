package com.welrelor.lyrical.videomaker.editactivityy;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text on the photo editor's canvas, selected while it is being edited.
 */
public class EditableTextView extends AppCompatTextView {

    public EditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInEdit(boolean inEdit) {
        // The edit state is stored as the selected state, so state-dependent drawables follow it.
        setSelected(inEdit);
    }
}
