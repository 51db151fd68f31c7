/*
 * Loads a thumbnail bitmap for one list row in the background, and sets it on the row's icon only
 * if the row still shows the same item. The path in params[0] is tried as given and then at three
 * locations derived by FileHider; the holder's state drawable id chooses image, video or APK-icon
 * decoding, and params[1] gives the square size in pixels. A bitmap that is applied is also cached
 * in Home.fileMap under the requested path.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.AppUtils;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;
import com.rensazo.boli.hermit.hiderpro.views.ToggleItemHolder;

import java.io.File;

final class ThumbnailTask extends AsyncTask {
    /**
     * position and path record the row as it was when the task was created, and onPostExecute
     * compares them with the holder's current fields.
     */
    private int position;
    private ToggleItemHolder item;
    private String path;
    private PackageManager packageManager;

    @Override
    protected final Object doInBackground(Object[] paramsObject) {
        return loadThumbnail((String[])paramsObject);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap thumbnail = (Bitmap) result;
        try {
        	// The position check and the case-insensitive path check drop stale results once the
        	// holder shows a different item; a null bitmap is neither shown nor cached.
        	if (item.position == position && 
        			path.equalsIgnoreCase(item.filePath) &&
        			thumbnail != null) {
        		item.icon.setImageBitmap(thumbnail);
        		Home.fileMap.put(path, thumbnail);
        	}
        } catch (Exception e) {}
    }

    public ThumbnailTask(int position, ToggleItemHolder item, String path, PackageManager packageManager) {
        this.position = position;
        this.item = item;
        this.path = path;
        this.packageManager = packageManager;
    }

    private Bitmap loadThumbnail(String... params) {
    	Bitmap bitmap = null;
    	// A null or blank path gives null, and a params[1] that is missing or not an integer is
    	// caught by the catch below, which also gives null.
    	if (params != null && params.length > 0 && params[0] != null && !params[0].trim().equals("")) try {
    		int thumbSize = Integer.parseInt(params[1]);
    		String filePath = params[0];
    		File f = new File(filePath);
    		// The first candidate that exists is used, tried in order: the original path, then the
    		// recovery path, then the hidden path, then the legacy recovery path; if none exists,
    		// nothing is decoded.
    		if (!f.exists()) {
    			// Each fallback location is derived from the original path
    			String originalPath = filePath;
    			filePath = FileHider.toRecoveryPath(originalPath);
    			f = new File(filePath);
    			if (!f.exists()) {
    				filePath = FileHider.toHiddenPath(originalPath);
    				f = new File(filePath);
    				if (!f.exists()) {
    					filePath = FileHider.toLegacyRecoveryPath(originalPath);
        				f = new File(filePath);
    					if (!f.exists()) {
    	    				filePath = null;
    					}
    				}
    			}
    		}
    		
    		if (filePath != null) {
    			// Only the image, video and apk state ids produce a bitmap; any other state leaves
    			// it null.
    			switch (item.state) {
		    		case R.drawable.image:
		    			// decodeSampledBitmap receives the target size, and extractThumbnail then
		    			// scales and centre-crops the result to exactly thumbSize by thumbSize.
		    			bitmap = ThumbnailUtils.extractThumbnail(
		    				AppUtils.decodeSampledBitmap(filePath, thumbSize, thumbSize),
		    				thumbSize, thumbSize);
		    			break;
		    		case R.drawable.video:
		    			bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
		    			if (bitmap != null) {
		    				bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
		    			}
		    			break;
		    		case R.drawable.apk:
		    			if (packageManager != null) {
		    				PackageInfo info = packageManager.getPackageArchiveInfo(filePath, 0);
		    				if (info != null) {
			    				// Pointing both source directories at the archive path lets
			    				// loadIcon read the icon from the APK file, which is not
			    				// installed.
			    				info.applicationInfo.sourceDir = filePath;
				    			info.applicationInfo.publicSourceDir = filePath;
				    			Drawable icon = info.applicationInfo.loadIcon(packageManager);
				    			if (icon != null) {
				    				bitmap = ThumbnailUtils.extractThumbnail(AppUtils.drawableToBitmap(icon),
				    						thumbSize, thumbSize);
				    			}
		    				}
		    			}
		    			break;
    			}
    		}
    	} catch (Exception e) {}
    	
		return bitmap;
	}
}
