/*
 * Adapter that draws each row of the home activity's file list from the maps in home.fileItems,
 * reading the keys name, icon, option and remove. For each row it applies the font-size setting
 * and picks a cached thumbnail from Home.fileMap or the plain type icon. It shows the full path or
 * just the file name, and wires the toggle and remove buttons to listeners that act on the home
 * activity. Image, video and APK rows with no cached thumbnail start a ThumbnailTask to load one
 * in the background.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rensazo.boli.hermit.hiderpro.R;
import com.rensazo.boli.hermit.hiderpro.files.FileHider;
import com.rensazo.boli.hermit.hiderpro.views.ToggleItemHolder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

final class HideListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List items;
    private Context context;
    /**
     * Holder of the row currently being bound, replaced on every getView call and handed to
     * ThumbnailTask so the task targets that row's views.
     */
    private ToggleItemHolder holder;
    final Home home;
    
    public final void setItems(final List items) {
        this.items = items;
    }
    
    public HideListAdapter(final Home home, final Context context) {
        this.home = home;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public final int getCount() {
        // The row count comes straight from home.fileItems, so callers must reload that list
        // before calling notifyDataSetChanged.
        return this.home.fileItems.size();
    }
    
    @Override
    public final Object getItem(final int position) {
        return null;
    }
    
    @Override
    public final long getItemId(final int position) {
        return 0L;
    }
    
    @SuppressLint({ "NewApi" })
    @Override
    public final View getView(final int position, View convertView, final ViewGroup viewGroup) {
        this.holder = new ToggleItemHolder();
        // A new row inflates the layout once and caches its four child views in a tag holder; a
        // recycled row reuses that holder instead of calling findViewById again.
        if (convertView == null) {
            this.holder = new ToggleItemHolder();
            convertView = this.inflater.inflate(R.layout.hidelist_option, null);
            this.holder.icon = (ImageView)convertView.findViewById(R.id.hide_icon_option);
            this.holder.label = (TextView)convertView.findViewById(R.id.hide_name_option);
            this.holder.toggle = (ToggleButton)convertView.findViewById(R.id.hide_option_option);
            this.holder.lockIcon = (ImageView)convertView.findViewById(R.id.hide_remove_option);
            convertView.setTag(this.holder);
        }
        else {
            this.holder = (ToggleItemHolder)convertView.getTag();
        }
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.home);
        float fontSize;
        try {
            // The size is stored as a string; if a stored value such as "abc" cannot be parsed,
            // the catch overwrites the setting and the row uses 15.
            fontSize = FileHider.clampSize(Float.parseFloat(defaultSharedPreferences.getString("file_list_fontsize", this.home.getResources().getString(R.string.file_list_fontsize_default))));
        }
        catch (Exception ex) {
            final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            edit.putString("file_list_fontsize", "16");
            edit.commit();
            fontSize = 15.0f;
        }
        // A zero result from clampSize is handled the same way as an unreadable value.
        if (fontSize == 0.0f) {
            final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            edit.putString("file_list_fontsize", "16");
            edit.commit();
            fontSize = 15.0f;
        }
        this.holder.label.setTextSize(fontSize);
        // The icon entry holds a drawable resource id, which also decides whether the row is
        // eligible for a thumbnail.
        final int icon = (int)((Map)this.home.fileItems.get(position)).get("icon");
        final String filePath = ((Map)this.home.fileItems.get(position)).get("name").toString();
        boolean set = false;
        // Use a cached thumbnail for images, videos and APKs when one is available
        if ((icon == R.drawable.image || icon == R.drawable.video || icon == R.drawable.apk) && Home.fileMap != null && Home.fileMap.size() > 0) {
            // Keys are compared ignoring case, so a thumbnail stored under /sdcard/A.JPG matches
            // the row /sdcard/a.jpg; the loop does not stop at a match, so the last matching entry
            // wins.
            for (final Object item : Home.fileMap.entrySet()) {
                final Map.Entry entry = (Map.Entry) item;
                if (((String) entry.getKey()).equalsIgnoreCase(filePath) && entry.getValue() != null) {
                    this.holder.icon.setImageBitmap((Bitmap)entry.getValue());
                    set = true;
                }
            }
        }
        if (!set) {
            this.holder.icon.setImageBitmap(((BitmapDrawable)this.home.getResources().getDrawable(icon)).getBitmap());
        }
        this.holder.filePath = filePath;
        this.holder.icon.setBackgroundResource((int)((Map)this.home.fileItems.get(position)).get("icon"));
        // The file_path_display preference, off by default, chooses between the full stored path
        // and the name returned by FileHider.getFileName.
        if (defaultSharedPreferences.getBoolean("file_path_display", false)) {
            this.holder.label.setText((CharSequence)((Map)this.home.fileItems.get(position)).get("name"));
        }
        else {
            this.holder.label.setText(FileHider.getFileName((String)((Map)this.home.fileItems.get(position)).get("name")));
        }
        this.holder.toggle.setChecked((boolean)((Map)this.home.fileItems.get(position)).get("option"));
        // Both buttons carry the row's path as their tag; RemoveClickListener reads it back from
        // the clicked view, while ToggleOptionListener is given the position instead.
        this.holder.toggle.setTag(((Map)this.home.fileItems.get(position)).get("name"));
        this.holder.lockIcon.setBackgroundResource((int)((Map)this.home.fileItems.get(position)).get("remove"));
        this.holder.lockIcon.setTag(((Map)this.home.fileItems.get(position)).get("name"));
        this.holder.toggle.setOnClickListener(new ToggleOptionListener(this, position));
        this.holder.lockIcon.setOnClickListener(new RemoveClickListener(this));
        // No cached thumbnail yet: load it in the background
        if (!set && (icon == R.drawable.image || icon == R.drawable.video || icon == R.drawable.apk)) {
            this.holder.position = position;
            this.holder.state = icon;
            PackageManager packageManager = null;
            try {
                if (icon == R.drawable.apk) {
                    // Only APK rows get a PackageManager; image and video rows pass null.
                    packageManager = this.home.getPackageManager();
                }
                // The image icon's intrinsic width is passed as the target size, so thumbnails are
                // sized to the icon cell.
                final int intrinsicWidth = this.home.getResources().getDrawable(R.drawable.image).getIntrinsicWidth();
                // From Honeycomb onwards, SERIAL_EXECUTOR runs the thumbnail loads one at a time;
                // older versions fall back to plain execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ThumbnailTask(position, this.holder, filePath, packageManager).executeOnExecutor(ThumbnailTask.SERIAL_EXECUTOR, new String[] { filePath, String.valueOf(intrinsicWidth) });
                }
                else {
                    new ThumbnailTask(position, this.holder, filePath, packageManager).execute(new String[] { filePath, String.valueOf(intrinsicWidth) });
                }
            }
            catch (RejectedExecutionException ignore) {}
            catch (Exception ignore) {}
        }
        return convertView;
    }

}
