// Small replacement of the StickerView library (com.xiaopo.flying.sticker), for this project.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Icon event that flips the selected sticker horizontally when the touch ends.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
