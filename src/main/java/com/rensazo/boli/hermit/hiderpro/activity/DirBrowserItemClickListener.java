/*
 * Handles a tap on a directory browser row. The entry's "name" is compared with the localized
 * up-one-level label: on a match the browser climbs to the parent, otherwise the name is appended
 * to the current directory and that path is loaded.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.view.View;
import android.widget.AdapterView;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

import java.io.File;
import java.util.Map;

final class DirBrowserItemClickListener implements AdapterView.OnItemClickListener {

	final DirBrowser dirBrowser;

	// constructor
	DirBrowserItemClickListener(DirBrowser dirBrowser) {

		this.dirBrowser = dirBrowser;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

		FileHider.isEnabled();

		// Entries are raw maps keyed by "name"; if the key is absent the equals call below throws.
		String itemName = (String) ((Map) dirBrowser.entries.get(position)).get(
				"name");
		String upLevel = dirBrowser.getString(R.string.up_one_level);

		if (itemName.equals(upLevel)) {
			DirBrowser.goUp(dirBrowser);
		} else {
			File file = new File(dirBrowser.currentDir.getAbsolutePath()
					+ "/"
					+ ((Map) dirBrowser.entries.get(position)).get(
							"name"));

			dirBrowser.loadDirectory(file);
		}
	}
}
