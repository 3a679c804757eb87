/*
 * Runs each test twice under Robolectric, once for photos and once for videos, since the two album
 * screens work alike. A Kind holds everything that differs between the runs: the Navigate button,
 * the album folder, the database table, the MediaStore location, the file extensions, the
 * placeholder name, the MIME type, the capture action and the toast text. Most tests start from
 * hideTwo, which opens the album screen and hides the MediaStore files a and b. The tests then act
 * on grid positions and check the album's sorted listing, the remembered sources, MediaStore rows
 * or the intents started.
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
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lock.audio.video.files.R;

/**
 * Hiding photos and videos into an album, and what the album screen does with them; the two
 * screens work alike.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AlbumTest {

	static class Kind {
		int button;
		// media is MediaStore's table: a Uri can't be made before the phone is up
		String folder, table, media, relativePath, folderLabel, original, hidden, shown, placeholder,
				mime, capture, notPicked;

		/**
		 * The runner's "{0}" name pattern prints this, so each run shows as [images] or [videos].
		 */
		@Override
		public String toString() {
			return folder;
		}
	}

	@Parameters(name = "{0}")
	public static List<Object[]> kinds() {
		Kind photos = new Kind();
		photos.button = R.id.photos;
		photos.folder = "images";
		photos.table = "photo";
		photos.media = "content://media/external/images/media";
		photos.relativePath = "Pictures/Holiday";
		// The folder row reads the folder name followed by its file count in brackets; hideTwo
		// adds a and b to Pictures/Holiday, giving Holiday(2).
		photos.folderLabel = "Holiday(2)";
		photos.original = ".jpg";
		// Inside the album, hidden files carry this extension in place of the original one; shown
		// is the extension a file gets back while it is being shared.
		photos.hidden = ".glk";
		photos.shown = ".jpg";
		// The file the album keeps once its last item is deleted; aCameraShotJoinsTheAlbum also
		// starts from it.
		photos.placeholder = "photosimages.JPEG";
		photos.mime = "image/*";
		photos.capture = MediaStore.ACTION_IMAGE_CAPTURE;
		photos.notPicked = "You haven't picked Image";
		Kind videos = new Kind();
		videos.button = R.id.videos;
		videos.folder = "videos";
		videos.table = "video";
		videos.media = "content://media/external/video/media";
		videos.relativePath = "Movies/Trip";
		videos.folderLabel = "Trip(2)";
		videos.original = ".mp4";
		videos.hidden = ".vlk";
		videos.shown = ".mp4";
		videos.placeholder = "videosimages.JPEG";
		videos.mime = "video/*";
		videos.capture = MediaStore.ACTION_VIDEO_CAPTURE;
		videos.notPicked = "You haven't picked Video";
		// Each Object[] is one constructor argument list, so the runner builds one AlbumTest per
		// Kind.
		return Arrays.asList(new Object[] { photos }, new Object[] { videos });
	}

	private final Kind kind;
	private Activity screen;
	private AbsListView grid;
	/**
	 * The original files of the two media that hideTwo hides; tests check that they are gone, and
	 * use their parent folder to check unhiding.
	 */
	private File a, b;

	public AlbumTest(Kind kind) {
		this.kind = kind;
	}

	/**
	 * The folder the album screen lists: data/.Lock/<folder>/My Album on external storage.
	 */
	private File album() {
		return new File(Environment.getExternalStorageDirectory(),
				"data/.Lock/" + kind.folder + "/" + Navigate.ALBUM);
	}

	private File hiddenFile(String title) {
		return new File(album(), title + kind.hidden);
	}

	private File shownFile(String title) {
		return new File(album(), title + kind.shown);
	}

	/**
	 * Where unhiding puts a file whose database row is missing: Pictures/recover/ with the shown
	 * extension.
	 */
	private File recovered(String title) {
		return new File(Environment.getExternalStorageDirectory(), "Pictures/recover/" + title + kind.shown);
	}

	/**
	 * Plain String order, so '(' (0x28) sorts before '.' (0x2E). For example, a(1).glk comes
	 * before a.glk, and (1) beach comes before .nomedia. list() would give null for a missing
	 * folder, so this is only called once the album exists.
	 */
	private List<String> albumFiles() {
		String[] names = album().list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	/**
	 * Opens the album screen from Navigate and hides a and b of one folder through its add
	 * button; the rowless files are in the album already, as a camera shot is. Returns the
	 * folder screen.
	 */
	private Activity hideTwo(String... rowless) throws IOException {
		// These files go straight into the album with no database row, as a camera shot does.
		for (String title : rowless) {
			Phone.write(hiddenFile(title), title);
		}
		screen = Phone.open(kind.button);
		// Both media share one relativePath, so the folder list shows a single row for them.
		a = Phone.addMedia(Uri.parse(kind.media), kind.relativePath, "a" + kind.original, "a");
		b = Phone.addMedia(Uri.parse(kind.media), kind.relativePath, "b" + kind.original, "b");
		// The flag chooses whether the pickers end with a pick;
		// leavingThePickersWithoutAPickSaysSo uses the false case.
		Activity folders = Phone.add(screen, true);
		grid = (AbsListView) screen.findViewById(R.id.PhoneImageGrid);
		return folders;
	}

	/** The original path that the database row of a hidden file remembers, or null. */
	private String rememberedSource(String hiddenName) {
		// The kind's table (photo or video) keys each row by its hidden name in dname and keeps
		// the original path in src. A name with no row gives null.
		Cursor cursor = new GalleryDatabase(Phone.context()).getReadableDatabase().rawQuery(
				"select src from " + kind.table + " where dname=?", new String[] { hiddenName });
		String src = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return src;
	}

	@Test
	public void hidingMovesThePickedFilesIntoTheAlbum() throws IOException {
		Activity folders = hideTwo();

		TextView folderRow = (TextView) ((AbsListView) folders.findViewById(R.id.gridview)).getChildAt(0)
				.findViewById(R.id.textview);
		assertEquals(kind.folderLabel, folderRow.getText().toString());
		assertEquals(Arrays.asList(".nomedia", "a" + kind.hidden, "b" + kind.hidden), albumFiles());
		assertFalse(a.exists());
		assertFalse(b.exists());
		// The remembered path is what lets unhiding put the file back where it came from.
		assertEquals(a.getAbsolutePath(), rememberedSource("a" + kind.hidden));
		assertEquals(b.getAbsolutePath(), rememberedSource("b" + kind.hidden));
		assertEquals(2, grid.getAdapter().getCount());

		// Lets posted work run for up to five seconds before checking that MediaStore no longer
		// has rows for the moved files.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(0, Phone.mediaStoreRows(a));
		assertEquals(0, Phone.mediaStoreRows(b));
	}

	@Test
	public void filesOfOneTitleOrWithACommaInTheTitleAreEachKept() throws IOException {
		screen = Phone.open(kind.button);
		a = Phone.addMedia(Uri.parse(kind.media), kind.relativePath, "a" + kind.original, "a");
		// b has a different file name but the same title "a", and hiding names files by title.
		// Once a.glk exists, the loop tries n = 1 and gives a(1).glk. The comma title checks that
		// a comma inside a name does not split the picked entries.
		b = Phone.addMedia(Uri.parse(kind.media), kind.relativePath, "a copy" + kind.original, "a");
		Phone.addMedia(Uri.parse(kind.media), kind.relativePath, "x, y" + kind.original, "x, y");
		Phone.add(screen, true);

		assertEquals(Arrays.asList(".nomedia", "a(1)" + kind.hidden, "a" + kind.hidden, "x, y" + kind.hidden),
				albumFiles());
		assertEquals(b.getAbsolutePath(), rememberedSource("a(1)" + kind.hidden));
	}

	@Test
	public void aFolderThatIsGoneCountsNone() throws IOException {
		screen = Phone.open(kind.button);
		a = Phone.addMedia(Uri.parse(kind.media), kind.relativePath, "a" + kind.original, "a");
		// The file and its folder are deleted, but MediaStore still lists the file, so the folder
		// row must count the files that actually exist.
		a.delete();
		a.getParentFile().delete();

		screen.findViewById(R.id.button1).performClick();
		// The add button starts the folder list for a result; the test starts that intent itself
		// to inspect the list.
		Activity folders = Phone.start(Phone.nextForResult(screen).intent);
		TextView folderRow = (TextView) ((AbsListView) folders.findViewById(R.id.gridview)).getChildAt(0)
				.findViewById(R.id.textview);
		assertEquals(a.getParentFile().getName() + "(0)", folderRow.getText().toString());
	}

	@Test
	public void leavingThePickersWithoutAPickSaysSo() throws IOException {
		screen = Phone.open(kind.button);
		Phone.addMedia(Uri.parse(kind.media), kind.relativePath, "a" + kind.original, "a");
		Activity folders = Phone.add(screen, false);
		// The picker level shows its own "You haven't picked" toast before the album screen shows
		// the kind's full text.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You haven't picked"));

		folders.onBackPressed();
		Phone.finishInto(screen, folders.getIntent(), folders);
		assertEquals(kind.notPicked, ShadowToast.getTextOfLatestToast());
		// With nothing picked, the album folder must not even be created.
		assertFalse(album().exists());
	}

	@Test
	public void oneItemOpensWithAViewerAndIsSharedUnderAPlainName() throws IOException {
		hideTwo();

		// Position 1 is b. The viewer gets the hidden file itself, typed by the kind's MIME so
		// that an app can open it despite the hidden extension.
		Phone.longPress(grid, 1, R.id.chooseviewer);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(hiddenFile("b")), view.getData());
		assertEquals(kind.mime, view.getType());

		Phone.longPress(grid, 1, R.id.share);
		IntentForResult chooser = Phone.nextForResult(screen);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(shownFile("b")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// While the chooser is open, b is renamed to the shown extension so the receiving app sees
		// a normal file name.
		assertTrue(shownFile("b").exists());
		assertFalse(hiddenFile("b").exists());

		// The chooser's result renames the file back to its hidden name.
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertTrue(hiddenFile("b").exists());
		assertFalse(shownFile("b").exists());
	}

	@Test
	public void unhidingRestoresTheOriginalOrRecoversAFileWithoutARow() throws IOException {
		hideTwo("c");

		// The grid holds a, b and c at positions 0, 1 and 2. a has a row and returns to its
		// original folder. After that, position 1 is c, which has no row and so goes to
		// Pictures/recover.
		Phone.longPress(grid, 0, R.id.unhide);
		assertTrue(new File(a.getParentFile(), "a" + kind.original).exists());
		assertFalse(hiddenFile("a").exists());

		Phone.longPress(grid, 1, R.id.unhide);
		assertTrue(recovered("c").exists());
		assertEquals(Arrays.asList(".nomedia", "b" + kind.hidden), albumFiles());
	}

	@Test
	public void aNameThatSortsBeforeTheMarkerIsActedOnAsItself() throws IOException {
		// "(1) beach" sorts before .nomedia by name alone. Utils.MARKER_FIRST puts the marker
		// first so that grid row 0 is still "(1) beach", and the delete at row 0 removes it rather
		// than a.
		hideTwo("(1) beach");

		Phone.longPress(grid, 0, R.id.chooseviewer);
		assertEquals(Uri.fromFile(hiddenFile("(1) beach")), shadowOf(screen).getNextStartedActivity().getData());
		Phone.longPress(grid, 0, R.id.delete);
		assertEquals(Arrays.asList(".nomedia", "a" + kind.hidden, "b" + kind.hidden), albumFiles());
	}

	@Test
	public void deletingTheLastItemLeavesThePlaceholder() throws IOException {
		hideTwo();

		// After the first delete, b moves up to position 0. Deleting it empties the album, so the
		// placeholder appears and the grid shows one cell for it.
		Phone.longPress(grid, 0, R.id.delete);
		assertEquals(Arrays.asList(".nomedia", "b" + kind.hidden), albumFiles());
		Phone.longPress(grid, 0, R.id.delete);
		assertEquals(Arrays.asList(".nomedia", kind.placeholder), albumFiles());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTickedItemLooksTicked() throws IOException {
		hideTwo();
		// Runs pending main-thread work first, so the baseline drawings come from a settled grid.
		ShadowLooper.idleMainLooper();
		Bitmap first = Phone.drawn(grid, 0), second = Phone.drawn(grid, 1);

		Phone.tick(screen, grid, 0);
		assertFalse(first.sameAs(Phone.drawn(grid, 0)));
		assertTrue(second.sameAs(Phone.drawn(grid, 1)));
	}

	@Test
	public void aCancelledSelectionIsNotActedOnLater() throws IOException {
		hideTwo();

		Phone.tick(screen, grid, 0);
		// Ending the action mode cancels the selection; the later delete of position 1 alone must
		// leave a, so the earlier tick on 0 must not carry over.
		Phone.actionMode(grid).finish();
		Phone.multiSelect(screen, grid, R.id.delete, 1);
		assertEquals(Arrays.asList(".nomedia", "a" + kind.hidden), albumFiles());
	}

	@Test
	public void severalAreSharedUnhiddenAndDeletedAtOnce() throws IOException {
		hideTwo("c");

		// Positions 0 and 2 are a and c; both go out in one send under their shown names, and all
		// three files are hidden again once the result arrives.
		Phone.multiSelect(screen, grid, R.id.share, 0, 2);
		IntentForResult chooser = Phone.nextForResult(screen);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList(Uri.fromFile(shownFile("a")), Uri.fromFile(shownFile("c"))),
				send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		assertTrue(shownFile("c").exists());
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(".nomedia", "a" + kind.hidden, "b" + kind.hidden, "c" + kind.hidden),
				albumFiles());

		Phone.multiSelect(screen, grid, R.id.unhide, 0, 2);
		assertTrue(new File(a.getParentFile(), "a" + kind.original).exists());
		assertTrue(recovered("c").exists());
		assertEquals(Arrays.asList(".nomedia", "b" + kind.hidden), albumFiles());

		// b is the only item left, so deleting it leaves the placeholder.
		Phone.multiSelect(screen, grid, R.id.delete, 0);
		assertEquals(Arrays.asList(".nomedia", kind.placeholder), albumFiles());
	}

	@Test
	public void aCameraShotJoinsTheAlbum() throws IOException {
		Phone.write(new File(album(), kind.placeholder), "");
		screen = Phone.open(kind.button);

		shadowOf(screen).getOptionsMenu().performIdentifierAction(R.id.camera, 0);
		IntentForResult camera = Phone.nextForResult(screen);
		assertEquals(kind.capture, camera.intent.getAction());
		// The camera writes straight into the album under a hidden name, so the shot never appears
		// outside it.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(album(), shot.getParentFile());
		assertTrue(shot.getName().endsWith(kind.hidden));

		Phone.write(shot, "shot");
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// After the camera result, the placeholder is gone and the shot is the album's only file
		// and grid cell.
		assertEquals(Arrays.asList(shot.getName()), albumFiles());
		assertEquals(1, ((AbsListView) screen.findViewById(R.id.PhoneImageGrid)).getAdapter().getCount());
	}
}
