package com.misavio.photolock;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

import lock.audio.video.files.R;

/**
 * Lists the MediaStore images of the folder given as the extra "path" (ending in "/"), each with
 * a check box. Confirming returns result code 1 with the extras "data", "title" and "display":
 * the ticked items' paths, titles and display names, each list joined with SEPARATOR. Nothing ticked
 * returns no result. MultiVideoSelectActivity and MultiAudioSelectActivity list other media.
 */
public class MultiPhotoSelectActivity extends BaseActivity {

	/** Joins the entries of each extra: the one character that no path or name holds. */
	public static final String SEPARATOR = "\u0000";

	ArrayList<String> paths = new ArrayList<String>();
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> displayNames = new ArrayList<String>();
	boolean[] ticked;

	/** The MediaStore table to list. */
	protected Uri getContentUri() {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_select);
		String folder = getIntent().getStringExtra("path");
		Cursor cursor = getContentResolver().query(getContentUri(),
				new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
						MediaStore.MediaColumns.DISPLAY_NAME }, null, null, null);
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// only the files directly inside the folder, when one is given
			if (folder == null || path.substring(0, path.lastIndexOf('/') + 1).equals(folder)) {
				paths.add(path);
				titles.add(cursor.getString(1));
				displayNames.add(cursor.getString(2));
			}
		}
		cursor.close();
		ticked = new boolean[paths.size()];
		((ListView) findViewById(R.id.items)).setAdapter(new ItemAdapter());
	}

	/** The confirm button. */
	public void click(View v) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> title = new ArrayList<String>();
		ArrayList<String> display = new ArrayList<String>();
		for (int i = 0; i < ticked.length; i++) {
			if (ticked[i]) {
				data.add(paths.get(i));
				title.add(titles.get(i));
				display.add(displayNames.get(i));
			}
		}
		if (!data.isEmpty()) {
			Intent result = new Intent();
			result.putExtra("data", TextUtils.join(SEPARATOR, data));
			result.putExtra("title", TextUtils.join(SEPARATOR, title));
			result.putExtra("display", TextUtils.join(SEPARATOR, display));
			setResult(1, result);
		}
		finish();
	}

	class ItemAdapter extends BaseAdapter {
		private final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.drawable.ic_menu_gallery)
				.showImageOnFail(android.R.drawable.ic_menu_gallery).cacheInMemory(true).build();

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiPhotoSelectActivity.this).inflate(
						R.layout.multi_select_item, parent, false);
			}
			CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
			check.setOnCheckedChangeListener(null);
			check.setText(displayNames.get(position));
			check.setChecked(ticked[position]);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					ticked[position] = isChecked;
				}
			});
			imageLoader.displayImage(Uri.fromFile(new File(paths.get(position))).toString(),
					(ImageView) convertView.findViewById(R.id.thumbnail), options);
			return convertView;
		}
	}
}
