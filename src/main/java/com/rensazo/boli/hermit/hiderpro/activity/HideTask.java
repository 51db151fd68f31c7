/*
 * Runs a hide or unhide operation off the UI thread while a spinner dialog that cannot be
 * cancelled is shown. The constructor shows the dialog at once, before execute is called.
 * doInBackground reads string params: params[0] "1" acts on the single item at index params[1] in
 * home.fileItems; otherwise params[2] "1" hides all items and any other value unhides them all.
 * The fast_hide_key preference, the SDK level and FileHider's access checks decide between plain
 * File calls and the Saf variants. A non-null message marks success; onPostExecute then refreshes
 * the list, shows a toast or dialog 9, and saves the hidden list.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;

import java.util.Map;

final class HideTask extends AsyncTask {
	final Home home;
	/**
	 * Created and shown in the constructor, and dismissed in onPostExecute.
	 */
	ProgressDialog progressDialog;

	public HideTask(Home home, Context ctx) {
		this.home = home;
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(home.getResources().getString(R.string.hide_progress));
		progressDialog.show();
	}
	
    @Override
    protected final void onPreExecute() {
    }
	
	@SuppressWarnings("unchecked")
	@Override
	protected final Object doInBackground(Object[] paramsObject) {
		// When an operation succeeds, all three strings are passed to Home.finishAction, so params
		// needs at least three entries even for single-item runs.
		String[] params = (String[])paramsObject;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // When true, result messages use the item's full path; otherwise they use
        // FileHider.getFileName of it.
        boolean showFullPath = prefs.getBoolean("file_path_display", false);

		String returnString = null;
		// Fast mode is the default, and its branches call only the plain File-based FileHider
		// methods, never the Saf variants.
		if (prefs.getBoolean("fast_hide_key", true)) {
			if (params[0].equals("1")) {
				Map<String, Object> item = (Map<String, Object>) home.fileItems.get(Integer.parseInt(params[1]));
				// Work is skipped only on Lollipop or later when the path is neither accessible
				// nor granted by checkAccess; returnString then stays null and onPostExecute shows
				// dialog 9.
				if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !FileHider.isAccessible(item.get("name").toString()) && !FileHider.checkAccess(home, item.get("name").toString()))) {
	    			// An option of false leads to the hide steps, and true leads to the restore
	    			// steps.
	    			if (!(Boolean) item.get("option")) {
	    				// The .nomedia marker is written before the move and again after it; keep
	    				// that order.
	    				FileHider.createNomedia(item.get("name").toString(), home);
	    				FileHider.migrateFiles(item.get("name").toString(), item.get("name").toString());
	    				FileHider.createNomedia(item.get("name").toString(), home);
	    				returnString = showFullPath ? item.get("name").toString() + 
	    												home.getResources().getString(R.string.hide_single_file_done_message) : 
	    												FileHider.getFileName(item.get("name").toString()) +
	    												home.getResources().getString(R.string.hide_single_file_done_message);
	    			} else {
		    			FileHider.removeNomedia(item.get("name").toString(), home);
		    			// Restore is tried from stored forms 1 to 4 in turn, and removeEmptyDirs
		    			// always runs last.
		    			FileHider.restoreFiles(item.get("name").toString(), true, 1);
		    			FileHider.restoreFiles(item.get("name").toString(), true, 2);
		    			FileHider.restoreFiles(item.get("name").toString(), true, 3);
		    			FileHider.restoreFiles(item.get("name").toString(), true, 4);
		    			FileHider.removeNomedia(item.get("name").toString(), home);
		    			FileHider.removeEmptyDirs(item.get("name").toString());
		    			returnString = showFullPath ? item.get("name").toString() + 
		    											home.getResources().getString(R.string.unhide_single_file_done_message) : 
		    											FileHider.getFileName(item.get("name").toString()) +
		    											home.getResources().getString(R.string.unhide_single_file_done_message);
	    			}
	    		}
			} else if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !FileHider.checkAccessAll(home, home.fileItems))) {
				if (params[2].equals("1")) {
					FileHider.applyHideList(home.fileItems, home);
					returnString = home.getResources().getString(R.string.hide_all_files_done_message);
				} else {
					FileHider.applyUnhideList(home.fileItems, home);
					returnString = home.getResources().getString(R.string.unhide_all_files_done_message);
				}
			}
		} else {
			if (params[0].equals("1")) {
	    		Map<String, Object> item = (Map<String, Object>) home.fileItems.get(Integer.parseInt(params[1]));
	    		if (!(Boolean) item.get("option")) {
	    			// Direct File access is used when the path is accessible or the SDK is older
	    			// than Lollipop; otherwise hideSubtree runs, and only after checkAccess
	    			// succeeds.
	    			if (FileHider.isAccessible(item.get("name").toString()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	    				FileHider.createNomedia(item.get("name").toString(), home);
	    				FileHider.migrateFiles(item.get("name").toString(), item.get("name").toString());
	    				FileHider.createNomedia(item.get("name").toString(), home);
						returnString = showFullPath ? item.get("name").toString() + 
														home.getResources().getString(R.string.hide_single_file_done_message) :
														FileHider.getFileName(item.get("name").toString()) +
														home.getResources().getString(R.string.hide_single_file_done_message);
	    			} else {
	    				if (FileHider.checkAccess(home, item.get("name").toString())) {
	    					FileHider.createNomedia(item.get("name").toString(), home);
	        				FileHider.hideSubtree(home, item.get("name").toString(), item.get("name").toString());
	        				FileHider.createNomedia(item.get("name").toString(), home);
	        				returnString = showFullPath ? item.get("name").toString() + 
	        												home.getResources().getString(R.string.hide_single_file_done_message) :
	        												FileHider.getFileName(item.get("name").toString()) +
	        												home.getResources().getString(R.string.hide_single_file_done_message);
	    				}
	    			}
	    		} else {
	    			// An inaccessible path on Lollipop or later is restored with restoreFilesSaf
	    			// using form 2 only, after checkAccess succeeds.
	    			if (!FileHider.isAccessible(item.get("name").toString()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    				if (FileHider.checkAccess(home, item.get("name").toString())) {
	    					FileHider.removeNomedia(item.get("name").toString(), home);
	        				FileHider.restoreFilesSaf(home, item.get("name").toString(), true, 2);
	        				FileHider.removeNomedia(item.get("name").toString(), home);
	        				FileHider.removeEmptyDirsSaf(home, item.get("name").toString());
	        				returnString = showFullPath ? item.get("name").toString() + 
	        												home.getResources().getString(R.string.unhide_single_file_done_message) : 
	        												FileHider.getFileName(item.get("name").toString()) +
	        												home.getResources().getString(R.string.unhide_single_file_done_message);
	    				}
	    			} else {
		    			FileHider.removeNomedia(item.get("name").toString(), home);
		    			FileHider.restoreFiles(item.get("name").toString(), true, 1);
		    			FileHider.restoreFiles(item.get("name").toString(), true, 2);
		    			FileHider.restoreFiles(item.get("name").toString(), true, 3);
		    			FileHider.restoreFiles(item.get("name").toString(), true, 4);
		    			FileHider.removeNomedia(item.get("name").toString(), home);
		    			FileHider.removeEmptyDirs(item.get("name").toString());
		    			returnString = showFullPath ? item.get("name").toString() + 
														home.getResources().getString(R.string.unhide_single_file_done_message) :
														FileHider.getFileName(item.get("name").toString()) +
														home.getResources().getString(R.string.unhide_single_file_done_message);
	    			}
	    		}
	    	} else {
            	if (params[2].equals("1")) {
	        		// The Saf list call runs when checkAccessAll succeeds on Lollipop or later;
	        		// given the same check result, the else-if below then runs only on older SDKs,
	        		// and checkAccessAll may be called twice.
	        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && FileHider.checkAccessAll(home, home.fileItems)) {
	        			FileHider.applyHideListSaf(home, home.fileItems);
	            		returnString = home.getResources().getString(R.string.hide_all_files_done_message);
	        		} else if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !FileHider.checkAccessAll(home, home.fileItems))) {
	        			FileHider.applyHideList(home.fileItems, home);
	            		returnString = home.getResources().getString(R.string.hide_all_files_done_message);
	        		}
	        	} else {
	        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && FileHider.checkAccessAll(home, home.fileItems)) {
	        			FileHider.applyUnhideListSaf(home, home.fileItems);
	        			returnString = home.getResources().getString(R.string.unhide_all_files_done_message);
	        		} else if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !FileHider.checkAccessAll(home, home.fileItems))) {
	        			FileHider.applyUnhideList(home.fileItems, home);
	        			returnString = home.getResources().getString(R.string.unhide_all_files_done_message);
	        		}
	        	}
	    	}
		}
		// Home.finishAction runs only after a successful operation, and it runs on the background
		// thread.
		if (returnString != null) {
			Home.finishAction(home, params[0], params[1], params[2], home.fileItems);
		}
        publishProgress(100);
        
		return returnString;
	}
	
	@Override
	protected final void onProgressUpdate(Object[] values) {;}
	
	@Override
	protected final void onPostExecute(Object obj) {
		String result = (String) obj;
		
		// The dialog is dismissed first, so it closes whether or not the operation produced a
		// message.
		progressDialog.dismiss();
        
        // The adapter is refreshed even on failure, so the list shows whatever state
        // doInBackground left behind.
        home.fileAdapter.notifyDataSetChanged();
        if (result != null) Toast.makeText(home, result, Toast.LENGTH_SHORT).show();
        else home.showDialog(9);
        
        // The hidden list is saved after every run, including runs that returned null.
        home.saveHiddenList();
        
        // Before KitKat, a media-mounted broadcast for the external storage root is sent so that
        // media is scanned again; any exception from sending it is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	    	try {home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+Environment.getExternalStorageDirectory())));} catch (Exception e) {}
		}
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
	
}
