/*
 * Sets RESULT_CANCELED before finishing, so Home's onActivityResult returns early and leaves both
 * its list and lastDir untouched.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.Activity;
import android.view.View;

/**
 * Closes the multi-select browser without a selection.
 */
final class SelectCancelListener implements View.OnClickListener {
	final MultiDirBrowser browser;

	SelectCancelListener(MultiDirBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void onClick(View v) {
		browser.setResult(Activity.RESULT_CANCELED);
		browser.finish();
	}
}
