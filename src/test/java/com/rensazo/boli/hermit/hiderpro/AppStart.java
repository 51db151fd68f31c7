/*
 * Walks the app's startup under Robolectric and prints what a user would see. It registers the
 * document provider first, then builds Router and builds each activity started by an explicit
 * intent, in turn, with that same intent. The last activity is printed as a tree of visible text,
 * followed by the latest dialog if it is still showing.
 */
package com.rensazo.boli.hermit.hiderpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageDocuments;
import com.rensazo.boli.hermit.hiderpro.activity.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would: the launcher activity (Router), then each activity it starts,
 * and prints what the front activity shows. Run only when named:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.buildContentProvider(ExternalStorageDocuments.class).create(ExternalStorageDocuments.AUTHORITY);
        Activity front = Robolectric.buildActivity(Router.class).setup().get();
        Intent next;
        // The loop stops once the front activity starts nothing, or starts an implicit intent,
        // which has no component class to build.
        while ((next = Shadows.shadowOf(front).getNextStartedActivity()) != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("started " + type.getSimpleName());
            front = Robolectric.buildActivity(type, next).setup().get();
        }
        // Idling the main looper runs work posted during setup, such as dialogs shown through
        // runOnUiThread, before anything is printed.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + front.getClass().getSimpleName() + ": " + front.getTitle());
        print(front.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("== dialog: " + Shadows.shadowOf(alert).getMessage());
            // Only the positive and negative buttons are printed; a neutral button is not.
            for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
                Button button = alert.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE)
                    System.out.println("  [" + button.getText() + "]");
            }
        }
    }

    /**
     * A hidden view is skipped along with its whole subtree. An AdapterView prints its row count
     * and then each row built by getView with no recycled view, adding "  row: " to the indent at
     * each level. Other groups recurse at the same indent, and only TextViews with text print,
     * buttons in brackets.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            System.out.println(indent + "list, " + count + " rows");
            for (int i = 0; i < count; i++)
                print(adapter.getView(i, null, (ViewGroup) view), indent + "  row: ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
    }
}
