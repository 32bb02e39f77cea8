// Small replacement of the StickerView library (com.xiaopo.flying.sticker), for this project.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Icon event that flips the selected sticker horizontally when the touch ends. The project's
 * code names it by its obfuscated name "e".
 */
public class e implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
