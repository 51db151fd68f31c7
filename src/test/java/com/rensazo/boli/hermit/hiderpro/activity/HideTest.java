/*
 * Drives Home under Robolectric against real files under the test root and checks the disk, the
 * stored states and the toasts. A row toggle hides one entry into its recovery path and brings it
 * back, and hide all and unhide all move both files and folders. An empty list gives dialog 3, and
 * HideService is run against the small media provider defined below.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;
import com.rensazo.boli.hermit.hiderpro.service.HideService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HideTest extends HiderTestBase {

    /**
     * Clicks the hide option of the row at position, then idles so the queued work and its toast
     * finish before the checks.
     */
    private static void toggle(Home home, int position) {
        row(home, position).findViewById(R.id.hide_option_option).performClick();
        idle();
    }

    @Test
    public void toggleHidesIntoRecoveryAreaAndBack() throws Exception {
        File photo = file("DCIM/a.jpg", "pixels");
        store(photo.getPath(), false);
        Home home = startHome();

        toggle(home, 0);
        File stored = new File(FileHider.toRecoveryPath(photo.getPath()));
        assertFalse(photo.exists());
        assertTrue(stored.exists());
        // By default the toast gives the file name alone.
        assertEquals("a.jpg is hidden.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", stored().get(photo.getPath()));
        assertTrue(home.isHidden(photo.getPath()));

        toggle(home, 0);
        assertTrue(photo.exists());
        assertFalse(stored.exists());
        // Unhiding must leave no stored form of the test root folder in the recovery area.
        assertFalse(new File(FileHider.recoveryArea + "/." + root.getName() + ".hider").exists());
        assertEquals("0", stored().get(photo.getPath()));
    }

    @Test
    public void hideAllAndUnhideAllMoveEveryEntry() throws Exception {
        File photo = file("a.jpg", "pixels");
        File folder = file("Private/notes.txt", "text").getParentFile();
        store(photo.getPath(), false);
        store(folder.getPath(), false);
        Home home = startHome();

        home.findViewById(R.id.hide_all_button).performClick();
        idle();
        assertFalse(photo.exists());
        assertFalse(folder.exists());
        assertTrue(new File(FileHider.toRecoveryPath(folder.getPath() + "/notes.txt")).exists());
        assertEquals("1", stored().get(folder.getPath()));
        assertEquals(home.getString(R.string.hide_all_files_done_message), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.unhide_all_button).performClick();
        idle();
        assertTrue(photo.exists());
        assertTrue(new File(folder, "notes.txt").exists());
        assertEquals("0", stored().get(photo.getPath()));
    }

    @Test
    public void hideAllWithAnEmptyListShowsDialogThree() {
        Home home = startHome();
        home.findViewById(R.id.hide_all_button).performClick();
        assertDialog(R.string.list_empty, home);
    }

    @Test
    public void withoutFastHideAccessibleEntriesTakeThePlainRoute() throws Exception {
        setPref("fast_hide_key", false);
        // file_path_display makes the toast show the whole path.
        setPref("file_path_display", true);
        File photo = file("a.jpg", "pixels");
        store(photo.getPath(), false);
        Home home = startHome();

        toggle(home, 0);
        assertTrue(new File(FileHider.toRecoveryPath(photo.getPath())).exists());
        assertEquals(photo.getPath() + " is hidden.", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.unhide_all_button).performClick();
        idle();
        assertTrue(photo.exists());
    }

    @Test
    public void hideServiceMarksAHiddenFolderStillOnDisk() throws Exception {
        File folder = file("Album_1/b.png", "pixels").getParentFile();
        // The folder is stored as hidden yet is still on disk, which is the case HideService
        // marks.
        store(folder.getPath(), true);
        Home home = startHome();
        home.saveHiddenList();

        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(HideService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // Album_10/c.png shares the prefix Album_1 without the slash, and Album-1/d.png matches
        // Album_1 when "_" is read as the LIKE single-character wildcard; both rows must survive.
        Media.rows.execSQL("INSERT INTO media VALUES (?), (?), (?)", new Object[] { folder.getPath() + "/b.png",
                root + "/Album_10/c.png", root + "/Album-1/d.png" });
        // startCommand(0, 1) runs one pass, with no flags and start id 1.
        Robolectric.buildService(HideService.class, started).create().startCommand(0, 1);
        assertTrue(new File(folder, ".nomedia").exists());
        // Only the row under the folder is deleted, so 2 of the 3 rows remain.
        assertEquals(0, DatabaseUtils.queryNumEntries(Media.rows, "media", "_data LIKE ?", new String[] { "%b.png" }));
        assertEquals(2, DatabaseUtils.queryNumEntries(Media.rows, "media"));
    }

    /** The media library: one table of paths, whose delete runs the caller's selection. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can seed and count rows in the database the provider built.
         */
        static SQLiteDatabase rows;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, which starts empty each time a provider is
            // created.
            rows = SQLiteDatabase.create(null);
            rows.execSQL("CREATE TABLE media (_data TEXT)");
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The selection and its arguments go to SQLite unchanged, so the service's own filter
            // decides which rows are removed.
            return rows.delete("media", selection, selectionArgs);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries, inserts and updates do nothing; only delete matters to the test.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
