/*
 * Positive-button handler for dialog 2, the removal confirmation. It deletes the pending path's
 * database record only if that path matches a row in home.fileItems, then reloads and redraws the
 * list and discards the dialog.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

import java.util.Map;

final class ConfirmRemoveListener implements DialogInterface.OnClickListener
{
    final Home home;
    
    ConfirmRemoveListener(final Home home) {
        this.home = home;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // With no pending path, or an empty one, nothing is deleted, but the dialog is still
        // removed below.
        if (this.home.pendingPath != null && !this.home.pendingPath.equals("")) {
            for (final Object item : this.home.fileItems) {
                if (((Map) item).get("name").equals(this.home.pendingPath)) {
                    this.home.database.open();
                    this.home.database.delete(this.home.pendingPath);
                    this.home.database.close();
                    this.home.loadFileList();
                    // The list is reloaded before notifyDataSetChanged because the adapter reads
                    // its row count from home.fileItems.
                    this.home.fileAdapter.notifyDataSetChanged();
                    this.home.updateEmptyView();
                    break;
                }
            }
        }
        this.home.removeDialog(2);
    }
}
