/*
 * Dialog button handler that removes the Password activity's managed dialog 0, so a later
 * showDialog recreates it.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.DialogInterface;

final class PasswordDismissClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final Password password;


	// constructor
	PasswordDismissClickListener(Password activity) {

		this.password = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		password.removeDialog(0);

	}

}
