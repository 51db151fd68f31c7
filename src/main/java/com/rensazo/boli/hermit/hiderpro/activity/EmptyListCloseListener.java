/*
 * Button handler that removes Home's managed dialog 3, so the next request for it builds a new
 * instance.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

final class EmptyListCloseListener implements
		android.content.DialogInterface.OnClickListener {

	final Home home; 

	// constructor
	EmptyListCloseListener(Home activity) {

		this.home = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// dismiss dialog
		home.removeDialog(3);

	}

}
