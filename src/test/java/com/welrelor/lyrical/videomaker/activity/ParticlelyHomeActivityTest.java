/*
 * Tests the launcher's main screen without a content server, with storage permissions controlled
 * through the shadow application. The first test checks the permission sheet shown at setup. Deny
 * closes it without a request; Allow asks for read and write storage; and granting in the system
 * prompt creates the app's movies folder. The second test grants access first, then checks each
 * button's started intent and both answers of the exit dialog. Dialogs are found with
 * ShadowDialog.getLatestDialog, which returns the last one created.
 */
package com.welrelor.lyrical.videomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.welrelor.lyrical.ly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ParticlelyHomeActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * starts rather than the same one.
     */
    private static String next(ParticlelyHomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void permissionSheetShowsWithoutStorageAccessDenyClosesAllowAsks() {
        ParticlelyHomeActivity home = Robolectric.buildActivity(ParticlelyHomeActivity.class).setup().get();
        // Without granted storage permissions, setup alone brings up the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.deny).performClick();
        assertFalse(sheet.isShowing());
        // Deny requests no permission at all.
        assertNull(shadowOf(home).getLastRequestedPermission());

        // A new instance shows its own sheet, which is now the latest dialog.
        home = Robolectric.buildActivity(ParticlelyHomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.allow).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);

        // The user grants access in the system prompt: the app's folders are made then.
        File videos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "LyricalVideoMaker");
        assertFalse(videos.exists());
        // The shadow grant makes later permission checks pass; onRequestPermissionsResult alone
        // would not change them.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1, with a result of 0 (PERMISSION_GRANTED) for each of the two permissions.
        home.onRequestPermissionsResult(1, shadowOf(home).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        assertTrue(videos.isDirectory());
    }

    @Test
    public void buttonsOpenTheirScreensAndBackAsksBeforeLeaving() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ParticlelyHomeActivity home = Robolectric.buildActivity(ParticlelyHomeActivity.class).setup().get();
        // With both permissions granted before setup, no dialog is created at all.
        assertNull("no permission sheet once access is granted", ShadowDialog.getLatestDialog());

        home.findViewById(R.id.start).performClick();
        assertEquals(ParticlelyHome_page.class.getName(), next(home));
        home.findViewById(R.id.mywork).performClick();
        assertEquals(ParticlelyMyCreationActivity.class.getName(), next(home));

        home.findViewById(R.id.share).performClick();
        // Share is wrapped in a chooser, and the send intent inside it carries a store link with
        // this package's id.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));

        home.findViewById(R.id.rate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());

        home.onBackPressed();
        // Runs the work back-press posted to the main looper, so the exit dialog exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.bt_cancel).performClick();
        assertFalse(exit.isShowing());
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        // Yes in a second exit dialog finishes the activity.
        assertTrue(home.isFinishing());
    }
}
