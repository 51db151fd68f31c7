package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

/**
 * Removes dialog 9, so its next showDialog builds it anew, then asks for the document tree.
 */
final class NoWriteAccessListener implements
		android.content.DialogInterface.OnClickListener {

	final Home home; 

	// constructor
	NoWriteAccessListener(Home activity) {

		this.home = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// dismiss dialog
		home.removeDialog(9);
		home.requestTreeAccess();

	}

}
