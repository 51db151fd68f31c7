/*
 * Opens a store details page through an ACTION_VIEW intent when the preference is clicked; a start
 * failure is ignored, and the click is reported as not handled.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class RateListener implements Preference.OnPreferenceClickListener {
	final More more;
	
	RateListener(More more) {
		this.more = more;
	}

	@Override
    public final boolean onPreferenceClick(Preference preference) {
		Uri uri = Uri.parse("market://details?id=com.example.filehider");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
		try {more.startActivity(intent);} catch (Exception e) {}
		return false;
	}
}
