// Small replacement of the StickerView library (com.xiaopo.flying.sticker), for this project.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * What a {@link BitmapStickerIcon} does when it is touched. The view calls these with the touch
 * that started on the icon, while a sticker is selected.
 */
public interface StickerIconEvent {

    /**
     * In the library all three methods must be implemented. Here, down and move default to doing
     * nothing.
     */
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
