package com.misavio.photolock;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import lock.audio.video.files.R;

/**
 * The launcher: one button per screen. It records whether a network is present, which the other
 * screens read to hide their ad strip, and sets up the shared ImageLoader.
 */
public class Navigate extends BaseActivity {

	/** The album folder under data/.Lock/images/ and data/.Lock/videos/ that the buttons open. */
	static final String ALBUM = "My Album";

	/**
	 * Static so that other screens can read it. Only Navigate's onCreate sets it.
	 */
	static boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigate);
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts, whether or not it reaches the internet.
		isInternetPresent = connMgr.getActiveNetworkInfo() != null;
		// The loader is shared, so a second Navigate reuses the one set up by the first.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	public void open(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.photos:
			intent = new Intent(this, GalleryView.class);
			intent.putExtra("name", ALBUM);
			break;
		case R.id.videos:
			intent = new Intent(this, VideoView.class);
			intent.putExtra("name", ALBUM);
			break;
		case R.id.audio:
			// Unlike photos and videos, audio is opened without an album name.
			intent = new Intent(this, AudioView.class);
			break;
		case R.id.all_apps:
			intent = new Intent(this, AllApps.class);
			break;
		// Every other button opens the backup and share screen.
		default:
			intent = new Intent(this, BackupShareActivity.class);
			break;
		}
		startActivity(intent);
	}
}
