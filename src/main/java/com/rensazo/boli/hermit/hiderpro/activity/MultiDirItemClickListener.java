/*
 * Moves through the directory browser when a list entry is tapped: the up-one-level entry goes to
 * the parent, and any other entry's name is appended to the current directory, which is then
 * loaded.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.view.View;
import android.widget.AdapterView;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

import java.io.File;

final class MultiDirItemClickListener implements AdapterView.OnItemClickListener {
	final MultiDirBrowser browser;
	
	MultiDirItemClickListener(MultiDirBrowser browser) {
		this.browser = browser;
	}

	@Override
    public final void onItemClick(AdapterView<?> adapView, View v, int position, long id) {
		FileHider.isEnabled();
		// The entry is matched by its displayed name, so a real folder named exactly like the
		// up-one-level string is also treated as going up.
		if ((browser.entries.get(position).get("name")).equals(browser.getString(R.string.up_one_level))) {
			MultiDirBrowser.goUp(browser);
		} else {
			File temp = new File(browser.currentDir.getAbsolutePath() + "/" + browser.entries.get(position).get("name"));
			browser.loadDirectory(temp);
		}
	}
}
