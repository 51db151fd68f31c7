/*
 * Entry dispatcher that reads the password preferences and forwards to Password or Home. It
 * finishes itself right away so that it does not remain in the back stack.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.rensazo.boli.hermit.hiderpro.files.FileHider;

public class Router extends Activity
{

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Preloads the AsyncTask class.
        try
        {
            Class.forName("android.os.AsyncTask");
        }
        catch (Throwable ignore)
        {
        }
        FileHider.isEnabled();

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        boolean passwordEnabled = false;
        String storedPassword = "";

        // A read failure from a value of the wrong type resets both keys and leaves the defaults,
        // which routes to Home.
        try
        {
            passwordEnabled = p.getBoolean("check_password_key", false);
            storedPassword = p.getString("password_true_value", "").trim();
        }
        catch(Exception e)
        {
            SharedPreferences.Editor ed = p.edit();
            ed.putBoolean("check_password_key", false);
            ed.putString("password_true_value", "");
            ed.commit();
        }

        // The keypad is shown only when the lock is on and the trimmed password is non-blank. For
        // example, an enabled lock with a stored value of "  " trims to "" and goes to Home.
        if (passwordEnabled && storedPassword != null && !storedPassword.trim().equals(""))
        {
            Intent intent = new Intent(this, Password.class);
            startActivity(intent);
            finish();

        }
        else
        {
            Intent intent = new Intent(this, Home.class);
            startActivity(intent);
            finish();
        }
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
