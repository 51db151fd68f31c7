/*
 * Button handler that discards dialog 6, which RemoveClickListener shows for hidden paths, so the
 * next showDialog(6) rebuilds it.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

final class Dialog6DismissListener implements DialogInterface.OnClickListener
{
    final Home home;
    
    Dialog6DismissListener(final Home home) {
        this.home = home;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        home.removeDialog(6);
    }
}
