/*
 * Shows the home_setting preference screen without a title bar and repeats the FileHider.isEnabled
 * call at creation, start, restart and resume.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

public class Setting extends PreferenceActivity
{

    public void onCreate(Bundle savedInstanceState)
    {
        // Requested before super.onCreate, so the title bar is off before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        FileHider.isEnabled();
        addPreferencesFromResource(R.xml.home_setting);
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
