/*
 * Starts the app from its launcher activity and reports what it shows, as a JUnit test or as a
 * plain program through main. The ContentServerRule field starts the content server before the
 * test and stops it after. The test builds the splash screen and advances the main looper until
 * the splash starts another activity. It then builds that activity from the same intent and prints
 * the visible text and image descriptions of each screen, plus any dialog still showing. Last, it
 * draws the home screen's window into a bitmap and saves it as a PNG.
 */
package com.welrelor.lyrical.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrelor.lyrical.videomaker.activity.ParticlelySplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the app's launcher activity in its host, Robolectric, with the
 * content server stand-in up, follows it until the home screen shows, prints what each screen
 * shows and saves the home screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Rule
    public ContentServerRule content = new ContentServerRule();

    /**
     * Runs this class's tests through JUnitCore and prints each failure's stack trace. The exit
     * code is 0 on success and 1 otherwise, so a calling script can tell whether the launch
     * worked.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("Content server: " + content.server.baseUrl());
        // Robolectric's setup() drives the activity through create, start, resume and visible
        // before it is returned.
        Activity screen = Robolectric.buildActivity(ParticlelySplashActivity.class).setup().get();
        print(screen);
        Intent next = null;
        // Each round moves the paused main looper's clock 100 ms, so the splash gets at most 50 ×
        // 100 ms = 5 seconds of looper time. If nothing is started by then, next is still null
        // when read below and the run ends with an exception.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(screen).getNextStartedActivity();
        }
        // The started component's class name is loaded and narrowed with asSubclass so it can be
        // handed to buildActivity. asSubclass throws ClassCastException for a class that is not an
        // Activity.
        Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(home, next).setup().get();
        // Runs everything already posted to the main looper, so work queued during the home
        // screen's startup (layout, dialogs) is done before printing.
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        // getLatestDialog may return null or a dialog that was already dismissed, hence both
        // checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== with a dialog over it:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the home screen as target/home.png");
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the view tree depth first with the same indent at every level, so the output is a flat
     * list. A view that is not VISIBLE is skipped together with all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text prints nothing. It also cannot reach the ImageView branch,
        // because a TextView is never an ImageView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + "image: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
