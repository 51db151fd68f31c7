/*
 * Lists the stored entries and drives adding, hiding and unhiding them. loadFileList copies
 * database rows into fileItems, which the adapter shows, while saveHiddenList and onActivityResult
 * write back; every database use opens and then closes it. Buttons start a browser, a HideTask run
 * or a numbered dialog that onCreateDialog builds, and onCreate ends by starting a license check.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.a.a.a.a.LicenseChecker;
import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.database.HiderDatabase;
import com.rensazo.boli.hermit.hiderpro.files.AppUtils;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;
import com.rensazo.boli.hermit.hiderpro.service.HideService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The list of entries the user hides and unhides. Each entry is a map with "name" (absolute
 * path), "icon", "option" (true while hidden) and "remove".
 */
public class Home extends Activity
        implements View.OnClickListener
{
    /**
     * Extra key used both ways: it is sent to the browser with lastDir and read back from a result
     * that has no FILE.
     */
    private static final String CURRENT_DIR = "CURRENT_DIR";
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_TREE = 2;

    static HashMap fileMap = new HashMap();
    /**
     * Static, so the double-back state is shared by every Home instance.
     */
    static boolean exitPressed = false;
    static boolean exitTimerStopped = true;

    /**
     * loadFileList clears and refills this same list object rather than replacing it.
     */
    List fileItems = new ArrayList();
    HideListAdapter fileAdapter;
    ListView fileListView;
    HiderDatabase database;
    String pendingPath;
    /**
     * Empty until a browser result brings CURRENT_DIR without FILE.
     */
    private String lastDir = "";

    /**
     * loadFileList needs database to be set first, and the adapter and empty view need the filled
     * list.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        FileHider.isEnabled();
        AppUtils.ensureExternalDirs(this);
        setContentView(R.layout.home);

        database = new HiderDatabase(this);
        loadFileList();
        fileListView = (ListView) findViewById(R.id.file_list);
        fileAdapter = new HideListAdapter(this, this);
        fileAdapter.setItems(fileItems);
        fileListView.setAdapter(fileAdapter);
        updateEmptyView();

        findViewById(R.id.add_button).setOnClickListener(this);
        findViewById(R.id.hide_all_button).setOnClickListener(this);
        findViewById(R.id.unhide_all_button).setOnClickListener(this);
        findViewById(R.id.settings_button).setOnClickListener(this);
        findViewById(R.id.more_button).setOnClickListener(this);
        findViewById(R.id.help_button).setOnClickListener(this);
        findViewById(R.id.about_button).setOnClickListener(this);

        checkLicense();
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

    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.add_button:
                // multiple_select_key, which is true when unset, picks MultiDirBrowser; false
                // picks DirBrowser.
                Class browser = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("multiple_select_key", true)
                        ? MultiDirBrowser.class : DirBrowser.class;
                Intent intent = new Intent(this, browser);
                intent.putExtra(CURRENT_DIR, lastDir);
                startActivityForResult(intent, REQUEST_ADD);
                return;
            case R.id.hide_all_button:
            case R.id.unhide_all_button:
                // An empty list shows dialog 3 and runs nothing. Otherwise HideTask gets "0" (not
                // one entry), an empty index, and "1" for hide all or "0" for unhide all, the same
                // encoding finishAction reads.
                if (fileItems.isEmpty())
                    showDialog(3);
                else
                    new HideTask(this, this).execute(new String[] { "0", "", view.getId() == R.id.hide_all_button ? "1" : "0" });
                return;
            case R.id.settings_button:
                startActivity(new Intent(this, Setting.class));
                return;
            case R.id.more_button:
                startActivity(new Intent(this, More.class));
                return;
            case R.id.help_button:
                startActivity(new Intent(this, Help.class));
                return;
            case R.id.about_button:
                showDialog(0);
        }
    }

    // Fills fileItems from the database, in the order the entries were added.
    final void loadFileList()
    {
        fileItems.clear();
        database.open();
        Cursor cursor = database.getAllFiles();
        while (cursor.moveToNext())
        {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
            HashMap item = new HashMap();
            item.put("name", name);
            // If any form of the path is a directory, the entry keeps the folder icon even while
            // hidden; other paths get an icon that FileHider picks by name.
            item.put("icon", Integer.valueOf(isFolder(name) ? R.drawable.folder : FileHider.getFileIconRes(name, getResources())));
            // Only the exact string "1" reads as hidden; "0" or null reads as shown.
            item.put("option", Boolean.valueOf("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("hide")))));
            item.put("remove", Integer.valueOf(R.drawable.remove));
            fileItems.add(item);
        }
        cursor.close();
        database.close();
    }

    // A folder may stand as is or in any of its stored forms.
    private static boolean isFolder(String path)
    {
        // Tries the plain, hidden, legacy recovery and recovery forms in turn and stops at the
        // first directory; a path missing in all four forms gives false.
        return new File(path).isDirectory()
                || new File(FileHider.toHiddenPath(path)).isDirectory()
                || new File(FileHider.toLegacyRecoveryPath(path)).isDirectory()
                || new File(FileHider.toRecoveryPath(path)).isDirectory();
    }

    final void updateEmptyView()
    {
        // Callers must run this after each reload, since nothing else updates the empty text.
        findViewById(R.id.empty_text).setVisibility(fileItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * False both for a listed entry that is shown and for a path that is not listed.
     */
    final boolean isHidden(String path)
    {
        Map entry = entryFor(path);
        return entry != null && (Boolean) entry.get("option");
    }

    // The listed entry of a path, or null.
    private Map entryFor(String path)
    {
        // Exact string match on "name" over the whole list, so another spelling of the same path,
        // such as one with a trailing slash, is not found.
        for (Object item : fileItems)
        {
            if (((Map) item).get("name").equals(path))
                return (Map) item;
        }
        return null;
    }

    // Stores each entry's state, then lets HideService make its pass.
    final void saveHiddenList()
    {
        // updateFile changes only existing rows, so an entry whose row is gone is not added back.
        database.open();
        for (Object item : fileItems)
        {
            Map entry = (Map) item;
            database.updateFile(entry.get("name").toString(), (Boolean) entry.get("option") ? "1" : "0");
        }
        database.close();
        // HideService starts only after every state is written and the database is closed.
        startService(new Intent(this, HideService.class));
    }

    // Brings the entries' states in line with what a HideTask run did.
    static void finishAction(Home home, String single, String index, String all, List items)
    {
        // When single is "1", the entry at index is flipped: index "2" turns the third entry's
        // option from false to true or back. Any other single sets every entry to all.equals("1"),
        // so "0" with all "0" marks every entry shown. index must parse as an int inside the list.
        if (single.equals("1"))
        {
            Map item = (Map) items.get(Integer.parseInt(index));
            item.put("option", Boolean.valueOf(!(Boolean) item.get("option")));
        }
        else
        {
            for (Object item : items)
                ((Map) item).put("option", Boolean.valueOf(all.equals("1")));
        }
    }

    final void checkLicense()
    {
        new LicenseChecker(this).checkAccess(new HomeCallbacks(this, (byte) 0));
    }

    static void handleLicenseResult(Home home, boolean retry)
    {
        // runOnUiThread runs the runnable at once when called on the UI thread and posts it
        // otherwise, so the dialog runnable always runs on the UI thread.
        home.runOnUiThread(new HomeShowDialogRunnable(home, retry));
    }

    // Asks the user for the document tree of the storage that could not be written.
    final void requestTreeAccess()
    {
        try
        {
            // The chosen tree comes back to onActivityResult under REQUEST_TREE; if the picker
            // cannot start, the exception is caught and nothing follows.
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
        }
        catch (Exception e)
        {
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == REQUEST_TREE && data.getData() != null)
        {
            Uri treeUri = data.getData();
            // A persistable grant keeps read and write access to the tree across restarts.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        else if (requestCode == REQUEST_ADD && data.getExtras() != null)
        {
            // FILE joins paths with the literal FHEAPPDELIMITER, so "/a/x.jpg" + FHEAPPDELIMITER +
            // "/a/y.jpg" gives two paths. The marker has no regex metacharacters, so split treats
            // it literally.
            String files = data.getExtras().getString("FILE");
            if (files == null)
            {
                if (data.getExtras().getString(CURRENT_DIR) != null)
                    lastDir = data.getExtras().getString(CURRENT_DIR);
                return;
            }
            database.open();
            for (String path : files.split("FHEAPPDELIMITER"))
            {
                // A listed path shows dialog 1, and a new one is inserted as shown ("0").
                // fileItems is not refreshed inside this loop, so a path repeated in one selection
                // reaches insertFile twice, and the UNIQUE filename makes the second insert return
                // -1.
                if (entryFor(path) != null)
                    showDialog(1);
                else
                    database.insertFile(path, "0");
            }
            database.close();
            loadFileList();
            fileAdapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Dialogs 0, 1, 3 and 9, and the No button of dialog 2, call removeDialog on click, so the
        // next showDialog builds them here again.
        switch (id)
        {
            case 0:
                return builder.setMessage(getResources().getString(R.string.home_title) + " v2.2.7\n\n" + getResources().getString(R.string.help1)).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.close, new AboutCloseListener(this)).create();
            case 1:
                return builder.setMessage(R.string.already_listed).setPositiveButton(R.string.ok, new AlreadyListedCloseListener(this)).create();
            case 2:
                return builder.setMessage(R.string.confirm_remove).setPositiveButton(R.string.yes, new ConfirmRemoveListener(this)).setNegativeButton(R.string.no, new CancelRemoveListener(this)).create();
            case 3:
                return builder.setMessage(R.string.list_empty).setPositiveButton(R.string.ok, new EmptyListCloseListener(this)).create();
            case 6:
                return builder.setMessage(R.string.unhide_before_remove).setPositiveButton(R.string.ok, new Dialog6DismissListener(this)).create();
            case 9:
                return builder.setMessage(R.string.no_write_access).setPositiveButton(R.string.ok, new NoWriteAccessListener(this)).create();
            case 101:
                // Dialogs 101 and 102 are not cancelable, so the back key cannot close them and
                // the user must choose a button.
                return builder.setMessage(R.string.not_licensed).setCancelable(false).setPositiveButton(R.string.check_again, new HomeInvokeClickListener(this)).setNegativeButton(R.string.quit, new HomeQuitClickListener(this)).create();
            case 102:
                return builder.setMessage(R.string.license_retry).setCancelable(false).setPositiveButton(R.string.retry, new HomeInvokeAltClickListener(this)).setNegativeButton(R.string.quit, new HomeExitClickListener(this)).create();
            default:
                return null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        if (exitPressed)
        {
            finish();
        }
        else
        {
            exitPressed = true;
            exitTimerStopped = false;
            Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
            // The task runs on the Timer's own thread 2000 ms after this first press.
            new Timer().schedule(new HomeResetTimerTask(this), 2000);
        }
        // Returning true consumes the back key, so the first press does not fall through to the
        // default finish.
        return true;
    }
}
