package com.rensazo.boli.hermit.hiderpro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.android.externalstorage.ExternalStorageDocuments;
import com.rensazo.boli.hermit.hiderpro.database.HiderDatabase;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Fresh storage, database and document provider for each test, and Home as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class HiderTestBase {
    protected File root;

    @Before
    public void prepareStorage() {
        root = new File(FileHider.externalStorage);
        deleteTree(root);
        root.mkdirs();
        FileHider.documentFiles.clear();
        Home.fileMap.clear();
        Home.exitPressed = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildContentProvider(ExternalStorageDocuments.class).create(ExternalStorageDocuments.AUTHORITY);
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }

    protected File file(String relative, String content) throws IOException {
        File file = new File(root, relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    protected static void setPref(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else
            editor.putString(key, value.toString());
        editor.commit();
    }

    /** Stores entries as the add flow does, with their hide flags. */
    protected static void store(String path, boolean hidden) {
        HiderDatabase database = new HiderDatabase(RuntimeEnvironment.getApplication());
        database.open();
        database.insertFile(path, hidden ? "1" : "0");
        database.close();
    }

    protected static Map<String, String> stored() {
        HiderDatabase database = new HiderDatabase(RuntimeEnvironment.getApplication());
        database.open();
        Map<String, String> rows = new HashMap<>();
        Cursor cursor = database.getAllFiles();
        while (cursor.moveToNext())
            rows.put(cursor.getString(cursor.getColumnIndexOrThrow("filename")), cursor.getString(cursor.getColumnIndexOrThrow("hide")));
        cursor.close();
        database.close();
        return rows;
    }

    protected static Home startHome() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /** The list row at a position, laid out as the list shows it. */
    protected static View row(Home home, int position) {
        ListView list = home.fileListView;
        return list.getAdapter().getView(position, null, list);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog latestDialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void assertDialog(int messageId, Activity activity) {
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(messageId), shadowOf(dialog).getMessage().toString());
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
