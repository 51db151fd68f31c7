/*
 * Mirrors a row checkbox into the adapter's item list: each toggle writes the boolean under
 * "checked" in the map at this fixed position, which getView reads back to restore the box.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.widget.CompoundButton;

import java.util.Map;

@SuppressWarnings("rawtypes")
final class MultiCheckChangeListener implements
		CompoundButton.OnCheckedChangeListener {

	final MultiDirBrowserAdapter adapter;
	final int position;

	// constructor
	MultiCheckChangeListener(MultiDirBrowserAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		if (isChecked) {

			(((Map) adapter.items.get(position)))
					.put("checked", true);
		} else {
			(((Map) adapter.items.get(position)))
					.put("checked", false);
		}

	}

}
