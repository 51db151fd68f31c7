/*
 * Checks Home against entries whose names are too long for the plain route. Each test lists
 * entries, starts Home and toggles once, which raises dialog 9. Most tests then grant the primary
 * tree through that dialog before hiding and unhiding. The checks read the files on disk and the
 * stored "0" or "1" state.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.externalstorage.ExternalStorageDocuments;
import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

import org.junit.Test;

import java.io.File;

/**
 * A name of 243 to 248 bytes fails the rename probe (it appends 13 digits) while its hidden form
 * still fits, so these entries need the granted document tree.
 */
public class DocumentTreeTest extends HiderTestBase {
    /**
     * 240 letters plus ".jpg" make 244 bytes, inside the 243 to 248 range; the hidden form "." +
     * name + ".hider" is 251 bytes, which stays within the 255-byte name limit.
     */
    private static final String LONG_NAME = "n".repeat(240) + ".jpg";

    private static void toggle(Home home) {
        row(home, 0).findViewById(R.id.hide_option_option).performClick();
        idle();
    }

    /** Dialog 9, its button, the tree picker and the user's choice of the whole primary volume. */
    private static void grantThroughDialogNine(Home home) {
        // Dialog 9's OK button removes the dialog and calls requestTreeAccess, which starts the
        // picker intent checked next.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent request = nextStarted(home);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        // Answering the picker with the primary tree lets Home's onActivityResult take the
        // persistable grant counted just after.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(ExternalStorageDocuments.primaryTreeUri()));
        assertEquals(1, home.getContentResolver().getPersistedUriPermissions().size());
    }

    @Test
    public void withoutAGrantTheToggleAsksForTheTreeAndMovesNothing() throws Exception {
        File photo = file("Camera/" + LONG_NAME, "pixels");
        store(photo.getPath(), false);
        Home home = startHome();
        toggle(home);
        // Without a grant the first toggle only raises dialog 9: the file stays in place and its
        // stored state stays "0".
        assertDialog(R.string.no_write_access, home);
        assertTrue(photo.exists());
        assertEquals("0", stored().get(photo.getPath()));
    }

    @Test
    public void afterTheGrantEntriesHideAndRestoreInPlaceThroughTheTree() throws Exception {
        setPref("fast_hide_key", false);
        File photo = file("Camera/" + LONG_NAME, "pixels");
        // With fast hide off, the tree route hides the file in its own folder as "." + name +
        // ".hider".
        File hidden = new File(photo.getParent(), "." + LONG_NAME + ".hider");
        store(photo.getPath(), false);
        Home home = startHome();
        toggle(home);
        grantThroughDialogNine(home);

        toggle(home);
        assertFalse(photo.exists());
        assertTrue(hidden.exists());
        assertEquals("1", stored().get(photo.getPath()));
        toggle(home);
        assertTrue(photo.exists());
        assertFalse(hidden.exists());

        // Hide all and unhide all take the same tree route, and the content check proves the round
        // trip kept the bytes.
        home.findViewById(R.id.hide_all_button).performClick();
        idle();
        assertTrue(hidden.exists());
        home.findViewById(R.id.unhide_all_button).performClick();
        idle();
        assertTrue(photo.exists());
        assertEquals("pixels", new String(java.nio.file.Files.readAllBytes(photo.toPath())));
    }

    /** Names of 249 bytes and more whose hidden form (7 more) does not fit: nothing may be lost. */
    @Test
    public void entriesWhoseHiddenNameCannotBeMadeKeepTheirData() throws Exception {
        setPref("fast_hide_key", false);
        // 245 letters plus ".jpg" make 249 bytes; the 7 bytes of "." and ".hider" bring the hidden
        // form to 256, one past the limit.
        String tooLong = "n".repeat(245) + ".jpg";
        File photo = file(tooLong, "pixels");
        // A folder named by 249 letters is listed; its short-named child is what gets hidden, as
        // .a.jpg.hider inside it.
        File inFolder = file("f".repeat(249) + "/a.jpg", "more pixels");
        store(photo.getPath(), false);
        store(inFolder.getParent(), false);
        Home home = startHome();
        toggle(home);
        grantThroughDialogNine(home);

        home.findViewById(R.id.hide_all_button).performClick();
        idle();
        assertEquals("pixels", new String(java.nio.file.Files.readAllBytes(photo.toPath())));
        assertTrue(new File(inFolder.getParent(), ".a.jpg.hider").exists());
    }

    @Test
    public void withFastHideTheGrantLetsThePlainRouteRun() throws Exception {
        File photo = file("Camera/" + LONG_NAME, "pixels");
        store(photo.getPath(), false);
        Home home = startHome();
        toggle(home);
        grantThroughDialogNine(home);

        toggle(home);
        // With fast_hide_key left unset, the grant lets the toggle move the file to its recovery
        // path.
        assertTrue(new File(FileHider.toRecoveryPath(photo.getPath())).exists());
        toggle(home);
        assertTrue(photo.exists());
        assertEquals("0", stored().get(photo.getPath()));
    }
}
