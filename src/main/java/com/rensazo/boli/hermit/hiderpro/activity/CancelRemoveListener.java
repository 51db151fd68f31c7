/*
 * Click handler that removes managed dialog 2 from Home, discarding the cached instance so its
 * next showing recreates it.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

final class CancelRemoveListener implements
		android.content.DialogInterface.OnClickListener {

	final Home home;

	// constructor
	CancelRemoveListener(Home activity) {
		this.home = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// dismiss dialog
		home.removeDialog(2);

	}

}
