/*
 * Loads a square thumbnail for one multi-select browser row in the background and places it into
 * that row's icon view. The path and a width arrive as string parameters. loadThumbnail uses the
 * holder's state to choose between a sampled image decode, an APK's icon and a video frame, each
 * cropped to width by width. onPostExecute applies the bitmap, and adds it to MultiDirBrowser's
 * shared cache, only when the recycled holder still matches this position and path. Errors are
 * swallowed and yield null, which keeps the default icon.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.AppUtils;
import com.rensazo.boli.hermit.hiderpro.views.CheckItemHolder;

final class MultiThumbnailTask extends
		android.os.AsyncTask<Object, Object, Object> {

	private int position;
	private CheckItemHolder holder;
	private String path;
	private PackageManager packageManager;

	public MultiThumbnailTask(int position, CheckItemHolder holder, String path, PackageManager packageManager) {
		this.position = position;
		this.holder = holder;
		this.path = path;
		this.packageManager = packageManager;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		
		// return thumbnail, will become post result that is retrieved in onPostExecute
		return loadThumbnail((String[]) params);
		
	}

	@Override
	protected final void onPostExecute(Object result) {

		try {

			Bitmap output = ((Bitmap) result);

			// Example: a task started for row 3 finishes after the view was reused for row 9;
			// holder.position is then 9, so the stale bitmap is discarded.
			if (holder.position == position && path.equalsIgnoreCase(holder.filePath) && output != null) {

				holder.icon.setImageBitmap(output);
				MultiDirBrowser.cache.put(path, output);

			}

		} catch (Exception ex) {
			// ignored
		}

	}

	/**
	 * This method retrieves a thumbnail from a file path
	 * 
	 * @return Bitmap representing the thumbnail
	 */
	private Bitmap loadThumbnail(String... mPath) {

		if (mPath != null && mPath.length > 0) {
			if (mPath[0] != null && !mPath[0].trim().equals("")) {

				try {

					// Width of thumbnail is set to size of content icon
					// dimensions on drawable cache
					int width = Integer.parseInt(mPath[1]);

					// Only the image, apk and video icon ids produce a bitmap; any other state
					// falls through to null.
					switch (holder.state) {
					case R.drawable.image:

						return ThumbnailUtils.extractThumbnail(AppUtils
								.decodeSampledBitmap(mPath[0], width, width),
								width, width);

					case R.drawable.apk:

						String APKFilePath = mPath[0];

						if (packageManager != null) {

							PackageInfo info = packageManager
									.getPackageArchiveInfo(APKFilePath, 0);
							if (info != null) {

								// Setting both source paths to the archive lets loadIcon read
								// resources from the uninstalled APK file.
								info.applicationInfo.sourceDir = APKFilePath;
								info.applicationInfo.publicSourceDir = APKFilePath;
								Drawable img = info.applicationInfo
										.loadIcon(packageManager);

								if (img != null) {

									Bitmap src = AppUtils.drawableToBitmap(img);

									return ThumbnailUtils.extractThumbnail(
											src, width, width);

								}

							}

						}

						break;

					case R.drawable.video:

						Bitmap source = ThumbnailUtils.createVideoThumbnail(
								mPath[0], MediaStore.Video.Thumbnails.MINI_KIND);

						if (source != null) {
							return ThumbnailUtils.extractThumbnail(source,
									width, width);
						}

					} // end switch, executed by state type

				} catch (Exception ex) {
					// ignored
				}

			}

		}

		// return null if there is nothing to load.
		return null;

	}

}
