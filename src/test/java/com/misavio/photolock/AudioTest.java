/*
 * Checks the audio screen opened from Navigate. Picked songs are moved into data/.Lock/audio under
 * title.alk, their original path is kept in the database, and they are listed by title. A single
 * row or several ticked rows can be played, shared under .mp3 while the chooser is open, unhidden
 * to the original folder or to Pictures/recover, and deleted. Unlike the photo and video albums,
 * deleting the last song leaves no placeholder.
 */
package com.misavio.photolock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import lock.audio.video.files.R;

/**
 * Hiding audio files, and what the audio screen does with them.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	private AudioView screen;
	private ListView list;
	private File a, b;

	/**
	 * hidden("") is the audio folder itself, which hiddenFiles lists.
	 */
	private static File hidden(String name) {
		return new File(Environment.getExternalStorageDirectory(), "data/.Lock/audio/" + name);
	}

	private static List<String> hiddenFiles() {
		String[] names = hidden("").list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	/** Opens the audio screen from Navigate and hides a and b through its add button. */
	private void hideTwo(String... rowless) throws IOException {
		for (String title : rowless) {
			// Written straight into the folder with no database row, so unhiding has no original
			// path to go back to.
			Phone.write(hidden(title + ".alk"), title);
		}
		screen = (AudioView) Phone.open(R.id.audio);
		a = Phone.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "a.mp3", "a");
		b = Phone.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "b.mp3", "b");
		Phone.add(screen, true);
		list = (ListView) screen.findViewById(R.id.lview);
		// Lets the list lay out its rows before the tests read the child views.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void addingMovesThePickedFilesIn() throws IOException {
		hideTwo();

		assertEquals(Arrays.asList(".nomedia", "a.alk", "b.alk"), hiddenFiles());
		assertFalse(a.exists());
		assertFalse(b.exists());
		Cursor row = new GalleryDatabase(Phone.context()).selectAudio("b.alk");
		// The row's fourth column holds the original path of b.
		assertEquals(b.getAbsolutePath(), row.getString(3));
		row.close();
		assertEquals(2, list.getChildCount());
		assertEquals("a", ((TextView) list.getChildAt(0).findViewById(R.id.Itemname)).getText().toString());
		assertEquals("b", ((TextView) list.getChildAt(1).findViewById(R.id.Itemname)).getText().toString());
	}

	@Test
	public void songsOfOneTitleOrWithACommaInTheTitleAreEachKept() throws IOException {
		screen = (AudioView) Phone.open(R.id.audio);
		a = Phone.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "a.mp3", "a");
		// Same file name in another folder, and the same title "a", so the second song becomes
		// a(1).alk. The comma title must come through as one name.
		b = Phone.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/Live", "a.mp3", "a");
		Phone.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "Hello, Goodbye.mp3", "Hello, Goodbye");
		Phone.add(screen, true);

		// Plain String order: '.' (0x2E) comes before 'H' (0x48), which comes before 'a' (0x61),
		// and '(' comes before '.'. So a(1).alk sorts ahead of a.alk.
		assertEquals(Arrays.asList(".nomedia", "Hello, Goodbye.alk", "a(1).alk", "a.alk"), hiddenFiles());
		Cursor row = new GalleryDatabase(Phone.context()).selectAudio("a(1).alk");
		assertEquals(b.getAbsolutePath(), row.getString(3));
		row.close();
	}

	@Test
	public void leavingThePickerWithoutAPickSaysSo() throws IOException {
		screen = (AudioView) Phone.open(R.id.audio);
		Phone.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "a.mp3", "a");
		Phone.add(screen, false);
		assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
		// With nothing picked, the audio folder is not created.
		assertFalse(hidden("").exists());
	}

	@Test
	public void oneItemPlaysAndIsSharedUnderAPlainName() throws IOException {
		hideTwo();

		Phone.longPress(list, 1, R.id.chooseviewer);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(hidden("b.alk")), play.getData());
		assertEquals("audio/*", play.getType());

		Phone.longPress(list, 1, R.id.share);
		IntentForResult chooser = Phone.nextForResult(screen);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// While the chooser is open, b.alk is renamed to b.mp3 in the same folder; the chooser's
		// result renames it back.
		assertEquals(Uri.fromFile(hidden("b.mp3")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(Arrays.asList(".nomedia", "a.alk", "b.mp3"), hiddenFiles());
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(".nomedia", "a.alk", "b.alk"), hiddenFiles());
	}

	@Test
	public void oneItemIsUnhiddenWithOrWithoutARowAndDeleted() throws IOException {
		hideTwo("c");

		// Row 0 is a, which has a row and returns to Music. The rows are then b and c, so row 1 is
		// the rowless c, which goes to Pictures/recover.
		Phone.longPress(list, 0, R.id.unhide);
		assertTrue(new File(a.getParentFile(), "a.mp3").exists());
		Phone.longPress(list, 1, R.id.unhide);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/recover/c.mp3").exists());
		assertEquals(Arrays.asList(".nomedia", "b.alk"), hiddenFiles());

		Phone.longPress(list, 0, R.id.delete);
		assertEquals(Arrays.asList(".nomedia"), hiddenFiles());
		// Deleting b leaves only the marker, and the list is empty.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aTitleHiddenAgainIsUnhiddenToItsNewFolder() throws IOException {
		hideTwo();
		Phone.longPress(list, 0, R.id.unhide);
		File again = Phone.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/Live", "a.mp3", "a");
		Phone.add(screen, true);

		// a was hidden again from Music/Live, so unhiding must use the newer remembered path
		// rather than the first one.
		Phone.longPress(list, 0, R.id.unhide);
		assertTrue(new File(again.getParentFile(), "a.mp3").exists());
	}

	@Test
	public void aNameThatSortsBeforeTheMarkerIsActedOnAsItself() throws IOException {
		// "(Live) Intro" sorts before .nomedia by name, yet row 0 must still act on that file and
		// not on a.
		hideTwo("(Live) Intro");

		Phone.longPress(list, 0, R.id.chooseviewer);
		assertEquals(Uri.fromFile(hidden("(Live) Intro.alk")), shadowOf(screen).getNextStartedActivity().getData());
		Phone.longPress(list, 0, R.id.delete);
		assertEquals(Arrays.asList(".nomedia", "a.alk", "b.alk"), hiddenFiles());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTickedRowLooksTicked() throws IOException {
		hideTwo();
		// Baseline drawings of both rows, taken before any tick, for comparison afterwards.
		Bitmap first = Phone.drawn(list, 0), second = Phone.drawn(list, 1);

		Phone.tick(screen, list, 0);
		assertFalse(first.sameAs(Phone.drawn(list, 0)));
		assertTrue(second.sameAs(Phone.drawn(list, 1)));
	}

	@Test
	public void aCancelledSelectionIsNotActedOnLater() throws IOException {
		hideTwo();

		Phone.tick(screen, list, 0);
		Phone.actionMode(list).finish();
		// The selection was cancelled, so the delete covers only row 1 (b), and a stays.
		Phone.multiSelect(screen, list, R.id.delete, 1);
		assertEquals(Arrays.asList(".nomedia", "a.alk"), hiddenFiles());
	}

	@Test
	public void severalAreSharedUnhiddenAndDeletedAtOnce() throws IOException {
		hideTwo("c");

		// Rows 0 and 2 are a and c; they are shared as .mp3 and renamed back to .alk once the
		// result arrives.
		Phone.multiSelect(screen, list, R.id.share, 0, 2);
		IntentForResult chooser = Phone.nextForResult(screen);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList(Uri.fromFile(hidden("a.mp3")), Uri.fromFile(hidden("c.mp3"))),
				send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(".nomedia", "a.alk", "b.alk", "c.alk"), hiddenFiles());

		Phone.multiSelect(screen, list, R.id.unhide, 0, 2);
		assertTrue(new File(a.getParentFile(), "a.mp3").exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/recover/c.mp3").exists());
		assertEquals(Arrays.asList(".nomedia", "b.alk"), hiddenFiles());

		// b is the last song, so deleting it leaves only the marker.
		Phone.multiSelect(screen, list, R.id.delete, 0);
		assertEquals(Arrays.asList(".nomedia"), hiddenFiles());
	}
}
