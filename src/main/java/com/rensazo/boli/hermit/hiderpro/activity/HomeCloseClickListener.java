/*
 * Dialog button handler that finishes the Home activity, whichever button was pressed, since the
 * which argument is ignored.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

final class HomeCloseClickListener implements
		android.content.DialogInterface.OnClickListener {

	final Home home; 

	// constructor
	HomeCloseClickListener(Home activity) {

		this.home = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		home.finish();

	}

}
