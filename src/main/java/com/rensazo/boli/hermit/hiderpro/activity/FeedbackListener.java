/*
 * Opens a mail-sending activity when the preference is clicked, addressed to the feedback mailto
 * URI and carrying the about text as its body.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.rensazo.boli.hermit.hiderpro.files.AppUtils;

final class FeedbackListener implements Preference.OnPreferenceClickListener {
	final More more;
	
	FeedbackListener(More more) {
		this.more = more;
	}

	@Override
    public final boolean onPreferenceClick(Preference preference) {
		Uri uri = Uri.parse(AppUtils.getFeedbackMailto());
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.putExtra(Intent.EXTRA_TEXT, AppUtils.buildAboutText(more.getResources(), more));
		intent.setData(uri);
		// Any failure to start the activity, such as no app handling ACTION_SENDTO, is ignored,
		// and returning false reports the click as not handled.
		try {more.startActivity(intent);} catch (Exception e) {}
		return false;
	}
}
