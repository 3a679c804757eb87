package com.misavio.photolock;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * MultiPhotoSelectActivity over the MediaStore videos of the folder given as the extra "path".
 */
public class MultiVideoSelectActivity extends MultiPhotoSelectActivity {

	@Override
	protected Uri getContentUri() {
		// The folder filter in onCreate applies to these rows.
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}
}
