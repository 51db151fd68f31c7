package com.rensazo.boli.hermit.hiderpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rensazo.boli.hermit.hiderpro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class HomeListTest extends HiderTestBase {

    private static View browserRow(Activity browser, int position) {
        ListView list = browser.findViewById(R.id.lv);
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickBrowserRow(Activity browser, int position) {
        ListView list = browser.findViewById(R.id.lv);
        list.performItemClick(browserRow(browser, position), position, 0);
    }

    // The storage root is fixed when FileHider first loads in a run, so the browser is pointed at
    // it as Home does with the folder browsed last.
    private <T extends Activity> T openBrowser(Home home, Class<T> type) {
        home.findViewById(R.id.add_button).performClick();
        Intent request = nextStarted(home);
        assertEquals(type.getName(), request.getComponent().getClassName());
        assertEquals("", request.getStringExtra("CURRENT_DIR"));
        request.putExtra("CURRENT_DIR", root.getPath());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    private static void returnResult(Home home, Activity browser) {
        Intent request = new Intent(home, browser.getClass());
        shadowOf(home).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }

    @Test
    public void listShowsStoredEntriesOrTheEmptyText() throws Exception {
        Home empty = startHome();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_text).getVisibility());
        assertEquals(0, empty.fileListView.getAdapter().getCount());

        File folder = file("Docs/a.pdf", "pdf").getParentFile();
        store(folder.getPath(), true);
        store(root + "/b.txt", false);
        Home home = startHome();
        assertEquals(View.GONE, home.findViewById(R.id.empty_text).getVisibility());
        View first = row(home, 0);
        assertEquals("Docs", ((TextView) first.findViewById(R.id.hide_name_option)).getText().toString());
        assertTrue(((ToggleButton) first.findViewById(R.id.hide_option_option)).isChecked());
        assertNotNull(first.findViewById(R.id.hide_remove_option).getBackground());
        assertEquals(R.drawable.folder, ((java.util.Map) home.fileItems.get(0)).get("icon"));
        assertFalse(((ToggleButton) row(home, 1).findViewById(R.id.hide_option_option)).isChecked());

        setPref("file_path_display", true);
        assertEquals(folder.getPath(), ((TextView) row(home, 0).findViewById(R.id.hide_name_option)).getText().toString());
    }

    @Test
    public void dirBrowserOpensFoldersGoesUpAndSelectsAFile() throws Exception {
        setPref("multiple_select_key", false);
        File photo = file("Pictures/a.jpg", "pixels");
        Home home = startHome();
        DirBrowser browser = openBrowser(home, DirBrowser.class);
        assertEquals(root.getPath(), browser.getTitle().toString());

        clickBrowserRow(browser, 1); // the up row comes first, then folders
        assertEquals(photo.getParent(), browser.getTitle().toString());
        clickBrowserRow(browser, 0);
        assertEquals(root.getPath(), browser.getTitle().toString());
        clickBrowserRow(browser, 1);

        browserRow(browser, 1).findViewById(R.id.dir_option).performClick();
        assertTrue(browser.isFinishing());
        returnResult(home, browser);
        assertEquals(1, home.fileItems.size());
        assertEquals("0", stored().get(photo.getPath()));
        assertEquals(View.GONE, home.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void multiDirBrowserAddsCheckedRowsCancelAddsNoneAndDuplicatesWarn() throws Exception {
        File a = file("a.jpg", "a");
        File b = file("b.mp3", "b");
        Home home = startHome();

        MultiDirBrowser cancelled = openBrowser(home, MultiDirBrowser.class);
        ((CheckBox) browserRow(cancelled, 1).findViewById(R.id.dir_option)).setChecked(true);
        cancelled.findViewById(R.id.select_cancel_button).performClick();
        assertTrue(cancelled.isFinishing());
        returnResult(home, cancelled);
        assertTrue(stored().isEmpty());

        MultiDirBrowser browser = openBrowser(home, MultiDirBrowser.class);
        ((CheckBox) browserRow(browser, 1).findViewById(R.id.dir_option)).setChecked(true);
        ((CheckBox) browserRow(browser, 2).findViewById(R.id.dir_option)).setChecked(true);
        browser.findViewById(R.id.select_ok_button).performClick();
        returnResult(home, browser);
        assertEquals("0", stored().get(a.getPath()));
        assertEquals("0", stored().get(b.getPath()));
        assertEquals(2, home.fileListView.getAdapter().getCount());

        MultiDirBrowser again = openBrowser(home, MultiDirBrowser.class);
        ((CheckBox) browserRow(again, 1).findViewById(R.id.dir_option)).setChecked(true);
        again.findViewById(R.id.select_ok_button).performClick();
        returnResult(home, again);
        assertDialog(R.string.already_listed, home);
        assertEquals(2, stored().size());
    }

    @Test
    public void removeAsksFirstAndRefusesHiddenEntries() throws Exception {
        store(root + "/a.txt", false);
        store(root + "/b.txt", true);
        Home home = startHome();

        row(home, 1).findViewById(R.id.hide_remove_option).performClick();
        assertDialog(R.string.unhide_before_remove, home);

        row(home, 0).findViewById(R.id.hide_remove_option).performClick();
        assertDialog(R.string.confirm_remove, home);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, home.fileItems.size());
        assertFalse(stored().containsKey(root + "/a.txt"));
        assertTrue(stored().containsKey(root + "/b.txt"));
    }

    @Test
    public void aThumbnailReplacesTheImageIcon() throws Exception {
        File photo = new File(root, "c.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        store(photo.getPath(), false);
        Home home = startHome();
        row(home, 0);
        idle();
        assertTrue(Home.fileMap.containsKey(photo.getPath()));
        assertEquals(R.drawable.image, ((java.util.Map) home.fileItems.get(0)).get("icon"));
    }

    @Test
    public void unreadableFontSizesFallBackAndAreReset() throws Exception {
        setPref("browser_list_fontsize", "huge");
        file("a.txt", "a");
        store(root + "/a.txt", false);
        Home home = startHome();
        setPref("file_list_fontsize", "big");
        TextView label = row(home, 0).findViewById(R.id.hide_name_option);
        assertEquals(15f * label.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01f);
        assertEquals("16", android.preference.PreferenceManager.getDefaultSharedPreferences(home).getString("file_list_fontsize", ""));

        MultiDirBrowser browser = openBrowser(home, MultiDirBrowser.class);
        browserRow(browser, 1);
        assertEquals("16.0", android.preference.PreferenceManager.getDefaultSharedPreferences(home).getString("browser_list_fontsize", ""));
        setPref("file_list_fontsize", "50");
        label = row(home, 0).findViewById(R.id.hide_name_option);
        assertEquals(36f * label.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01f);
    }
}
