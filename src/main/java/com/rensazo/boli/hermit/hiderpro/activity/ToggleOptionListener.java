/*
 * Toggle handler for a list row. It starts a HideTask on the home activity with the arguments "1",
 * the row position and an empty string, then has the list view redraw through postInvalidate,
 * which can be called from any thread.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.view.View;

import com.rensazo.boli.hermit.hiderpro.files.FileHider;

final class ToggleOptionListener implements View.OnClickListener
{
    final int position;
    final HideListAdapter adapter;
    
    ToggleOptionListener(final HideListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(final View view) {
        FileHider.isEnabled();
        new HideTask(this.adapter.home, this.adapter.home).execute(new String[] { "1", "" + this.position, "" });
        this.adapter.home.fileListView.postInvalidate();
    }
}
