package com.misavio.photolock;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * MultiPhotoSelectActivity over all MediaStore audio; it is started without a folder.
 */
public class MultiAudioSelectActivity extends MultiPhotoSelectActivity {

	@Override
	protected Uri getContentUri() {
		// Without a folder extra every audio row is listed.
		return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	}
}
