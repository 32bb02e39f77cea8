// Small replacement of the StickerView library (com.xiaopo.flying.sticker), for this project.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Icon event that deletes the selected sticker when the touch ends.
 */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
