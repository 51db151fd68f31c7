/*
 * Runs one pass over the files recorded in HiderDatabase each time the service is started, then
 * stops itself. For each row whose hide column is "1" and whose path still exists on disk, it
 * calls FileHider.createNomedia with that path. On API 19 and up it also deletes matching rows
 * from the external image, video and audio MediaStore tables. The database is opened, queried and
 * closed inside onStartCommand, so the field holds a live connection only during that call.
 */
package com.rensazo.boli.hermit.hiderpro.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.rensazo.boli.hermit.hiderpro.database.HiderDatabase;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

import java.io.File;

public class HideService extends Service {

    private HiderDatabase database;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so it runs only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        try {
            database = new HiderDatabase(this);
            database.open();
            Cursor dbCursor = database.getAllFiles();
            if (dbCursor.moveToFirst()) {
                do {
                    String name = dbCursor.getString(dbCursor.getColumnIndexOrThrow("filename"));
                    String hide = dbCursor.getString(dbCursor.getColumnIndexOrThrow("hide"));
                    // The flag is compared as text. A null column value makes equals throw, which
                    // ends the whole pass in the outer catch.
                    if (hide.equals("1")) {

                        File file = new File(name);
                        // Paths no longer on disk are skipped, and their database rows are left as
                        // they are.
                        if (file.exists()) {
                            FileHider.createNomedia(file.getAbsolutePath(), this);

                            // Below API 19 only createNomedia runs for a file, and its MediaStore
                            // rows stay in place.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // Remove the hidden file's entries from the media library
                                try {
                                    // Matches the stored path itself and every path below it,
                                    // so "/sdcard/a" also removes "/sdcard/a/b.jpg" but not
                                    // "/sdcard/ab.jpg". LIKE's wildcards in the path are escaped.
                                    String[] selectionArgs = new String[]{name, name.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%"};
                                    // The same selection and arguments serve all three tables. An
                                    // exception from one delete skips the remaining tables for
                                    // this file, but the loop goes on to the next row.
                                    String selection = MediaStore.Images.Media.DATA + " = ? OR " + MediaStore.Images.Media.DATA + " LIKE ? ESCAPE '\\'";
                                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                                    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                                    getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
                while (dbCursor.moveToNext());
            }

            if(dbCursor != null && !dbCursor.isClosed()){
                dbCursor.close();
            }

            database.close();

            // Each start runs one full pass and then ends the service. START_NOT_STICKY stops the
            // system from recreating it after it is killed.
            stopSelf();
        } catch (Exception ex) {
            Log.e("HideService", "The pass over the stored files failed", ex);
            stopSelf();
        }
        return Service.START_NOT_STICKY;
    }
}
