package com.misavio.photolock.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.misavio.photolock.util.Utils;

import java.util.ArrayList;

import lock.audio.video.files.R;

/**
 * The grid of hidden photos or videos: a thumbnail per path, and the positions ticked in
 * multi-select mode.
 */
public class MediaAdapter extends BaseAdapter {

	private static final int THUMBNAIL_SIZE = 200;
	/**
	 * With a 200 px cell this is a 10 px frame on every side of a ticked thumbnail.
	 */
	private static final int TICKED_FRAME = THUMBNAIL_SIZE / 20;

	private final Context context;
	private final ArrayList<String> paths;
	private final boolean isImage;
	private final SparseBooleanArray selectedIds = new SparseBooleanArray();

	public MediaAdapter(Context context, ArrayList<String> paths, boolean isImage) {
		this.context = context;
		// The list is held, not copied, and getCount reads it on each call, so the caller's later
		// changes show once the grid redraws.
		this.paths = paths;
		this.isImage = isImage;
	}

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
		// The id is the position, as are the keys of selectedIds, so ticks belong to positions,
		// not to paths.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell may come from a ticked position, which is why background and padding are
		// set below on every call.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new GridView.LayoutParams(THUMBNAIL_SIZE, THUMBNAIL_SIZE));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = paths.get(position);
		Bitmap bitmap = null;
		// The video thumbnail is tried first; a null result falls through to the plain decode.
		if (!isImage) {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		}
		if (bitmap == null) {
			// a photo, or the JPEG placeholder of an empty video album
			bitmap = Utils.decodeSampledBitmapFromPath(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
		}
		imageView.setImageBitmap(bitmap);
		// a ticked cell is framed in the action bar's colour
		boolean ticked = selectedIds.get(position);
		imageView.setBackgroundColor(ticked
				? context.getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
		// Padding of 0 undoes the frame a recycled cell may still carry.
		int frame = ticked ? TICKED_FRAME : 0;
		imageView.setPadding(frame, frame, frame, frame);
		return imageView;
	}

	/** Only ticked positions are kept, so size() is the number ticked. */
	public void toggleSelection(int position) {
		if (selectedIds.get(position)) {
			selectedIds.delete(position);
		} else {
			selectedIds.put(position, true);
		}
		// Redraws the grid so that the frame appears or disappears at once.
		notifyDataSetChanged();
	}

	public SparseBooleanArray getSelectedIds() {
		// Returns the adapter's own array, not a copy, so changes made through it change the
		// ticks.
		return selectedIds;
	}
}
