/*
 * Launches Navigate through Phone.launch and checks where its buttons lead and how it sets the
 * static isInternetPresent flag. opened clicks a button and returns the intent the activity then
 * started, as Robolectric's shadow recorded it.
 */
package com.misavio.photolock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lock.audio.video.files.R;

@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

	private static Intent opened(Navigate navigate, int buttonId) {
		navigate.findViewById(buttonId).performClick();
		return shadowOf(navigate).getNextStartedActivity();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		Navigate navigate = Phone.launch();

		Intent photos = opened(navigate, R.id.photos);
		assertEquals(GalleryView.class.getName(), photos.getComponent().getClassName());
		// Photos and videos both pass Navigate.ALBUM as the name extra; the other three screens
		// are checked by their class alone.
		assertEquals(Navigate.ALBUM, photos.getStringExtra("name"));
		Intent videos = opened(navigate, R.id.videos);
		assertEquals(VideoView.class.getName(), videos.getComponent().getClassName());
		assertEquals(Navigate.ALBUM, videos.getStringExtra("name"));
		assertEquals(AudioView.class.getName(),
				opened(navigate, R.id.audio).getComponent().getClassName());
		assertEquals(AllApps.class.getName(),
				opened(navigate, R.id.all_apps).getComponent().getClassName());
		assertEquals(BackupShareActivity.class.getName(),
				opened(navigate, R.id.backup_share).getComponent().getClassName());
	}

	@Test
	public void isInternetPresentFollowsTheConnectivityState() {
		Phone.launch();
		// isInternetPresent is static and set when Navigate launches. So after the shadow reports
		// no active network, a second launch is needed to see it turn false.
		assertTrue(Navigate.isInternetPresent);

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Phone.launch();
		assertFalse(Navigate.isInternetPresent);
	}
}
