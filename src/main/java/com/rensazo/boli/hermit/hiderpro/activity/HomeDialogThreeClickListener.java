package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

/**
 * Removing dialog 3 rather than dismissing it makes onCreateDialog rebuild it next time.
 */
final class HomeDialogThreeClickListener implements
		android.content.DialogInterface.OnClickListener {

	final Home home; 

	// constructor
	HomeDialogThreeClickListener(Home activity) {

		this.home = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// dismiss dialog
		home.removeDialog(3);

	}

}
