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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;
import com.rensazo.boli.hermit.hiderpro.views.CheckItemHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Binds each item map to a row with a checkbox for multi-selection. Keys read are "name", "icon",
 * "option" and "checked"; "fullname" is written back. Thumbnails load in the background and are
 * kept in MultiDirBrowser.cache.
 */
final class MultiDirBrowserAdapter extends BaseAdapter {

	/**
	 * Package-visible so MultiCheckChangeListener can write the "checked" flag into the item maps.
	 */
	List items;
	private LayoutInflater inflater;
	private Context context;
	final MultiDirBrowser browser;

	public final List getItems() {
		return items;
	}

	public final void setItems(List pItems) {
		items = pItems;

	}

	// constructor
	public MultiDirBrowserAdapter(MultiDirBrowser activity, Context context) {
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
		CheckItemHolder holder = new CheckItemHolder();
		// if there is no view....
		if (convertView == null) {

			// get some space for the data
			holder = new CheckItemHolder();

			// inflate the layout
			convertView = inflater.inflate(R.layout.m_dirlist, null);

			// store the various views so that the can be cached and re-accessed
			holder.icon = (ImageView) convertView.findViewById(R.id.dir_icon);
			holder.label = (TextView) convertView.findViewById(R.id.dir_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.dir_option);

			// and associate the cache with the whole row
			convertView.setTag(holder);
		}

		// otherwise just reaccess the views from the cache
		else {
			// Since the view is not null then lets just get the cached data
			holder = (CheckItemHolder) convertView.getTag();
		}

		// Retrieve the list text size set in preferences
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(browser);

		float fontSize = 16.0f;

		// The size is stored as a string. An unparsable value is also overwritten with "16.0" in
		// storage, so the error is not hit again on every row.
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

			fontSize = 16.0f;

			// Overwrite setting in key with the default
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("browser_list_fontsize", "16.0");
			editor.commit();

		}

		// A zero size after clamping is likewise reset to 16 and written back.
		if (fontSize == 0.0f) {

			fontSize = 16.0f;

			// Overwrite setting in key with the default
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("browser_list_fontsize", "16.0");
			editor.commit();

		}

		holder.label.setTextSize(fontSize);

		// retrieve the name field
		String filePath = browser.currentDir.getAbsolutePath();
		// Avoids a double slash at root: "/" gives "/a.jpg" and "/sdcard" gives "/sdcard/a.jpg".
		if (!filePath.equals("/"))
			filePath += "/";

		// set the file name in the holder
		String fullPath = filePath + ((Map) items.get(position)).get("name");

		boolean isIcon = false;

		// set the icon
		int curIcon = ((Integer) ((Map) items.get(position)).get("icon"))
				.intValue();
		// Only image, video and apk rows have thumbnails. A non-null cached bitmap for the path
		// sets isIcon, so no background load starts.
		if (curIcon == R.drawable.image || curIcon == R.drawable.video
				|| curIcon == R.drawable.apk) {

			if (MultiDirBrowser.cache != null && MultiDirBrowser.cache.size() > 0) {

				// iterate through cache and assign matched string
				Iterator itr = MultiDirBrowser.cache.entrySet().iterator();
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
			// The icon resource must be a bitmap, since it is cast to BitmapDrawable.
			BitmapDrawable bd = (BitmapDrawable) browser.getResources()
					.getDrawable(curIcon);
			holder.icon.setImageBitmap(bd.getBitmap());
		}

		holder.label.setText((String) ((Map) items.get(position))
				.get("name"));
		holder.filePath = fullPath;

		holder.checkBox.setContentDescription(filePath
				+ ((Map) items.get(position)).get("name"));

		// add the full path to the entry item
		((Map) items.get(position)).put("fullname", filePath
				+ ((Map) items.get(position)).get("name"));

		// The new listener is attached before setChecked, so the change it fires writes this row's
		// own state. Otherwise a recycled row's old listener would write into its previous
		// position.
		holder.checkBox.setOnCheckedChangeListener(new MultiCheckChangeListener(
				MultiDirBrowserAdapter.this, position));

		// A missing "checked" entry counts as unchecked.
		if (((Map) items.get(position)).get("checked") != null
				&& ((Boolean) ((Map) items.get(position))
						.get("checked")).booleanValue() == true) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// Only the back row with option 0 hides its checkbox. INVISIBLE keeps its space, so rows
		// stay aligned.
		if (((Map) items.get(position)).get("icon") != null
				&& ((Map) items.get(position)).get("icon").equals(
						R.drawable.back)
				&& ((Map) items.get(position)).get("option") != null
				&& ((Map) items.get(position)).get("option").equals(0)) {
			holder.checkBox.setVisibility(View.INVISIBLE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}

		// Thumbnail async is for images, videos and apk files
		if (!isIcon
				&& (curIcon == R.drawable.image || curIcon == R.drawable.video || curIcon == R.drawable.apk)) {

			// The position and path stamped on the holder let the task check on finish that the
			// row was not recycled. The state picks the decoder.
			holder.position = position;
			holder.state = curIcon;

			// Any failure, including a full thread pool, leaves the default icon in place.
			try {
				if (curIcon == R.drawable.apk)
					packageManager = browser.getPackageManager();

				// Thumbnails are sized to the placeholder icon's width and cropped square.
				Drawable d = this.browser.getResources().getDrawable(
						R.drawable.image);

				// retrieve image item dimensions from drawable cached.
				int width = d.getIntrinsicWidth();

				// If threaded android version check api
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// executeOnExecutor exists from API 11. The pool lets several thumbnails
					// decode at once.
					MultiThumbnailTask task = new MultiThumbnailTask(position,
							holder, fullPath, packageManager);

					// prepare variable args input
					String[] params = { fullPath, String.valueOf(width) };

					// execute on thread pool
					task.executeOnExecutor(MultiThumbnailTask.THREAD_POOL_EXECUTOR,
							params);

				} //END api check (is honeycomb)
				else{					
						new MultiThumbnailTask(position,
								holder, fullPath, packageManager)
								.execute(new String[] { fullPath, String.valueOf(width) });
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
