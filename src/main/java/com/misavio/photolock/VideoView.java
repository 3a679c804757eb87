/*
 * Shows one album of hidden videos in a grid and moves videos into and out of it. Videos picked in
 * GalleryWithFolderVideo are copied into a folder under external storage named by the "name"
 * extra, under a ".vlk" name, recorded in GalleryDatabase, and their originals deleted, with their
 * media store rows removed five seconds later; recorded videos are written straight into that
 * folder. Unhide copies a hidden file back to the folder stored for it, or to Pictures/recover
 * when no row matches. refresh() rebuilds listFile, videoPaths and the adapter from the folder,
 * and every context or multi-choice action reads listFile[position + 1], so listFile must match
 * the grid on screen. Sharing first renames a hidden file to ".mp4", and onActivityResult renames
 * it back using shareSource and shareTarget or files1 and files2.
 */
package com.misavio.photolock;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.misavio.photolock.Adapter.MediaAdapter;
import com.misavio.photolock.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import lock.audio.video.files.R;

public class VideoView extends ActionBarActivity {

	RelativeLayout adLayout;
	View topAdLayout;

	/**
	 * Request code for the camera; onActivityResult also handles 55 for a single share and 56 for
	 * a multiple share.
	 */
	protected static final int TAKE_VIDEO = 3;
	/**
	 * True while multi-select is on; item clicks then check the cell instead of playing the video.
	 */
	boolean ischecked = false;
	/**
	 * Filled from the adapter on each action-mode click; its keys are grid positions.
	 */
	SparseBooleanArray selected;
	/**
	 * File URI of the camera output, kept so the camera result can notify observers of it.
	 */
	Uri videoUri;

	private MediaAdapter imageAdapter;
	AdView adView;
	/**
	 * Marker created in the album folder; getFromSdcard leaves it out of videoPaths.
	 */
	String NOMEDIA_FILE = ".nomedia";
	Handler handler;

	/**
	 * Reassigned before each use, as the hide target (album folder) or the unhide target (original
	 * or recover folder).
	 */
	File my_dir, my_dir1;
	/**
	 * Index equals grid position; an item click plays videoPaths.get(position).
	 */
	ArrayList<String> videoPaths = new ArrayList<String>();
	/**
	 * Both prefixes are fields that each build appends to, so each is reset to "" right after use.
	 */
	String pathPrefix = "";
	String unhidePrefix = "";
	/**
	 * Original and renamed file of the latest single share, read again when request 55 returns.
	 */
	File shareSource, shareTarget, file, listFile[];
	String pathname, titles[], paths[], displayNames[];
	GalleryDatabase db;
	GridView imagegrid;
	Cursor cursor;
	/**
	 * One pair is built for each moved file, for its old and its new path.
	 */
	SingleMediaScanner movedSrcScanner, movedTargetScanner, srcScanner,
			targetScanner;
	/**
	 * Parallel lists for a multiple share: files1.get(i) is the name before renaming,
	 * files2.get(i) the ".mp4" name it was shared under.
	 */
	ArrayList<File> files1 = new ArrayList<File>();
	ArrayList<File> files2 = new ArrayList<File>();
	/**
	 * Request code for the picker; onActivityResult compares the result code, not the request
	 * code, against it.
	 */
	private static int RESULT_LOAD_IMG = 1;

	Button addVideoButton;

