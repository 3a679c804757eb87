package com.misavio.photolock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.misavio.photolock.FullImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File helpers for the hidden photo albums.
 */
public class Utils {

	/**
	 * The order of a hidden folder's listing on its screen: the .nomedia marker first, then the
	 * rest by name, so that row p of the screen is entry p + 1 whatever the names are.
	 */
	public static final Comparator<File> MARKER_FIRST = Comparator
			.comparing((File entry) -> !entry.getName().equals(".nomedia"))
			.thenComparing(Comparator.naturalOrder());

	public Utils(Context context) {
	}

	/**
	 * The name under which a file titled title is hidden in folder: title + extension, or
	 * title(1) + extension and so on when a hidden file holds that name already, so that hiding
	 * never writes over another hidden file.
	 */
	public static String freeName(File folder, String title, String extension) {
		String name = title + extension;
		// For example, with a.glk and a(1).glk present, "a" + ".glk" gives a(2).glk. n counts up
		// until a name is free.
		for (int n = 1; new File(folder, name).exists(); n++) {
			name = title + "(" + n + ")" + extension;
		}
		return name;
	}

	/**
	 * The files of data/.Lock/images/&lt;album&gt;/ in GalleryView's grid order (sorted, without the
	 * .nomedia marker), so that position p is the photo shown at p in the grid.
	 */
	public ArrayList<String> getFilePaths(String album) {
		ArrayList<String> filePaths = new ArrayList<String>();
		// listFiles gives null when the folder is missing or unreadable, and the result is then an
		// empty list.
		File[] files = new File(Environment.getExternalStorageDirectory(),
				"/data/.Lock/images/" + album).listFiles();
		if (files != null) {
			// Sorted so the order matches the grid, whose positions are used to act on these
			// paths.
			Arrays.sort(files, MARKER_FIRST);
			for (File file : files) {
				// The marker is dropped after sorting, so entry p + 1 of the listing is position p
				// here.
				if (!file.getName().equals(".nomedia")) {
					filePaths.add(file.getAbsolutePath());
				}
			}
		}
		return filePaths;
	}

	/**
	 * A scaled-down decode of the file, about reqWidth by reqHeight or smaller; null when it cannot
	 * be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		return FullImageActivity.decodeFile(path, reqWidth, reqHeight);
	}
}
