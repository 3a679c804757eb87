/*
 * Builds hidden albums on external storage the way hiding leaves them, opens the photo or video
 * screen through Navigate's button, and taps the middle item. album writes a .nomedia marker and
 * three files a, b and c, each holding its own title, under data/.Lock/<folder>/ALBUM. A tapped
 * photo starts FullImageActivity, whose pager and thumbnail strip must follow each other. A tapped
 * video leads to a view intent for its file.
 */
package com.misavio.photolock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.Gallery;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;

import lock.audio.video.files.R;

/**
 * A tapped photo opens in the full-screen viewer, a tapped video plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	/** An album of hidden files a, b and c with the .nomedia marker, as hiding leaves it. */
	private static File album(String folder, String extension) throws IOException {
		File album = new File(Environment.getExternalStorageDirectory(), "data/.Lock/" + folder + "/" + Navigate.ALBUM);
		Phone.write(new File(album, ".nomedia"), "");
		for (String title : new String[] { "a", "b", "c" }) {
			Phone.write(new File(album, title + extension), title);
		}
		return album;
	}

	@Test
	public void aTappedPhotoOpensInTheViewerWithPagerAndStripInStep() throws IOException {
		File album = album("images", ".glk");
		GalleryView gallery = (GalleryView) Phone.open(R.id.photos);
		// Position 1 is b, given the a, b, c order the viewer assertions rely on.
		shadowOf((GridView) gallery.findViewById(R.id.PhoneImageGrid)).performItemClick(1);

		FullImageActivity viewer = (FullImageActivity) Phone.start(shadowOf(gallery).getNextStartedActivity());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		Gallery strip = (Gallery) viewer.findViewById(R.id.gallery1);
		// All three files are pages, and the viewer opens on the tapped one, b.glk, with the strip
		// on the same index.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(new File(album, "b.glk").getAbsolutePath(), viewer.filePaths.get(pager.getCurrentItem()));
		assertEquals(1, strip.getSelectedItemPosition());

		pager.setCurrentItem(2);
		// Idling the main looper lets the page change reach the strip before the check; the same
		// holds the other way after setSelection.
		ShadowLooper.idleMainLooper();
		assertEquals(2, strip.getSelectedItemPosition());
		strip.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aTappedVideoPlays() throws IOException {
		File album = album("videos", ".vlk");
		VideoView videos = (VideoView) Phone.open(R.id.videos);
		shadowOf((GridView) videos.findViewById(R.id.PhoneImageGrid)).performItemClick(1);

		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(new File(album, "b.vlk")), play.getData());
		// The .vlk file is handed on as video/mp4 even though its extension says nothing of the
		// type.
		assertEquals("video/mp4", play.getType());
	}
}
