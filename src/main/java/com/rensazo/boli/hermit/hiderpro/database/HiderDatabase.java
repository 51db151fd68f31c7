/*
 * Keeps the entry list in one SQLite table; each use goes open, then queries or changes, then
 * close. Every open recreates whatever is missing (the folder, the marker file and the table), so
 * if any of them is deleted between uses, the next open restores it.
 */
package com.rensazo.boli.hermit.hiderpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensazo.boli.hermit.hiderpro.files.FileHider;

import java.io.File;

/**
 * The list of entries: one row per path, "hide" "1" while the entry is hidden and "0" otherwise.
 * The SQLite file lives at FileHider.hiderDbFile, in a folder marked with FileHider.nomediaFile.
 */
public class HiderDatabase {
    private static final String TABLE = "files";

    private final Context context;
    private SQLiteDatabase db;

    public HiderDatabase(Context context) {
        this.context = context;
    }

    public HiderDatabase open() {
        File dir = new File(FileHider.hiderDir);
        if (!dir.exists())
            dir.mkdirs();
        try {
            // createNewFile leaves an existing file alone, and any failure is ignored while the
            // database still opens.
            new File(FileHider.nomediaFile).createNewFile();
        } catch (Exception ignore) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(FileHider.hiderDbFile, null);
        // The UNIQUE filename keeps one row per path: inserting a path that is already listed
        // makes db.insert return -1 and adds nothing.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT NOT NULL UNIQUE, hide TEXT NOT NULL)");
        return this;
    }

    public void close() {
        if (db != null)
            db.close();
    }

    public Cursor getAllFiles() {
        // Sorted by the autoincrement _id, so rows come back in insertion order.
        return db.query(TABLE, new String[] { "_id", "filename", "hide" }, null, null, null, null, "_id");
    }

    public long insertFile(String filename, String hide) {
        ContentValues values = new ContentValues();
        values.put("filename", filename);
        values.put("hide", hide);
        return db.insert(TABLE, null, values);
    }

    public boolean updateFile(String filename, String hide) {
        ContentValues values = new ContentValues();
        values.put("hide", hide);
        // Returns false when no row has that filename, and no row is created.
        return db.update(TABLE, values, "filename = ?", new String[] { filename }) > 0;
    }

    public boolean delete(String filename) {
        return db.delete(TABLE, "filename = ?", new String[] { filename }) > 0;
    }
}
