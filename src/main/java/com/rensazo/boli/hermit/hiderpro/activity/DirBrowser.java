/*
 * Shows one directory level as a list and lets the user move through the file system. onCreate
 * picks the start directory from saved state, then the launching intent, then external storage,
 * then the root. loadDirectory sorts the children with FileSortComparator and builds map rows in
 * order: an up row, visible folders, then visible files. It then binds those rows through
 * DirBrowserAdapter and DirBrowserItemClickListener. currentDir is the shared state: loadDirectory
 * sets it, goUp reads it, and the Back key returns it to the caller.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirBrowser extends Activity
{
    /**
     * One key serves the saved-state bundle, the launching intent's extras and the result intent,
     * so a path returned by Back can be passed straight back in.
     */
    private static final String CURRENT_DIR = "CURRENT_DIR";
    File currentDir;
    List entries = new ArrayList();
    static final HashMap cache = new HashMap();

    // Moves the browser to the parent of the current directory, if there is one.
    static void goUp(DirBrowser browser)
    {
        if (browser.currentDir.getParent() != null)
            browser.loadDirectory(browser.currentDir.getParentFile());
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        // Called at creation and again in onStart, onRestart and onResume.
        FileHider.isEnabled();
        setContentView(R.layout.browser);

        String dirPath = "";

        if (bundle != null)
            dirPath = bundle.getString(CURRENT_DIR);

        // Precedence: the saved path wins. If it is null or empty, the intent extra is tried. With
        // no intent, no extras or an empty extra, the external storage path is used.
        if ((dirPath == null) ||
                (dirPath.equals("")))
        {
            Intent intent = getIntent();
            if (intent == null)
            {
                dirPath = FileHider.getExternalStoragePath();
            }
            else
            {
                if ((intent.getExtras() == null)
                        || (intent.getExtras().getString(CURRENT_DIR) == null)
                        || (intent.getExtras().getString(CURRENT_DIR).equals("")))
                {
                    dirPath = FileHider.getExternalStoragePath();
                }
                else
                {
                    dirPath = intent.getExtras().getString(CURRENT_DIR);
                }
            }
        }

        File startDir = new File(dirPath);
        File storageDir = new File(FileHider.getExternalStoragePath());

        // A start path that no longer exists falls back to external storage and then to "/", so
        // currentDir is never null once onCreate has run.
        if (startDir.exists())
            currentDir = startDir;
        else
        {
            if (storageDir.exists())
                currentDir = storageDir;
            else
                currentDir = new File("/");
        }

        loadDirectory(currentDir);
    }

    protected void onRestart()
    {
        super.onRestart();
        FileHider.isEnabled();
    }

    protected void onResume()
    {
        super.onResume();
        FileHider.isEnabled();
    }

    protected void onStart()
    {
        super.onStart();
        FileHider.isEnabled();
    }

    /**
     * Rebuilds entries for dir and rebinds the list; a path that is not a directory returns with
     * the title, currentDir and rows unchanged.
     */
    final void loadDirectory(File dir)
    {
        if (dir.isDirectory())
        {
            setTitle(dir.getAbsolutePath());
            currentDir = dir;
            // listFiles gives null when the directory cannot be read; null and empty both skip
            // sorting and every child row, leaving at most the up row.
            File[] files = dir.listFiles();
            if ((files != null) && (files.length > 0))
                Arrays.sort(files, new FileSortComparator(this));
            entries.clear();
            // The root has no parent and so gets no up row; option 0 sets the up row apart from
            // the resource id that child rows carry.
            if (currentDir.getParent() != null)
            {
                HashMap upEntry = new HashMap();
                upEntry.put("icon", Integer.valueOf(R.drawable.back));
                upEntry.put("name", getResources().getString(R.string.up_one_level));
                upEntry.put("option", Integer.valueOf(0));
                entries.add(upEntry);
            }
            ArrayList group = new ArrayList();
            if ((files != null) && (files.length > 0))
            {
                for (File file : files)
                {
                    // Dot-names are dropped in both passes; folders are collected first and files
                    // second, so folders always precede files.
                    if ((file.isDirectory()) && (!file.getName().startsWith(".")))
                    {
                        int prefixLength = currentDir.getAbsolutePath().length();
                        HashMap entry = new HashMap();
                        entry.put("icon", Integer.valueOf(R.drawable.folder));
                        // Names are relative to currentDir: for /sdcard and /sdcard/Music the
                        // 7-character prefix leaves /Music, and the leading slash is stripped to
                        // give Music; at "/" nothing is left to strip.
                        entry.put("name", file.getAbsolutePath().substring(prefixLength).replaceFirst("^\\/", ""));
                        entry.put("option", Integer.valueOf(R.drawable.select_hide_file));
                        group.add(entry);
                    }
                }
            }
            entries.addAll(group);
            group.clear();
            if ((files != null) && (files.length > 0))
            {
                for (File file : files)
                {
                    if ((file.isDirectory()) || (file.getName().startsWith(".")))
                        continue;
                    int icon = FileHider.getFileIconRes(file.getName(), getResources());
                    int prefixLength = currentDir.getAbsolutePath().length();
                    HashMap entry = new HashMap();
                    entry.put("icon", Integer.valueOf(icon));
                    entry.put("name", file.getAbsolutePath().substring(prefixLength).replaceFirst("^\\/", ""));
                    entry.put("option", Integer.valueOf(R.drawable.select_hide_file));
                    group.add(entry);
                }
            }
            entries.addAll(group);
            ListView listView = (ListView) findViewById(R.id.lv);
            DirBrowserAdapter adapter = new DirBrowserAdapter(this, this);
            adapter.setItems(entries);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new DirBrowserItemClickListener(this));
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back returns the shown path as RESULT_OK under CURRENT_DIR and finishes; other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Bundle result = new Bundle();
            result.putString(CURRENT_DIR, currentDir.getAbsolutePath());
            Intent intent = new Intent();
            intent.putExtras(result);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onSaveInstanceState(Bundle bundle)
    {
        // The saved path is the first source onCreate checks when the activity is recreated.
        if (currentDir != null)
            bundle.putString(CURRENT_DIR, currentDir.getAbsolutePath());
        super.onSaveInstanceState(bundle);
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onStop()
    {
        super.onStop();
    }
}
