package com.rensazo.boli.hermit.hiderpro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;
import com.rensazo.boli.hermit.hiderpro.views.FileItemHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Binds each item map to a row whose lock icon returns that file as the browser's result.
 * Thumbnails are kept in DirBrowser.cache.
 */
final class DirBrowserAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	private Context context;
	final DirBrowser browser;

	public final void setItems(List pItems) {
		items = pItems;

	}

	// constructor
	public DirBrowserAdapter(DirBrowser activity, Context context) {
		super();
		this.browser = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// Items must be set before the list is shown; a null list throws here.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	@SuppressLint({ "InflateParams", "NewApi" })
	public final View getView(int position, View convertView, ViewGroup parent) {

		PackageManager packageManager = null;
		FileItemHolder holder = new FileItemHolder();

		// if there is no view....
		if (convertView == null) {

			// get some space for the data
			holder = new FileItemHolder();

			// inflate the layout
			convertView = inflater.inflate(R.layout.dirlist, null);

			// store the various views so that the can be cached and re-accessed
			holder.icon = (ImageView) convertView.findViewById(R.id.dir_icon);
			holder.label = (TextView) convertView.findViewById(R.id.dir_name);
			holder.lockIcon = (ImageView) convertView
					.findViewById(R.id.dir_option);

			// and associate the cache with the whole row
			convertView.setTag(holder);
		}

		// otherwise just reaccess the views from the cache
		else {
			// Since the view is not null then lets just get the cached data
			holder = (FileItemHolder) convertView.getTag();
		}

		// Retrieve the list text size set in preferences
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(browser);

		float fontSize = 16.0f;

		// An unparsable stored size is reset to "16.0" in storage as well, so the error is not
		// repeated for every row.
		try {
			fontSize = Float
					.parseFloat(sharedPref
							.getString(
									"browser_list_fontsize",
									browser.getResources()
											.getString(
													R.string.browser_list_fontsize_default)));
			fontSize = FileHider.clampSize(fontSize);
		} catch (Exception ex) {

			// Overwrite setting in key with the default
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("browser_list_fontsize", "16.0");
			editor.commit();

			fontSize = 16.0f;

		}

		// A zero size after clamping also falls back to 16 and is saved.
		if (fontSize == 0.0f) {

			// Overwrite setting in key with the default
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("browser_list_fontsize", "16.0");
			editor.commit();

			fontSize = 16.0f;

		}

		holder.label.setTextSize(fontSize);

		// retrieve the name field
		String filePath = browser.currentDir.getAbsolutePath();
		// "/" gives "/a.jpg"; "/sdcard" gives "/sdcard/a.jpg".
		if (!filePath.equals("/"))
			filePath += "/";

		// set the file name in the holder
		String fullPath = filePath + ((Map) items.get(position)).get("name");

		boolean isIcon = false;

		// set the icon
		int curIcon = ((Integer) ((Map) items.get(position)).get("icon"))
				.intValue();

		// Cached bitmaps are used only for image, video and apk rows. A match sets isIcon and
		// skips the background load.
		if (curIcon == R.drawable.image || curIcon == R.drawable.video
				|| curIcon == R.drawable.apk) {

			if (DirBrowser.cache != null && DirBrowser.cache.size() > 0) {

				// iterate through cache and assign matched string
				Iterator itr = DirBrowser.cache.entrySet().iterator();
				while (itr.hasNext()) {
					HashMap.Entry<String, Bitmap> pairs = (HashMap.Entry<String, Bitmap>) itr
							.next();

					if (pairs.getKey().equalsIgnoreCase(fullPath)
							&& pairs.getValue() != null) {
						holder.icon.setImageBitmap(pairs.getValue());
						isIcon = true;
						break;
					}
				}

			}

		} // end check cache for icon

		// assign default if there was no icon added to cache.
		if (!isIcon) {
			// The icon resource must be a bitmap for this cast to hold.
			BitmapDrawable bd = (BitmapDrawable) browser.getResources()
					.getDrawable(curIcon);
			holder.icon.setImageBitmap(bd.getBitmap());
		}

		holder.label.setText((String) ((Map) items.get(position))
				.get("name"));
		holder.filePath = fullPath;

		// "option" must be an Integer drawable id; it becomes the lock icon's background.
		holder.lockIcon.setBackgroundResource(((Integer) ((Map) items
				.get(position)).get("option")).intValue());
		// FileSelectClickListener returns this full path as the selection.
		holder.lockIcon.setContentDescription(filePath
				+ ((Map) items.get(position)).get("name"));

		holder.lockIcon.setOnClickListener(new FileSelectClickListener(
				DirBrowserAdapter.this));

		// Thumbnail async is for images, videos and apk files
		if (!isIcon
				&& (curIcon == R.drawable.image || curIcon == R.drawable.video || curIcon == R.drawable.apk)) {

			// Lets the task confirm on finish that this holder still shows this row. The state
			// chooses the decoder.
			holder.position = position;
			holder.state = curIcon;

			// Any failure, including a rejected task, keeps the default icon.
			try {

				// the package manager is only needed for apk icons
				if (curIcon == R.drawable.apk)
					packageManager = browser.getPackageManager();

				// retrieve a drawable from the image resource
				Drawable d = this.browser.getResources().getDrawable(
						R.drawable.image);

				// retrieve image item dimensions from drawable cached.
				int width = d.getIntrinsicWidth();

				// If threaded android version check api
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

					// The pool from API 11 lets several thumbnails decode in parallel.
					DirThumbnailTask task = new DirThumbnailTask(position,
							holder, fullPath, packageManager);

					// prepare variable args input
					String[] params = { fullPath, String.valueOf(width) };

					// execute on thread pool
					task.executeOnExecutor(DirThumbnailTask.THREAD_POOL_EXECUTOR,
							params);

				} // >= HONEYCOMB
				else {
					// below API level 11
					new DirThumbnailTask(position, holder, fullPath,
							packageManager).execute(new String[] { fullPath,
							String.valueOf(width) });

				}

			} catch (RejectedExecutionException rejectedEx) {
				// ignored
			} catch (Exception ex) {
				// ignored
			}

		} // end check cache for thumbnail

		// Return generated view holder to re-populate
		return convertView;

	}

}
