package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rensazo.boli.hermit.hiderpro.files.FileHider;

/**
 * Returns the tapped row's path to the calling activity and closes the browser.
 */
final class FileSelectClickListener implements View.OnClickListener{
	
	final DirBrowserAdapter adapter;
	
	// constructor
	FileSelectClickListener(DirBrowserAdapter pAdapter){
		
		this.adapter = pAdapter;
		
	}

	@Override
	public final void onClick(View view) {
		
		FileHider.isEnabled();
		
		// The view must be an ImageView whose content description was set to the full path by
		// DirBrowserAdapter.
		String filePath = ((ImageView)view).getContentDescription().toString();
		
		// Package the information
		Bundle bundle = new Bundle();

		// Add selected item to the bundle
		bundle.putString("FILE", filePath);

		// Create the intent
		Intent intent = new Intent();

		// Attach bundled result package
		intent.putExtras(bundle);

		// Set the result and return
		adapter.browser.setResult(Activity.RESULT_OK, intent);
		
		// The result is set before finish, so the caller receives it under "FILE" with RESULT_OK.
		adapter.browser.finish();
	
		
	}

}
