package app.res.dimen;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move a photo of the photo editor with one finger and zoom it with two.
 */
public class ImageTouchListener implements View.OnTouchListener {

    /**
     * Raw screen coordinates, because the view moves under the finger and coordinates local to it
     * would shift with every move.
     */
    private float lastX;
    private float lastY;
    private float startSpacing;
    private float startScale;

    /**
     * @param index the photo's place among the editor's photos; the listener acts on the view
     *              whose touches it gets
     */
    public ImageTouchListener(int index) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom is measured against the spacing and scale at the moment the second finger
                // lands.
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                // startSpacing > 0 avoids dividing by zero when two fingers land on the same point
                // or after a finger has lifted.
                if (event.getPointerCount() > 1 && startSpacing > 0) {
                    // Fingers 100 px apart at scale 1.0 that spread to 150 px give scale 1.5.
                    float scale = startScale * spacing(event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // one finger goes on moving the photo from where it is now
                startSpacing = 0;
                // The finger that stays when one of two lifts.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Turns the staying finger's position into screen coordinates, using pointer 0's
                // offset between its screen and local positions, so the next move does not jump.
                lastX = event.getX(remaining) + event.getRawX() - event.getX();
                lastY = event.getY(remaining) + event.getRawY() - event.getY();
                break;
            default:
                break;
        }
        // Consumes every event, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Uses only the first two pointers.
     */
    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
