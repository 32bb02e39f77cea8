/*
 * Drives the photo picker from the editor under Robolectric. MediaStoreImages, registered under
 * the MediaStore authority, keeps an in-memory images table, and addPhoto writes real PNG files
 * under external storage and inserts one row for each through the ContentResolver. The test taps
 * the editor's second slot and builds the picker from the intent that tap started. It checks the
 * folder grid before and after a recreate, then taps a folder to switch the grid to that folder's
 * photos. The done button must return the picked path as the imgUrl extra. The provider has to be
 * set up before the first addPhoto, since every insert is routed to it.
 */
package com.welrelor.lyrical.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The photo picker, opened from an editor slot over a media store with two folders: it lists the
 * folders with their counts, then a folder's photos, and returns the picked photo's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticlelyPhotoChooseActivityTest {

    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void listsTheGalleryFoldersAndReturnsThePickedPhoto() throws Exception {
        // Without this registration, inserts to EXTERNAL_CONTENT_URI and the picker's queries
        // would have no provider to reach.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        // Holidays gets two photos and Camera one, with date_added 100, 150 and 200. Only
        // mountain's path is kept, because the checks below expect it at position 1 of Holidays
        // and pick it there.
        addPhoto(Environment.DIRECTORY_PICTURES + "/Holidays/beach.png", 100);
        addPhoto(Environment.DIRECTORY_DCIM + "/Camera/cat.png", 150);
        String mountain = addPhoto(Environment.DIRECTORY_PICTURES + "/Holidays/mountain.png", 200);

        ParticlelyVideoCreatingActivity editor = ParticlelyVideoCreatingActivityTest.openEditor("Love.json");
        // The started intent is reused as it is, so the picker receives the same extras the editor
        // put in it.
        ParticlelyVideoCreatingActivityTest.slot(editor, 1).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        ActivityController<ParticlelyPhotoChooseActivity> controller = Robolectric.buildActivity(ParticlelyPhotoChooseActivity.class, pick).setup();
        GridView first = controller.get().findViewById(R.id.gridview);
        // The wait for both folders comes first, so the recreate below happens only after the
        // loader has delivered and read its cursor.
        ContentServerRule.idleUntil(() -> first.getAdapter() != null && first.getAdapter().getCount() == 2);
        // A rotation hands the new screen the loader's cursor, already read to its end.
        ParticlelyPhotoChooseActivity picker = controller.recreate().get();
        GridView grid = picker.findViewById(R.id.gridview);
        // The grid of the new screen gets an adapter again. Its count must still be 2, even though
        // the handed-over cursor is already at its end.
        ContentServerRule.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());

        // A null convertView makes the adapter inflate a fresh row, so the texts come from its
        // current data.
        View holidays = grid.getAdapter().getView(0, null, grid);
        assertEquals("Holidays", text(holidays, R.id.tv_foldername));
        assertEquals("2", text(holidays, R.id.tv_count));
        View camera = grid.getAdapter().getView(1, null, grid);
        assertEquals("Camera", text(camera, R.id.tv_foldername));
        assertEquals("1", text(camera, R.id.tv_count));

        // The row is clicked directly, not through the GridView's item click, yet it still
        // retitles the screen and swaps the grid to the folder's two photos.
        holidays.performClick();
        assertEquals("Holidays", picker.titleView.getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        // The grid, drawn again, marks the picked photo.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_select2).getVisibility());
        // Done is pressed with mountain selected, and the picker finishes with that path.
        picker.doneButton.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(mountain, shadowOf(picker).getResultIntent().getStringExtra("imgUrl"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Writes a photo in the shared storage folder and adds it to the media store's images. */
    private static String addPhoto(String path, long dateAdded) throws Exception {
        // The path is resolved under external storage. The parent folder's name becomes the bucket
        // the picker groups by, for example Holidays.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Each call writes a 64x64 green PNG named photo.png in the cache folder, then moves it to
        // the target path, so the cache name never collides between calls.
        File photo = ParticlelyVideoCreatingActivityTest.photo("photo.png", 64, 64, Color.GREEN);
        photo.renameTo(file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The same string is stored in _data, which is what the picker hands back in imgUrl.
        return file.getPath();
    }

    /** The media store's image table, which the test fills through the ContentResolver. */
    public static class MediaStoreImages extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory SQLite database that lives only as long as this
            // provider.
            db = SQLiteDatabase.create(null);
            // The column names equal the MediaStore constants that addPhoto puts, so its
            // ContentValues insert without mapping.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI is ignored: every query reads the one table, and projection, selection and
            // sort order pass to SQLite unchanged.
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id, or -1 if SQLite failed, is appended to the caller's URI.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Rows are never removed or changed here, so these calls report zero affected rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
