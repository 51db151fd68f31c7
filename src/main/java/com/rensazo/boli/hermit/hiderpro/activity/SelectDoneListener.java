/*
 * Closes the multi-directory browser with RESULT_OK when clicked. If any adapter entries are
 * checked and have a non-blank fullname, their paths are joined with the FHEAPPDELIMITER token
 * into the FILE extra; otherwise the current directory's absolute path is returned in CURRENT_DIR.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SelectDoneListener implements View.OnClickListener {
	final MultiDirBrowser browser;
	
	SelectDoneListener(MultiDirBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void onClick(View v) {
		if (browser.adapter != null) {
			List<Map<String, Object>> selected = browser.adapter.getItems();
			if (selected != null && selected.size() > 0) {
				String files = "";
				List<String> targetFiles = new ArrayList<String>();
				for (Map<String, Object> entry : selected) {
					// Entries are skipped when they are null, lack a checked flag, are unchecked,
					// or have a null or blank fullname.
					if (entry != null && 
							entry.get("checked") != null && 
								(Boolean) entry.get("checked") && 
									entry.get("fullname") != null && 
										!entry.get("fullname").toString().trim().isEmpty()) {

						targetFiles.add(entry.get("fullname").toString());
					}
				}
				
				if (targetFiles.size() > 0) {
					// Example: the checked paths /a/x.jpg and /b/y.png become
					// "/a/x.jpgFHEAPPDELIMITER/b/y.png".
					files = TextUtils.join("FHEAPPDELIMITER", targetFiles);
				}
				
				if (files != null && !files.trim().isEmpty()) {
					Bundle bundle = new Bundle();
					bundle.putString("FILE", files); 
			        Intent mIntent = new Intent();
			        mIntent.putExtras(bundle);
			        browser.setResult(Activity.RESULT_OK, mIntent);
			        browser.finish();
					return;
				}
			}
		}
		// Reached when the adapter is null, nothing is selected, or no checked entry had a usable
		// fullname.
		Bundle bundle = new Bundle();
		bundle.putString("CURRENT_DIR", browser.currentDir.getAbsolutePath());
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        browser.setResult(Activity.RESULT_OK, mIntent);
        browser.finish();
	}
}
