package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件多选.
 *
 */
public class MultiDirBrowser extends Activity
{
    private static final String CURRENT_DIR = "CURRENT_DIR";
    File currentDir;
    List<Map<String, Object>> entries = new ArrayList();
    static final HashMap cache = new HashMap();
    MultiDirBrowserAdapter adapter;
    private Button okButton;
    private Button cancelButton;
    private ListView listView;

    // Moves the browser to the parent of the current directory, if there is one.
    static void goUp(MultiDirBrowser browser)
    {
        if (browser.currentDir.getParent() != null)
            browser.loadDirectory(browser.currentDir.getParentFile());
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        FileHider.isEnabled();
        setContentView(R.layout.m_browser);

        listView = (ListView) findViewById(R.id.lv);

        okButton = (Button) findViewById(R.id.select_ok_button);
        okButton.setOnClickListener(new SelectDoneListener(this));

        cancelButton = (Button) findViewById(R.id.select_cancel_button);
        cancelButton.setOnClickListener(new SelectCancelListener(this));

        String str = "";

        if (bundle != null)
            str = bundle.getString(CURRENT_DIR);

        if ((str == null) || (str.equals("")))
        {
            Intent localIntent = getIntent();
            if (localIntent == null)
                str = FileHider.getExternalStoragePath();
            else
            {
                if ((localIntent.getExtras() == null)
                        || (localIntent.getExtras().getString(CURRENT_DIR) == null)
                        || (localIntent.getExtras().getString(CURRENT_DIR).equals("")))
                {
                    str = FileHider.getExternalStoragePath();
                }
                else
                {
                    str = localIntent.getExtras().getString(CURRENT_DIR);
                }
            }
        }

        File localFile = new File(str);
        File localFileTwo = new File(FileHider.getExternalStoragePath());

        if (localFile.exists() == true)
            currentDir = localFile;
        else
        {
            if (localFileTwo.exists() == true)
                currentDir = localFileTwo;
            else
                currentDir = new File("/");
        }

        loadDirectory(currentDir);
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

    final void loadDirectory(File paramFile)
    {
        if (paramFile.isDirectory())
        {
            setTitle(paramFile.getAbsolutePath());
            currentDir = paramFile;
            File[] arrayOfFile = paramFile.listFiles();
            if ((arrayOfFile != null) && (arrayOfFile.length > 0))
                Arrays.sort(arrayOfFile, new FileSorter(this));
            entries.clear();
            if (currentDir.getParent() != null)
            {
                HashMap localHashMap1 = new HashMap();
                localHashMap1.put("icon", Integer.valueOf(R.drawable.back));
                localHashMap1.put("name", getResources().getString(R.string.up_one_level));
                localHashMap1.put("option", Integer.valueOf(0));
                entries.add(localHashMap1);
            }
            ArrayList localArrayList = new ArrayList();
            HashMap localHashMap2;
            int k;
            if ((arrayOfFile != null) && (arrayOfFile.length > 0))
            {
                int i = arrayOfFile.length;
                for (int j = 0; ; j++)
                {
                    if (j >= i)
                        break;
                    File localFile = arrayOfFile[j];
                    if ((localFile.isDirectory()) && (!localFile.getName().startsWith(".")))
                    {
                        k = currentDir.getAbsolutePath().length();
                        localHashMap2 = new HashMap();
                        localHashMap2.put("icon", Integer.valueOf(R.drawable.folder));
                        localHashMap2.put("name", localFile.getAbsolutePath().substring(k).replaceFirst("^\\/", ""));
                        localHashMap2.put("option", Integer.valueOf(R.drawable.m_btn_check));
                        localArrayList.add(localHashMap2);
                    }
                }
            }
            entries.addAll(localArrayList);
            localArrayList.clear();
            if ((arrayOfFile != null) && (arrayOfFile.length > 0))
            {
                int ii = arrayOfFile.length;
                for (int jj = 0; ; jj++)
                {
                    if (jj >= ii)
                        break;
                    File localFile = arrayOfFile[jj];
                    if ((localFile.isDirectory()) || (localFile.getName().startsWith(".") == true))
                        continue;
                    k = FileHider.getFileIconRes(localFile.getName(), getResources());
                    int kk = currentDir.getAbsolutePath().length();
                    localHashMap2 = new HashMap();
                    localHashMap2.put("icon", Integer.valueOf(k));
                    localHashMap2.put("name", localFile.getAbsolutePath().substring(kk).replaceFirst("^\\/", ""));
                    localHashMap2.put("option", Integer.valueOf(R.drawable.m_btn_check));
                    localArrayList.add(localHashMap2);
                }
            }
            entries.addAll(localArrayList);
            ListView localListView = (ListView) findViewById(R.id.lv);
            adapter = new MultiDirBrowserAdapter(this, this);
            adapter.setItems(entries);
            localListView.setAdapter(adapter);
            localListView.setOnItemClickListener(new DirItemClickListener(this));
        }
    }

    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        boolean bool = false;
        if (paramInt == KeyEvent.KEYCODE_BACK)
        {
            Bundle localBundle = new Bundle();
            localBundle.putString(CURRENT_DIR, currentDir.getAbsolutePath());
            Intent localIntent2 = new Intent();
            localIntent2.putExtras(localBundle);
            setResult(-1, localIntent2);
            finish();
            bool = true;
        }
        else
            bool = super.onKeyDown(paramInt, paramKeyEvent);
        return bool;
    }

    protected void onSaveInstanceState(Bundle bundle)
    {
        if (currentDir != null)
            bundle.putString(CURRENT_DIR, currentDir.getAbsolutePath());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
