/*
 * Gate screen with a numeric keypad. Each digit press appends to enteredPassword, and
 * checkPassword then compares it with the stored preference and with two codes from AppUtils. On
 * any match it opens Home and finishes. Backspace trims the entry, the help key starts a mail
 * intent carrying the about text, and Back sends the user to the launcher with the entry cleared.
 * onCreateDialog can build an info dialog under id 0.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.AppUtils;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

public class Password extends Activity
        implements View.OnClickListener
{
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private ImageButton helpButton;
    private ImageButton backspaceButton;
    private TextView passwordView;
    /**
     * Digits typed so far; it grows with each press and has no length limit.
     */
    String enteredPassword;
    /**
     * Trimmed stored password; it stays empty when reading the preferences fails.
     */
    String storedPassword;
    boolean passwordEnabled;

    public void onCreate(Bundle bundle)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);

        FileHider.isEnabled();
        setContentView(R.layout.password_intense);
        enteredPassword = "";
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        passwordEnabled = false;
        storedPassword = "";
        // If a stored value has an unexpected type, reading it throws. Both keys are then reset to
        // their defaults, while the fields keep whatever they held before the failing read.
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
        button0 = (Button) findViewById(R.id.n0);
        button1 = (Button) findViewById(R.id.n1);
        button2 = (Button) findViewById(R.id.n2);
        button3 = (Button) findViewById(R.id.n3);
        button4 = (Button) findViewById(R.id.n4);
        button5 = (Button) findViewById(R.id.n5);
        button6 = (Button) findViewById(R.id.n6);
        button7 = (Button) findViewById(R.id.n7);
        button8 = (Button) findViewById(R.id.n8);
        button9 = (Button) findViewById(R.id.n9);
        helpButton = (ImageButton) findViewById(R.id.nhelp);
        backspaceButton = (ImageButton) findViewById(R.id.nbackspace);
        passwordView = (TextView) findViewById(R.id.inputPassword);

        // The activity handles every key itself; onClick tells the keys apart by view id.
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        passwordView.setText("");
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

    public void onClick(View view)
    {
        // Ids other than the keypad's fall to the default case and are ignored.
        switch (view.getId())
        {
            default:
                return;
            case R.id.n1:
                enteredPassword += "1";
                // The check runs after every digit. For a stored value of 1234, pressing 1, 2 and
                // 3 only shows the digits, and the 4 matches. Typing past a match, as in 12345,
                // never matches unless backspace is used.
                checkPassword();
                return;
            case R.id.n2:
                enteredPassword += "2";
                checkPassword();
                return;
            case R.id.n3:
                enteredPassword += "3";
                checkPassword();
                return;
            case R.id.n4:
                enteredPassword += "4";
                checkPassword();
                return;
            case R.id.n5:
                enteredPassword += "5";
                checkPassword();
                return;
            case R.id.n6:
                enteredPassword += "6";
                checkPassword();
                return;
            case R.id.n7:
                enteredPassword += "7";
                checkPassword();
                return;
            case R.id.n8:
                enteredPassword += "8";
                checkPassword();
                return;
            case R.id.n9:
                enteredPassword += "9";
                checkPassword();
                return;
            case R.id.n0:
                enteredPassword += "0";
                checkPassword();
                return;
            case R.id.nbackspace:
                // Backspace on an empty entry does nothing; otherwise it drops the last digit and
                // refreshes the display without running a check.
                if (enteredPassword.length() > 0)
                {
                    enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                    passwordView.setText(enteredPassword);
                }
                return;
            case R.id.nhelp:
                // Any failure to start the mail intent, for example when no app handles it, is
                // swallowed, so the keypad stays on screen.
                Uri uri = Uri.parse(AppUtils.getFeedbackMailto());
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.putExtra(Intent.EXTRA_TEXT, AppUtils.buildAboutText(getResources(), this));
                intent.setData(uri);
                try
                {
                    startActivity(intent);
                }
                catch (Exception e)
                {
                }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
            default:
                dialog = null;
                break;
            // Id 0 is the only id that builds a dialog; any other id returns null. The close
            // button gets a listener that holds this activity.
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder.setMessage(getResources().getString(R.string.home_title) + " v2.2.7\n\n" + getResources().getString(R.string.help1)).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.close, new PasswordDismissClickListener(this)).create();
        }
        return dialog;
    }

    private void checkPassword()
    {
        // The display is refreshed before the comparison, so a partial entry is visible while it
        // is still being typed.
        passwordView.setText(enteredPassword);

        String purchaseCodeA = AppUtils.generateSerialCodeA();
        String purchaseCodeB = AppUtils.generateSerialCodeB();

        // The entry is never empty at this point, because a digit was just appended. An empty
        // stored password therefore cannot match.
        if ((enteredPassword.equals(storedPassword)) ||
                (enteredPassword.equals(purchaseCodeA)) ||
                (enteredPassword.equals(purchaseCodeB)))
        {
            Intent intent = new Intent(this, Home.class);
            startActivity(intent);
            finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back clears the entry and brings up the home screen without finishing, so the keypad is
        // still there when the user returns.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            enteredPassword = "";
            passwordView.setText("");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
