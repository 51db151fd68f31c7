/*
 * Remove-button handler for a list row. It stores the path held in the button's tag as home's
 * pending path, then shows dialog 6 if that path is hidden and dialog 2, the deletion
 * confirmation, otherwise.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.view.View;

import com.rensazo.boli.hermit.hiderpro.files.FileHider;

final class RemoveClickListener implements View.OnClickListener
{
    final HideListAdapter adapter;
    
    RemoveClickListener(final HideListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final View view) {
        FileHider.isEnabled();
        this.adapter.home.pendingPath = view.getTag().toString();
        if (this.adapter.home.isHidden(this.adapter.home.pendingPath)) {
            this.adapter.home.showDialog(6);
        }
        else {
            this.adapter.home.showDialog(2);
        }
    }
}
