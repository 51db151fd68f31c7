/*
 * Click handler that calls checkLicense on the Home activity, whatever button in the dialog
 * triggered it.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

final class HomeInvokeClickListener implements
		android.content.DialogInterface.OnClickListener {

	final Home home;

	// constructor
	HomeInvokeClickListener(Home activity) {

		this.home = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		home.checkLicense();

	}

}
