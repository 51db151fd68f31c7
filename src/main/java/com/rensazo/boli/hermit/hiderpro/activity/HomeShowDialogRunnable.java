/*
 * Runnable that shows one of two managed dialogs on Home: id 102 when built with the alternate
 * flag, 101 otherwise.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

final class HomeShowDialogRunnable implements Runnable {

	final Home home; 
	final boolean useAlternateDialog;
	
	// constructor
	HomeShowDialogRunnable(Home activity, boolean pUseAlternateDialog) {

		this.home = activity;
		this.useAlternateDialog = pUseAlternateDialog;
	}

	@Override
	public final void run() {

		if (useAlternateDialog)
			home.showDialog(102);
		else
			home.showDialog(101);

	}

}
