/*
 * Shows the preference screen from R.xml.more without a title bar and gives two of its entries
 * click listeners that receive this activity.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

public class More extends PreferenceActivity
{

    public void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        FileHider.isEnabled();
        addPreferencesFromResource(R.xml.more);
        // findPreference returns null for a key absent from the XML, so both keys must exist there
        // or these calls throw.
        findPreference("rate_us_key").setOnPreferenceClickListener(new RateListener(this));
        findPreference("contact_us_key").setOnPreferenceClickListener(new FeedbackListener(this));
    }

    protected void onRestart()
    {
        super.onRestart();
        FileHider.isEnabled();
    }

    protected void onResume()
    {
        super.onResume();
        FileHider.isEnabled();
    }

    protected void onStart()
    {
        super.onStart();
        FileHider.isEnabled();
    }
}