	/**
	 * Writes a placeholder JPEG into the album folder when the folder holds exactly one entry,
	 * creating the folder first if needed. It runs after deletes and unhides: with the ".nomedia"
	 * marker and one video, removing the video leaves one entry, so the placeholder is written and
	 * the grid shows one cell instead of none. Hiding or recording a video deletes the placeholder
	 * again. Throws FileNotFoundException when the output file can't be opened.
	 */
	public void addDefaultImage() throws FileNotFoundException {
		final File albumDir = new File(Environment
				.getExternalStorageDirectory(),
				"/data/.Lock/videos/" + pathname);
		if (!albumDir.exists()) {
			albumDir.mkdirs();
		}

		if(albumDir.isDirectory()){
			listFile = albumDir.listFiles();
		}

		// An empty folder, with no marker yet, has length 0 and gets no placeholder.
		if (listFile.length == 1) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.videosimages);
			// create a file to write bitmap data
			File f = new File(
					Environment.getExternalStorageDirectory(),
					"/data/.Lock/videos/"
							+ pathname
							+ "/"
							+ "videosimages.JPEG");
			// write the compressed bitmap to the file
			FileOutputStream fos = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The new placeholder joins listFile and the grid only through this refresh.
			refresh();
		}

	}

	/**
	 * Opens the folder picker; its picks come back through onActivityResult.
	 */
	public void click(View view){
		Intent i = new Intent(this, GalleryWithFolderVideo.class);
		startActivityForResult(i, RESULT_LOAD_IMG);		
	}
	/**
	 * Lists the album folder into listFile and appends each path except the marker to videoPaths,
	 * in the sorted order. It appends without clearing, so refresh() clears first. When the folder
	 * doesn't exist, listFile keeps its earlier value and nothing is added.
	 */
	public void getFromSdcard(){
		String selectedPath = "";
		File f	=	new File(Environment.getExternalStorageDirectory(),
				"/data/.Lock/videos/"
				+ pathname);
		if(f.isDirectory()){
			listFile = f.listFiles();
			// The .nomedia marker first, then the rest by name, so grid row p is listFile[p + 1]
			Arrays.sort(listFile, Utils.MARKER_FIRST);
			for(int i=0;i<listFile.length;i++){
				selectedPath = listFile[i].getAbsolutePath();
				if(!listFile[i].getName().equals(NOMEDIA_FILE)){
					videoPaths.add(selectedPath);						
				}
			}		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		try {
			// This branch tests the result code for 1; the branches below test the request code.
			if (resultCode == RESULT_LOAD_IMG) {
				// Only a scratch list here; the refresh at the end replaces it with the folder
				// contents.
				videoPaths.clear();
				String videosData = imageReturnedIntent.getExtras().getString(
						"data"); // paths of the picked videos, joined with the picker's SEPARATOR
				String videosTitles = imageReturnedIntent.getExtras().getString(
						"title");
				String displayName = imageReturnedIntent.getExtras().getString(
						"display");
				// data, title and display are parallel lists joined with the picker's SEPARATOR, a
				// character that no name holds, so the i-th entries line up.
				paths = videosData.split(MultiPhotoSelectActivity.SEPARATOR);
				displayNames = displayName.split(MultiPhotoSelectActivity.SEPARATOR);
				titles = videosTitles.split(MultiPhotoSelectActivity.SEPARATOR);
				for (int i = 0; i < paths.length; i++) {
					// Joins every segment but the last with "/", so "/sdcard/Movies/a.mp4" gives
					// "/sdcard/Movies/", and lists that folder to find the picked file.
					String array[]	=	paths[i].split("/");	
					for(int j=0;j<array.length-1;j++){
						pathPrefix = pathPrefix + array[j] + "/";
					}
					File file	= new File(pathPrefix);
					if(file.isDirectory()){
						listFile = file.listFiles();
						for(int k=0;k<=listFile.length -1;k++){
							// Matches only when paths[i] has the same form as File.toString of the
							// child, e.g. no doubled slashes.
							if(paths[i].equals(listFile[k].toString())){
								videoPaths.add(listFile[k].getAbsolutePath());
							}
						}											
					}
					pathPrefix = "";
					// Default only; the try below points it at the marker in the album folder.
					File nomediaFile = file;
					try {
						my_dir = new File(Environment
								.getExternalStorageDirectory(),
								"/data/.Lock/videos/" + pathname);
						if (!my_dir.exists()) {
							my_dir.mkdirs();
						}
						nomediaFile = new File(my_dir, NOMEDIA_FILE);
						// createNewFile does nothing when the marker already exists.
						nomediaFile.createNewFile();

					} catch (Exception ex) {

					}

					// The album gets a real video, so the placeholder goes.
					new File(Environment.getExternalStorageDirectory(),
							"/data/.Lock/videos/" + pathname + "/"
									+ "videosimages.JPEG").delete();
					try {

						// Copy file
						final File source = new File("" + paths[i]);
						// The hidden copy is named after the picked title with a ".vlk" extension,
						// so its media type is no longer recognised, and numbered when a hidden
						// file holds that name already.
						String hiddenName = Utils.freeName(my_dir, titles[i], ".vlk");
						File dest = new File(my_dir + "/" + hiddenName);

						InputStream in = new FileInputStream(source);
						OutputStream out = new FileOutputStream(dest);

						try {
							// The row is written before the copy and holds the display name, the
							// hidden name, the original path and the folder relative to external
							// storage; unhide looks it up by hidden name. A failed insert is only
							// printed, and such a file is later restored to Pictures/recover.
							db.insertVideo(
									displayNames[i],
									hiddenName,
									paths[i],
									"/data/.Lock/videos/"
											+ pathname);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Transfer bytes from in to out
						byte[] buf = new byte[1024];
						int len;
						// read returns -1 at end of stream, which ends the loop.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
						// Reached only when the whole copy finished without an exception;
						// otherwise the original stays where it was.
						source.getCanonicalFile().delete();

						srcScanner = new SingleMediaScanner(
								getApplicationContext(), source);
						targetScanner = new SingleMediaScanner(
								getApplicationContext(), dest);

						// Brings the new hidden file into listFile and the grid.
						refresh();
						nomediaFile.createNewFile();

						// Remove the original's media store entry once the scanners had time to run
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {

								// Runs on the main thread through handler; source still names the
								// deleted original, and its row is found by matching the DATA
								// column.
								String filePath = source.getAbsolutePath();

								// Set up the projection (we only need the ID)
								String[] projection = { BaseColumns._ID };

								// Match on the file path
								String selection = MediaColumns.DATA + " = ?";
								String[] selectionArgs = new String[] { filePath };

								// Query for the ID of the media matching the
								// file path
								Uri queryUri = Video.Media.EXTERNAL_CONTENT_URI;

								ContentResolver contentResolver = getApplicationContext()
										.getContentResolver();

								Cursor c = contentResolver.query(queryUri,
										projection, selection, selectionArgs,
										null);

								// Only the first matching row is deleted.
								if (c.moveToFirst()) {
									// We found the ID, delete the entry via
									// the content provider
									long id = c.getLong(c
											.getColumnIndexOrThrow(BaseColumns._ID));
									Uri deleteUri = ContentUris
											.withAppendedId(
													Video.Media.EXTERNAL_CONTENT_URI,
													id);
									contentResolver.delete(deleteUri, null,
											null);
								}
								c.close();
							}
						}, 5000);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// One last refresh after all picks have been processed.
				refresh();
			} else if (requestCode == TAKE_VIDEO) {
				// The recording was written straight into the album folder by the camera, so only
				// the placeholder is removed and observers of its URI are notified.
				new File(Environment.getExternalStorageDirectory(),
						"/data/.Lock/videos/" + pathname + "/"
								+ "videosimages.JPEG").delete();
				getContentResolver().notifyChange(videoUri, null);

				refresh();
			} else if (requestCode == 55) {
				// Runs when the chooser returns, whatever the result, undoing the ".mp4" rename of
				// the single share.
				shareTarget.renameTo(shareSource);
			} else if (requestCode == 56) {
				for (int i = 0; i < files1.size(); i++) {
					// Each shared file goes back to its name before sharing, matched by index.
					files2.get(i).renameTo(files1.get(i));
				}
				refresh();
			} else {
				Toast.makeText(this, "You haven't picked Video",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any exception in the branches above, such as missing extras, ends here with a toast.
			Toast.makeText(this, "Something went wrong",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each case turns the long-pressed grid position into listFile[position + 1].
		switch (item.getItemId()) {
		case R.id.unhide:

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			int position = info.position;

			// The grid lists listFile minus its first entry, the .nomedia marker that sorts
			// first, so grid position p maps to listFile[p+1]; listFile must come from the
			// latest refresh.
			String file = listFile[position+1].getName();
			// Looks up the row by hidden file name; a count of 0 sends the video to the recover
			// folder instead.
			cursor = db.selectVideo(listFile[position+1].getName());
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				String originalName = cursor.getString(1);
				String originalPath = cursor.getString(3);
				String hiddenDir = cursor.getString(4);

				// Column 3 holds the original absolute path. Every segment but the file name is
				// kept, so "/storage/emulated/0/DCIM/x.mp4" gives "/storage/emulated/0/DCIM/", the
				// folder it came from whatever its storage root. The file name itself is taken
				// from column 1.
				String array[] = originalPath.split("/");
				for (int i = 0; i < array.length - 1; i++) {
					unhidePrefix = unhidePrefix + array[i] + "/";
				}
				// Created again when the original folder no longer exists.
				my_dir = new File(unhidePrefix);
				unhidePrefix = "";
				if (!my_dir.exists()) {
					my_dir.mkdirs();
				}

				try {

					// Copy file

					File src1 = new File(Environment
							.getExternalStorageDirectory()
							+ "/data/.Lock/videos/" + pathname + "/" + file);
					// Restored under the name stored in column 1, not the hidden name.
					File dest = new File(my_dir + "/" + originalName);

					InputStream in = new FileInputStream(src1);
					OutputStream out = new FileOutputStream(dest);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
					// The hidden file is removed only after the full copy.
					src1.delete();
					cursor.close();

					movedSrcScanner = new SingleMediaScanner(
							getApplicationContext(), src1);
					movedTargetScanner = new SingleMediaScanner(
							getApplicationContext(), dest);
					refresh();
					// addDefaultImage lists the folder itself and refreshes only when it writes
					// the placeholder; the refresh calls around it keep listFile and the grid in
					// step either way.
					addDefaultImage();
					refresh();

					System.out.println("File is copied successful!");

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				// Joins every part but the last extension without dots, so "clip.v2.vlk" becomes
				// "clipv2" and is restored as "clipv2.mp4".
				String array[] = file.split("\\.");
				String filename = "";
				for (int i = 0; i < array.length - 1; i++) {
					filename = filename + array[i];
				}
				// Fallback folder for hidden files that have no database row.
				my_dir = new File(Environment.getExternalStorageDirectory(),
						"Pictures/recover/");
				if (!my_dir.exists()) {
					my_dir.mkdirs();
				}

				try {

					// Copy file

					File src1 = new File(Environment
							.getExternalStorageDirectory()
							+ "/data/.Lock/videos/" + pathname + "/" + file);
					File dest = new File(my_dir + "/" + filename + ".mp4");

					InputStream in = new FileInputStream(src1);
					OutputStream out = new FileOutputStream(dest);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
					src1.delete();
					cursor.close();

					movedSrcScanner = new SingleMediaScanner(
							getApplicationContext(), src1);
					movedTargetScanner = new SingleMediaScanner(
							getApplicationContext(), dest);
					Toast.makeText(getApplicationContext(), "Video is moved to"
							+ my_dir, 5000).show();
					refresh();
					addDefaultImage();
					refresh();

					System.out.println("File is copied successful!");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return true;

		case R.id.chooseviewer:
			AdapterView.AdapterContextMenuInfo info1 = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			int position1 = info1.position;

			String file1 = listFile[position1+1].getName();

			File src2 = new File(Environment.getExternalStorageDirectory()
					+ "/data/.Lock/videos/" + pathname + "/" + file1);
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_VIEW);
			intent1.setDataAndType(Uri.fromFile(src2), "video/*");
			startActivity(intent1);
			return true;

		// Only the file is removed; its database row is left as it is.
		case R.id.delete:
			AdapterView.AdapterContextMenuInfo info2 = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			int position2 = info2.position;

			String file2 = listFile[position2+1].getName();

			File rem = new File(Environment.getExternalStorageDirectory()
					+ "/data/.Lock/videos/" + pathname + "/" + file2);
			rem.delete();
			try {
				refresh();
				addDefaultImage();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			refresh();
			return true;
		// Renames the hidden file to its base name plus ".mp4" before sharing it; request code 55
		// brings it back to its hidden name.
		case R.id.share:
			AdapterView.AdapterContextMenuInfo info3 = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			int position3 = info3.position;

			String file3 = listFile[position3+1].getName();
			String array[] = file3.split("\\.");
			String filename = "";
			for (int i = 0; i < array.length - 1; i++) {
				filename = filename + array[i];
			}
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("video/*");

			shareSource = new File(Environment.getExternalStorageDirectory()
					+ "/data/.Lock/videos/" + pathname + "/" + file3);
			shareTarget = new File(Environment.getExternalStorageDirectory()
					+ "/data/.Lock/videos/" + pathname + "/" + filename
					+ ".mp4");
			shareSource.renameTo(shareTarget);

			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareTarget));
			// Started for a result so that the rename can be undone when the chooser returns.
			startActivityForResult(Intent.createChooser(shareIntent, "Share Image"),
					55);
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);
		ActionBar actionBar = getSupportActionBar();

		try {
			Bundle bundleTo = getIntent().getExtras();
			// When the extra is missing, pathname stays null and the paths built below use the
			// text "null" as the folder name.
			pathname = bundleTo.getString("name");
		} catch (Exception e) {
		}

		try {
			adLayout = (RelativeLayout) findViewById(R.id.adlay);
			topAdLayout = findViewById(R.id.topad);
			// The top ad area is hidden when Navigate reports no internet.
			if (Navigate.isInternetPresent == false) {
				topAdLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}

		try {
			adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
		addVideoButton = (Button)findViewById(R.id.button1);
		// setBackground exists from API 16 on; older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			addVideoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.addvideo));
		} else {
			addVideoButton.setBackground(getResources().getDrawable(R.drawable.addvideo));
		}

		// Created on the main thread; it runs the delayed media store cleanup after a hide.
		handler = new Handler();

		db = new GalleryDatabase(getApplicationContext());
		// Must come before registerForContextMenu, since refresh assigns imagegrid.
		refresh();
		registerForContextMenu(imagegrid);
		imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				if (ischecked == true) {
					imagegrid.setItemChecked(position, true);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// Plays from videoPaths with type "video/mp4", whatever the file's extension.
					intent.setDataAndType(Uri.fromFile(new File(videoPaths.get(position))), "video/mp4");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Select Action");
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.item_gridview_menu, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.camera) {
			// The duration limit is in seconds, so recordings stop at 30.
			Intent intent1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent1.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT,
					Environment.getExternalStorageDirectory().getPath() + "videocapture_example.mp4");
			String filename = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			File videoFile = new File(Environment.getExternalStorageDirectory()
				+ "/data/.Lock/videos/" + pathname, "video_" + filename
						+ ".vlk");

			// Replaces the string output put above, so the recording lands in the album folder as
			// "video_yyyyMMdd_HHmmss.vlk".
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
			videoUri = Uri.fromFile(videoFile);
			startActivityForResult(intent1, TAKE_VIDEO);

		} else if (item.getItemId() == R.id.multi) {

			// Switching off clears the choice mode and refreshes so no cell stays highlighted;
			// switching on uses modal multiple choice, whose action mode starts at the first
			// checked cell.
			if (item.isChecked()) {
				ischecked = false;
				item.setIcon(getResources().getDrawable(R.drawable.checkbox2));
				item.setChecked(false);
				imagegrid.setChoiceMode(GridView.CHOICE_MODE_NONE);
				refresh();
			} else {
				ischecked = true;

				item.setIcon(getResources().getDrawable(R.drawable.checkbox1));
				item.setChecked(true);
				imagegrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
				imagegrid.setSelector(android.R.color.darker_gray);
				imagegrid
						.setMultiChoiceModeListener(new MultiChoiceModeListener());
			}

		}
		return true;
	}

	/**
	 * Rebuilds videoPaths and listFile from the folder and sets a new adapter on the grid.
	 * Clearing first matters because getFromSdcard appends; each action that changes the folder
	 * calls this so positions still map to listFile[position + 1].
	 */
	public void refresh() {
		videoPaths.clear();
		getFromSdcard(); // Collect the paths of the hidden videos
		imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
		imageAdapter = new MediaAdapter(getApplicationContext(), videoPaths, false);
		try {
			imagegrid.setAdapter(imageAdapter);
		} catch (Exception e) {
		}

	}

	/**
	 * Handles the contextual action bar of modal multiple choice, acting on the positions the
	 * adapter has marked.
	 */
	public class MultiChoiceModeListener implements
			AbsListView.MultiChoiceModeListener {
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean returnValue = false;
			// Keys are positions toggled in onItemCheckedStateChanged and are read as listFile[key
			// + 1].
			selected = imageAdapter.getSelectedIds();
			switch (item.getItemId()) {

			case R.id.unhide:

				// Same unhide steps as the single-item menu, but refresh runs only after the loop,
				// because refreshing inside it would rebuild listFile while the remaining keys
				// still index the old one.
				for (int i = 0; i < selected.size(); i++) {
					String file = listFile[selected.keyAt(i)+1].getName();
					cursor = db.selectVideo(listFile[selected.keyAt(i)+1].getName());
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						String originalName = cursor.getString(1);
						String originalPath = cursor.getString(3);

						String array[] = originalPath.split("/");
						for (int j = 0; j < array.length - 1; j++) {
							unhidePrefix = unhidePrefix + array[j] + "/";
						}
						my_dir = new File(unhidePrefix);
						unhidePrefix = "";
						if (!my_dir.exists()) {
							my_dir.mkdirs();
						}

						try {

							// Copy file

							File src1 = new File(
									Environment
											.getExternalStorageDirectory()
											+ "/data/.Lock/videos/" + pathname
											+ "/" + file);
							File dest = new File(my_dir + "/" + originalName);

							InputStream in = new FileInputStream(src1);
							OutputStream out = new FileOutputStream(dest);

							// Transfer bytes from in to out
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
							in.close();
							out.close();
							src1.delete();
							cursor.close();

							movedSrcScanner = new SingleMediaScanner(
									getApplicationContext(), src1);
							movedTargetScanner = new SingleMediaScanner(
									getApplicationContext(), dest);

							System.out.println("File is copied successful!");

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						String array[] = file.split("\\.");
						String filename = "";
						for (int j = 0; j < array.length - 1; j++) {
							filename = filename + array[j];
						}
						my_dir = new File(
								Environment.getExternalStorageDirectory(),
								"Pictures/recover/");
						if (!my_dir.exists()) {
							my_dir.mkdirs();
						}

						try {

							// Copy file

							File src1 = new File(
									Environment
											.getExternalStorageDirectory()
											+ "/data/.Lock/videos/" + pathname
											+ "/" + file);
							File dest = new File(my_dir + "/" + filename + ".mp4");

							InputStream in = new FileInputStream(src1);
							OutputStream out = new FileOutputStream(dest);

							// Transfer bytes from in to out
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
							in.close();
							out.close();
							src1.delete();
							cursor.close();

							movedSrcScanner = new SingleMediaScanner(
									getApplicationContext(), src1);
							movedTargetScanner = new SingleMediaScanner(
									getApplicationContext(), dest);

							System.out.println("File is copied successful!");

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				refresh();
				try {
					addDefaultImage();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				refresh();
				mode.finish();
				returnValue = true;
				break;

			case R.id.delete:
				String file1;
				// Deletes files only; the refresh after the loop keeps listFile unchanged while
				// the keys are still being read.
				for (int i = 0; i < selected.size(); i++) {

					file1 = listFile[selected.keyAt(i)+1].getName();
					// Remove selected items following the ids

					File rem = new File(Environment.getExternalStorageDirectory()
							+ "/data/.Lock/videos/" + pathname + "/" + file1);
					rem.delete();
				}
				refresh();
				try {
					addDefaultImage();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				refresh();

				mode.finish();
				returnValue = true;
				break;
			case R.id.share:
				ArrayList<Uri> uri = new ArrayList<Uri>();
				String file2;
				Intent share = null;

				// Each selected file is renamed to ".mp4", its URI added, and the pair recorded
				// for the undo at request code 56.
				for (int i = 0; i < selected.size(); i++) {

					file2 = listFile[selected.keyAt(i)+1].getName();
					String array[] = file2.split("\\.");
					String filename = "";
					for (int k = 0; k < array.length - 1; k++) {
						filename = filename + array[k];
					}

					// Rebuilt on every pass; the last one is sent carrying all the collected URIs.
					share = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
					share.setType("video/*");
					shareSource = new File(
							Environment.getExternalStorageDirectory()
									+ "/data/.Lock/videos/" + pathname + "/" + file2);
					shareTarget = new File(
							Environment.getExternalStorageDirectory()
									+ "/data/.Lock/videos/" + pathname + "/"
									+ filename + ".mp4");
					shareSource.renameTo(shareTarget);
					uri.add(Uri.fromFile(shareTarget));

					files1.add(shareSource);
					files2.add(shareTarget);

				}

				share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
				startActivityForResult(Intent.createChooser(share, "Share Image"),
						56);
				mode.finish();
				returnValue = true;
				break;
			}
			return returnValue;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.setTitle("Select Items");
			mode.setSubtitle("One item selected");

			MenuInflater inflater = getMenuInflater();
			// Gives the bar its unhide, delete and share items, handled by onActionItemClicked.
			inflater.inflate(R.menu.multichoicemodeitem, menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The grid clears its checks when the mode ends; the adapter's set is cleared with
			// them, so the next selection starts empty.
			imageAdapter.getSelectedIds().clear();
			// Redraws the cells so no cell still shows as selected.
			imageAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			// Capture total checked items
			imageAdapter.toggleSelection(position);
			// The count is read from the grid, not the adapter, for the subtitle.
			final int checkedCount = imagegrid.getCheckedItemCount();
			imagegrid.setSelection(imagegrid.getCheckedItemPosition());
			// Set the CAB title according to total checked items

			switch (checkedCount) {
			// One checked cell gets the singular subtitle; any other count, zero included, gets
			// the numbered one.
			case 1:
				mode.setSubtitle("One item selected");
				break;
			default:
				mode.setSubtitle("" + checkedCount + " items selected");
				break;
			}
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Nothing changes between invalidations, so the menu is kept as inflated.
			return true;
		}
	}
}
