/*
 * Shows the help layout without a title bar, with a heading built from the app title string plus a
 * fixed version suffix.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

public class Help extends Activity
{

    public void onCreate(Bundle bundle)
    {
        // A window feature has to be requested before any content is set; here it also comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);

        // The same call is repeated in onStart, onRestart and onResume.
        FileHider.isEnabled();

        setContentView(R.layout.dialog);
        TextView title = (TextView) findViewById(R.id.helptitle);
        title.setText(getResources().getString(R.string.home_title) + " v2.2.7");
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
