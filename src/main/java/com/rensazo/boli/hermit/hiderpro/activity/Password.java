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
    String enteredPassword;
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

    public void onClick(View paramView)
    {
        switch (paramView.getId())
        {
            default:
                return;
            case R.id.n1:
                enteredPassword += "1";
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
                if (enteredPassword.length() > 0)
                {
                    enteredPassword = enteredPassword.substring(0, -1 + enteredPassword.length());
                    passwordView.setText(enteredPassword);
                }
                return;
            case R.id.nhelp:
                Uri localUri = Uri.parse(AppUtils.getFeedbackMailto());
                Intent localIntent = new Intent("android.intent.action.SENDTO");
                localIntent.putExtra("android.intent.extra.TEXT", AppUtils.buildAboutText(getResources(), this));
                localIntent.setData(localUri);
                try
                {
                    startActivity(localIntent);
                }
                catch (Exception localException)
                {
                }
        }
    }

    @Override
    protected Dialog onCreateDialog(int paramInt)
    {
        Dialog localObject;
        switch (paramInt)
        {
            default:
                localObject = null;
                break;
            case 0:
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
                localObject = localBuilder.setMessage(getResources().getString(R.string.home_title) + " v2.2.7\n\n" + getResources().getString(R.string.help1)).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.close, new PasswordDismissClickListener(this)).create();
        }
        return localObject;
    }

    private void checkPassword()
    {
        passwordView.setText(enteredPassword);

        String purchaseCodeA = AppUtils.generateSerialCodeA();
        String purchaseCodeB = AppUtils.generateSerialCodeB();

        if ((enteredPassword.equals(storedPassword)) ||
                (enteredPassword.equals(purchaseCodeA)) ||
                (enteredPassword.equals(purchaseCodeB)))
        {
            Intent localIntent = new Intent(this, Home.class);
            startActivity(localIntent);
            finish();
        }
    }

    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        boolean bool = false;
        if (paramInt == KeyEvent.KEYCODE_BACK)
        {
            enteredPassword = "";
            passwordView.setText("");
            Intent localIntent = new Intent("android.intent.action.MAIN");
            localIntent.setFlags(268435456);
            localIntent.addCategory("android.intent.category.HOME");
            startActivity(localIntent);
            bool = true;
        }
        else
            bool = super.onKeyDown(paramInt, paramKeyEvent);
        return bool;
    }
}
