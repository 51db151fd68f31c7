/*
 * Dialog button handler that removes the Home activity's managed dialog 0, so a later showDialog
 * builds it again from scratch.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

final class AboutCloseListener implements
		android.content.DialogInterface.OnClickListener {

	final Home home; 

	// constructor
	AboutCloseListener(Home activity) {

		this.home = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// dismiss dialog
		home.removeDialog(0);
	}

}
