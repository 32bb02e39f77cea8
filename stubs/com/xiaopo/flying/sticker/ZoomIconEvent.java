// Small replacement of the StickerView library (com.xiaopo.flying.sticker), for this project.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Icon event that zooms and rotates the selected sticker about its center while the icon is
 * dragged.
 */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    /**
     * The library tells its operation listener here that zooming finished. This stub has no
     * listener.
     */
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
