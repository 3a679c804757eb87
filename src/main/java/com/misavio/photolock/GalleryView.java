/*
 * Shows a grid of the image files kept in one folder under external storage at
 * data/.Lock/images/<pathname>, and moves images into and out of that folder. Images picked in
 * GalleryWithFolder come back through onActivityResult. Each one is copied into the folder under a
 * .glk name, recorded in GalleryDatabase, and deleted at its source. Unhide copies a file back to
 * the directory and name read from its database row, or to Pictures/recover when it has no row.
 * refresh rebuilds imagePaths and the adapter from the folder each time, and fills listFile, which
 * every handler uses to turn a grid position into a file at index position + 1.
 */
package com.misavio.photolock;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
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

public class GalleryView extends ActionBarActivity {
	/**
	 * Request code passed to GalleryWithFolder; onActivityResult compares the result code, not the
	 * request code, against this value to pick the import branch.
	 */
	private static int RESULT_LOAD_IMG = 1;
	protected static final int TAKE_PICTURE = 3;
	GalleryDatabase db;
	SingleMediaScanner srcScanner, targetScanner, movedSrcScanner, movedTargetScanner;
	Handler handler;
	/**
	 * pathname is the folder name taken from the "name" extra and used in every path here;
	 * pathPrefix and unhidePrefix are accumulators that are reset to "" after each use.
	 */
	String pathname, pathPrefix = "", unhidePrefix = "";
	String[] path, name, title1;
	SpinnerAdapter adapter;
	Cursor cursor;
	GridView imagegrid;
	/**
	 * share1 and share2 hold the original file and its .jpg-renamed copy for a single share, so
	 * request code 55 can rename it back.
	 */
	File share1, share2, file, my_dir, my_dir1;
	AdView adView;
	/**
	 * Latest folder listing; after getFromSdcard it is sorted so the marker comes first, and grid
	 * position p is entry p + 1.
	 */
	File[] listFile;
	Uri imageUri;
	CheckBox chkAll;
	ActionBar.OnNavigationListener callback;
	ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * True while multi-select is on; grid taps then check items instead of opening the full-image
	 * view.
	 */
	boolean ischecked = false;
	ArrayList<Uri> files = new ArrayList<Uri>();
	/**
	 * Parallel lists for a multi-share: files1[i] is the original name and files2[i] its .jpg
	 * name, undone under request code 56.
	 */
	ArrayList<File> files1 = new ArrayList<File>(), files2 = new ArrayList<File>();
	SparseBooleanArray selected;
	RelativeLayout adlay;
	View adlay1;
	Button button;
	String NOMEDIA_FILE = ".nomedia";

	/**
	 * Creates the folder if it is missing and lists it. When the listing has exactly one entry, it
	 * writes the bundled drawable into the folder as photosimages.JPEG and refreshes. With only
	 * the .nomedia marker present the length is 1, so the placeholder is written. After that the
	 * marker and the placeholder give a length of 2, and nothing is written again.
	 */
	public void addDefaultImage() throws FileNotFoundException {
		File file = new File(Environment.getExternalStorageDirectory(),
				"/data/" + ".Lock" + "/" + "images" + "/" + pathname);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (file.isDirectory()) {
			listFile = file.listFiles();
		}
		if (listFile.length == 1) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.photosimages);
			FileOutputStream out = new FileOutputStream(new File(
					Environment.getExternalStorageDirectory(), "/data/"
							+ ".Lock" + "/" + "images" + "/" + pathname
							+ "/photosimages.JPEG"));
			// JPEG at quality 100, written straight into the folder's placeholder file.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			refresh();
		}
	}

	/**
	 * Opens the folder picker; its answer arrives in onActivityResult, where a result code equal
	 * to RESULT_LOAD_IMG starts the import.
	 */
	public void click(View v) {

		Intent i = new Intent(this, GalleryWithFolder.class);
		startActivityForResult(i, RESULT_LOAD_IMG);

	}

	/**
	 * Appends to imagePaths without clearing it (refresh clears it first). When the folder is not
	 * a directory, both listFile and imagePaths are left as they were.
	 */
	public void getFromSdcard() {
		File file = new File(Environment.getExternalStorageDirectory(), "/data/"
				+ ".Lock" + "/" + "images" + "/" + pathname);
		if (file.isDirectory()) {
			listFile = file.listFiles();
			// The .nomedia marker first, then the rest by name, so grid row p is listFile[p + 1]
			Arrays.sort(listFile, Utils.MARKER_FIRST);
			for (int i = 0; i < listFile.length; i++) {
				// Keeps the marker out of the grid, which is why the grid is one entry shorter
				// than listFile.
				if (!listFile[i].getName().equals(NOMEDIA_FILE)) {
					imagePaths.add(listFile[i].getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Branches on the result code for an import and on the request code for the share (55, 56) and
	 * camera results. Any exception escaping a branch ends in the "Something went wrong" toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_LOAD_IMG) {
				imagePaths.clear();

				// The three extras are lists joined with MultiPhotoSelectActivity.SEPARATOR; index
				// i in path, name and title1 must describe the same image.
				String data2 = data.getExtras().getString("data");
				String data3 = data.getExtras().getString("title");
				String data4 = data.getExtras().getString("display");
				path = data2.split(MultiPhotoSelectActivity.SEPARATOR);
				name = data4.split(MultiPhotoSelectActivity.SEPARATOR);
				title1 = data3.split(MultiPhotoSelectActivity.SEPARATOR);
				for (int i = 0; i < path.length; i++) {
					String[] s = path[i].split("/");
					// Rebuilds the parent directory: "/storage/emulated/0/DCIM/a.jpg" splits into
					// "", "storage", "emulated", "0", "DCIM", "a.jpg", and joining all but the
					// last with "/" gives "/storage/emulated/0/DCIM/".
					for (int j = 0; j < s.length - 1; j++) {
						pathPrefix = pathPrefix + s[j] + "/";
					}
					File file = new File(pathPrefix);
					if (file.isDirectory()) {
						listFile = file.listFiles();
						for (int k = 0; k <= listFile.length - 1; k++) {
							if ((path[i].equals(listFile[k].toString()))) {
								imagePaths
										.add(listFile[k].getAbsolutePath());
							}
						}

					}
					// Reset so the next image's directory is not appended to this one.
					pathPrefix = "";
					try {
						my_dir = new File(Environment
								.getExternalStorageDirectory(), "/data/"
								+ ".Lock" + "/" + "images" + "/" + pathname);

						if (!my_dir.exists()) {
							my_dir.mkdirs();
						}
						// Ensures the folder holds the .nomedia marker before the first image
						// lands in it.
						file = new File(my_dir, NOMEDIA_FILE);
						file.createNewFile();
					} catch (Exception e) {

					}
					File file1 = new File(Environment
							.getExternalStorageDirectory(), "/data/"
							+ ".Lock" + "/" + "images" + "/" + pathname
							+ "/photosimages.JPEG");
					// Removes the placeholder now that a real image is arriving.
					file1.delete();
					try {
						File sourceFile = new File(path[i] + "");
						// The name returned for the title with extension .glk is both the stored
						// file name and the key that unhide later looks up with selectPhoto.
						String hiddenName = Utils.freeName(my_dir, title1[i], ".glk");
						File dest = new File(my_dir + "/" + hiddenName);

						InputStream in = new FileInputStream(sourceFile);
						OutputStream out = new FileOutputStream(dest);

						try {
							// The row stores the display name, the hidden name, the original full
							// path and the folder's relative path. Unhide later reads a file name
							// from column 1 and the original directory from column 3.
							db.insertPhoto(name[i], hiddenName,
									path[i], "/data/" + ".Lock" + "/"
											+ "images" + "/" + pathname);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Transfer bytes from in to out
						byte[] buf = new byte[1024];
						int len;
						// Copies in 1 KB chunks until read returns -1.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
						sourceFile.delete();

						// If the plain delete left the file in place, a second delete goes through
						// its canonical path.
						if (sourceFile.exists()) {
							sourceFile.getCanonicalFile().delete();
							if (sourceFile.exists()) {
								getApplicationContext().deleteFile(
										file.getName());
							}
						}

						srcScanner = new SingleMediaScanner(this.getApplicationContext(),
								sourceFile);

						targetScanner = new SingleMediaScanner(this.getApplicationContext(),
								dest);

						refresh();

						// createNewFile returns false and changes nothing when the marker already
						// exists.
						file.createNewFile();

						// Drop the original image's MediaStore entry once the scanners had time to run
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								{
									// Finds the MediaStore row whose DATA column equals the old
									// absolute path; only the first match is removed, by its _ID.
									String selection = MediaStore.Images.Media.DATA
											+ " = ?";
									String[] selectionArgs = new String[] { sourceFile
											.getAbsolutePath() };

									String[] projection = {
											MediaStore.Images.Media._ID };

									ContentResolver cr1 = getApplicationContext()
											.getContentResolver();

									Cursor imagecursor = cr1.query(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											projection, selection,
											selectionArgs, null);
									if (imagecursor.moveToFirst()) {
										int idIndex = imagecursor
												.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

										long id = imagecursor
												.getLong(idIndex);

										Uri uri = ContentUris
												.withAppendedId(
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														id);

										cr1.delete(uri, null, null);
									}
									imagecursor.close();
								}
							}

						}, 5000);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// One refresh after all picked images, so the grid shows every imported file.
				refresh();

			} else if (requestCode == 55) {
				// Undoes the share rename: the .jpg name goes back to the original once the
				// chooser returns.
				share2.renameTo(share1);

			} else if (requestCode == 56) {
				// Renames each .jpg back to its original name, pairing index i of the two lists.
				for (int i = 0; i < files1.size(); i++) {
					files2.get(i).renameTo(files1.get(i));
				}
				refresh();
			} else if (requestCode == TAKE_PICTURE) {
				// The camera app wrote the photo straight into the folder through EXTRA_OUTPUT.
				// Here only the placeholder is removed and the grid is reloaded.
				File file = new File(Environment
						.getExternalStorageDirectory(), "/data/"
						+ ".Lock" + "/" + "images" + "/" + pathname
						+ "/photosimages.JPEG");
				file.delete();
				getContentResolver().notifyChange(imageUri, null);
				refresh();

			} else {
				Toast.makeText(GalleryView.this, "You haven't picked Image",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(GalleryView.this, "Something went wrong",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Every case maps the long-pressed grid position to listFile[position + 1], which relies on
	 * listFile still holding the marker-first listing made by the last refresh.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete:
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			int index = info.position;
			// Position 0 is listFile[1], because listFile[0] is the marker.
			String filename = listFile[index + 1].getName();
			File file = new File(Environment.getExternalStorageDirectory(),
					"/data/" + ".Lock" + "/" + "images" + "/" + pathname + "/"
							+ filename);
			file.delete();
			try {
				refresh();
				// refresh re-lists the folder so listFile no longer holds the deleted file.
				// addDefaultImage then adds the placeholder if only the marker is left.
				addDefaultImage();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			refresh();

			return true;

		case R.id.chooseviewer:
			AdapterContextMenuInfo info1 = (AdapterContextMenuInfo) item
					.getMenuInfo();
			int index1 = info1.position;
			String filename1 = listFile[index1 + 1].getName();
			File file1 = new File(Environment.getExternalStorageDirectory(),
					"/data/" + ".Lock" + "/" + "images" + "/" + pathname + "/"
							+ filename1);
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file1), "image/*");
			startActivity(intent);

			return true;
		case R.id.share:
			AdapterContextMenuInfo info1a = (AdapterContextMenuInfo) item
					.getMenuInfo();
			int index1a = info1a.position;

			String filename1a = listFile[index1a + 1].getName();

			// Drops the last extension: "img_1.glk" splits into "img_1" and "glk", giving "img_1".
			// Inner dots are lost, so "a.b.glk" gives "ab".
			String[] s1a = filename1a.split("\\.");
			String fname = "";
			for (int i = 0; i < s1a.length - 1; i++) {
				fname = fname + s1a[i];
			}

			Intent share_intent = new Intent(Intent.ACTION_SEND);
			share_intent.setType("image/*");
			share1 = new File(Environment.getExternalStorageDirectory() + "/"
					+ "data" + "/" + ".Lock" + "/" + "images" + "/" + pathname
					+ "/" + filename1a);
			share2 = new File(Environment.getExternalStorageDirectory() + "/"
					+ "data" + "/" + ".Lock" + "/" + "images" + "/" + pathname
					+ "/" + fname + ".jpg");
			// The shared URI points at the .jpg name; request code 55 renames it back when the
			// chooser returns.
			share1.renameTo(share2);
			share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(share2));
			startActivityForResult(
					Intent.createChooser(share_intent, "Share Image"), 55);

			return true;
		case R.id.unhide: {
			AdapterContextMenuInfo info2 = (AdapterContextMenuInfo) item
					.getMenuInfo();
			int position = info2.position;

			filename = listFile[position + 1].getName();

			// A file with no database row, such as a camera photo or the placeholder, is restored
			// under Pictures/recover with its extension swapped for .jpg.
			cursor = db.selectPhoto(listFile[position + 1].getName());
			if (cursor.getCount() == 0) {
				String[] s = filename.split("\\.");
				String fname1 = "";
				for (int i = 0; i < s.length - 1; i++) {
					fname1 = fname1 + s[i];
				}

				my_dir = new File(Environment.getExternalStorageDirectory(),
						"Pictures" + "/" + "recover" + "/");

				if (!my_dir.exists()) {
					my_dir.mkdirs();
				}

				try {
					File sourceFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ "data"
							+ "/"
							+ ".Lock"
							+ "/"
							+ "images"
							+ "/"
							+ pathname + "/" + filename);
					File dest = new File(my_dir + "/" + fname1 + ".jpg");

					InputStream in = new FileInputStream(sourceFile);
					OutputStream out = new FileOutputStream(dest);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
					sourceFile.delete();
					cursor.close();
					movedSrcScanner = new SingleMediaScanner(this.getApplicationContext(),
							sourceFile);

					movedTargetScanner = new SingleMediaScanner(this.getApplicationContext(),
							dest);

					refresh();
					addDefaultImage();
					refresh();
					Toast.makeText(getApplicationContext(),
							"image is moved to" + my_dir, 5000).show();
					System.out.println("File is copied successful!");

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Column 3 yields the original directory: "/storage/emulated/0/DCIM/a.jpg" becomes
				// "/storage/emulated/0/DCIM/". Column 1 gives the restored file's name.
				cursor.moveToFirst();
				String path = cursor.getString(1);
				String s[] = cursor.getString(3).split("/");
				for (int i = 0; i < s.length - 1; i++) {
					unhidePrefix = unhidePrefix + s[i] + "/";
				}

				my_dir = new File(unhidePrefix);
				// Cleared at once so the next unhide starts from an empty prefix.
				unhidePrefix = "";
				if (!my_dir.exists()) {
					my_dir.mkdirs();
				}

				try {
					File sourceFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ "data"
							+ "/"
							+ ".Lock"
							+ "/"
							+ "images"
							+ "/"
							+ pathname + "/" + filename);
					File dest = new File(my_dir + "/" + path);

					InputStream in = new FileInputStream(sourceFile);
					OutputStream out = new FileOutputStream(dest);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
					sourceFile.delete();
					cursor.close();
					movedSrcScanner = new SingleMediaScanner(this.getApplicationContext(),
							sourceFile);

					movedTargetScanner = new SingleMediaScanner(this.getApplicationContext(),
							dest);

					// Reloads the grid, adds the placeholder if the folder is now empty, then
					// reloads again so the grid shows it.
					refresh();
					addDefaultImage();

					refresh();
					System.out.println("File is copied successful!");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return true;
		}
		default:
			return false;

		}
	}

	/**
	 * imagegrid is assigned only inside refresh, so refresh must run before the context menu and
	 * click listener are attached. pathname must be read before refresh, because every folder path
	 * uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);

		try{
		adlay=(RelativeLayout)findViewById(R.id.adlay);
		adlay1=findViewById(R.id.topad);
		
		// The ad area is hidden when Navigate.isInternetPresent is false; a failed lookup is
		// ignored.
		if(!Navigate.isInternetPresent){
			adlay1.setVisibility(View.GONE);
		}
		}
		catch(Exception e){
			
		}

		try {
			adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {

		}

		ActionBar actionBar = getSupportActionBar();
		try {
			pathname = getIntent().getExtras().getString("name");
		} catch (Exception e) {

		}
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.colorPrimary));
		handler = new Handler();

		db = new GalleryDatabase(getApplicationContext());

		refresh();

		registerForContextMenu(imagegrid);
		imagegrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// In multi-select a tap only checks the item. Otherwise FullImageActivity gets the
				// folder name and position + 1, the file's index in the marker-first listing.
				if(ischecked){
					imagegrid.setItemChecked(position, true);
				}
				else{
					Intent intent = new Intent(getApplicationContext(),
						FullImageActivity.class);
				intent.putExtra("path", pathname);
				intent.putExtra("id", position + 1);
				startActivity(intent);
				}
			}
		});
	}

	/**
	 * Long-press menu for one grid item; its choices are handled in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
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
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The camera writes straight into the folder as img_<yyyyMMdd_HHmmss>.glk. imageUri is
		// kept for the notifyChange in the TAKE_PICTURE branch.
		if (item.getItemId() == R.id.camera) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			File photo = new File(Environment.getExternalStorageDirectory()
					+ "/data/" + ".Lock" + "/" + "images" + "/" + pathname,
					"img_" + timeStamp + ".glk");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			imageUri = Uri.fromFile(photo);
			startActivityForResult(intent, TAKE_PICTURE);
		} else if (item.getItemId() == R.id.multi) {
			// Toggles multi-select. Turning it off sets CHOICE_MODE_NONE and reloads the grid.
			// Turning it on switches to modal multiple choice with the listener below.
			if (item.isChecked()) {
				ischecked = false;
				item.setIcon(getResources().getDrawable(R.drawable.checkbox2));
				item.setChecked(false);
				imagegrid.setChoiceMode(ListView.CHOICE_MODE_NONE);
				refresh();
			} else {
				ischecked = true;
				item.setIcon(getResources().getDrawable(R.drawable.checkbox1));
				item.setChecked(true);
				imagegrid.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
				imagegrid.setSelector(android.R.color.darker_gray);
				imagegrid.setMultiChoiceModeListener(new MultiChoiceModeListener());
			}
		}
		return true;
	}

	/**
	 * Replaced on every refresh; the listener always reaches the current instance through this
	 * field.
	 */
	private MediaAdapter imageAdapter;

	/**
	 * Clears imagePaths, reloads it and listFile from the folder, then gives the grid a new
	 * adapter. Every handler calls this after changing files so that positions and listFile agree.
	 */
	public void refresh() {

		imagePaths.clear();
		getFromSdcard();

		imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
		imagegrid.setDrawSelectorOnTop(false);
		imageAdapter = new MediaAdapter(getApplicationContext(), imagePaths,
				true);
		try {
			imagegrid.setAdapter(imageAdapter);
		} catch (Exception e) {
		}
	}

	/**
	 * Contextual action mode for multi-select. Positions come from the adapter's selection, and
	 * each maps to listFile[position + 1].
	 */
	public class MultiChoiceModeListener implements
			GridView.MultiChoiceModeListener {

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {

			// The adapter keeps its own selection, which getSelectedIds returns keyed by grid
			// position.
			imageAdapter.toggleSelection(position);

			int checkCount = imagegrid.getCheckedItemCount();
			imagegrid.setSelection(imagegrid.getCheckedItemPosition());
			// Subtitle by count: 1 gives "One item selected", 3 gives "3 items selected".
			switch (checkCount) {
			case 1:
				mode.setSubtitle("One item selected");
				break;
			default:
				mode.setSubtitle("" + checkCount + " items selected");
				break;
			}

		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			// keyAt(i) is a grid position, so file i is listFile[selected.keyAt(i) + 1].
			selected = imageAdapter.getSelectedIds();

			switch (item.getItemId()) {
			case R.id.delete:
				for (int i = 0; i < selected.size(); i++) {
					// Get selected position of each item
					String filename = listFile[selected.keyAt(i) + 1].getName();
					// Remove selected items one by one

					File file = new File(Environment
							.getExternalStorageDirectory(), "/data/" + ".Lock"
							+ "/" + "images" + "/" + pathname + "/" + filename);
					file.delete();

				}
				// Same sequence as the single delete: reload, placeholder check, reload so the
				// grid shows the placeholder.
				refresh();
				try {
					addDefaultImage();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				refresh();
				// Close CAB
				mode.finish();

				return true;
			case R.id.share:

				// Each selected file is renamed to .jpg and its URI collected. The name pairs go
				// into files1 and files2 so request code 56 can undo them. The last intent built
				// in the loop carries the whole list.
				ArrayList<Uri> files = new ArrayList<Uri>();
				Intent intent = null;
				for (int i = 0; i < selected.size(); i++) {
					String filename = listFile[selected.keyAt(i) + 1].getName();
					String[] s1 = filename.split("\\.");
					String fname = "";
					for (int j = 0; j < s1.length - 1; j++) {
						fname = fname + s1[j];
					}

					intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					intent.setType("image/*");
					share1 = new File(Environment.getExternalStorageDirectory()
							+ "/" + "data" + "/" + ".Lock" + "/" + "images"
							+ "/" + pathname + "/" + filename);
					share2 = new File(Environment.getExternalStorageDirectory()
							+ "/" + "data" + "/" + ".Lock" + "/" + "images"
							+ "/" + pathname + "/" + fname + ".jpg");
					share1.renameTo(share2);
					files.add(Uri.fromFile(share2));
					files1.add(share1);
					files2.add(share2);
				}
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
				startActivityForResult(
						Intent.createChooser(intent, "Share Image"), 56);

				mode.finish();
				return true;

			case R.id.unhide:
				// No refresh runs inside the loop, so listFile keeps the listing from before the
				// loop and later positions still point at the right files while earlier ones are
				// moved out.
				for (int i = 0; i < selected.size(); i++) {
					String filename = listFile[selected.keyAt(i) + 1].getName();

					cursor = db.selectPhoto(listFile[selected.keyAt(i) + 1]
							.getName());
					// No row sends the file to Pictures/recover as .jpg; a row restores it to its
					// recorded directory and name, as in the single-item unhide.
					if (cursor.getCount() == 0) {
						String[] s = filename.split("\\.");
						String fname1 = "";
						for (int j = 0; j < s.length - 1; j++) {
							fname1 = fname1 + s[j];
						}

						my_dir = new File(
								Environment.getExternalStorageDirectory(),
								"Pictures" + "/" + "recover" + "/");

						if (!my_dir.exists()) {
							my_dir.mkdirs();
						}

						try {
							File sourceFile = new File(
									Environment.getExternalStorageDirectory()
											+ "/" + "data" + "/" + ".Lock"
											+ "/" + "images" + "/" + pathname
											+ "/" + filename);
							File dest = new File(my_dir + "/" + fname1
									+ ".jpg");

							InputStream in = new FileInputStream(sourceFile);
							OutputStream out = new FileOutputStream(dest);

							// Transfer bytes from in to out
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
							in.close();
							out.close();
							sourceFile.delete();
							cursor.close();
							movedSrcScanner = new SingleMediaScanner(GalleryView.this
									.getApplicationContext(), sourceFile);

							movedTargetScanner = new SingleMediaScanner(GalleryView.this
									.getApplicationContext(), dest);

							Toast.makeText(getApplicationContext(),
									"image is moved to" + my_dir, 5000).show();
							System.out.println("File is copied successful!");

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						cursor.moveToFirst();
						String path = cursor.getString(1);
						String s[] = cursor.getString(3).split("/");
						for (int j = 0; j < s.length - 1; j++) {
							unhidePrefix = unhidePrefix + s[j] + "/";
						}

						my_dir = new File(unhidePrefix);
						unhidePrefix = "";
						if (!my_dir.exists()) {
							my_dir.mkdirs();
						}

						try {
							File sourceFile = new File(
									Environment.getExternalStorageDirectory()
											+ "/" + "data" + "/" + ".Lock"
											+ "/" + "images" + "/" + pathname
											+ "/" + filename);
							File dest = new File(my_dir + "/" + path);

							InputStream in = new FileInputStream(sourceFile);
							OutputStream out = new FileOutputStream(dest);

							// Transfer bytes from in to out
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
							in.close();
							out.close();
							sourceFile.delete();
							cursor.close();
							movedSrcScanner = new SingleMediaScanner(GalleryView.this
									.getApplicationContext(), sourceFile);

							movedTargetScanner = new SingleMediaScanner(GalleryView.this
									.getApplicationContext(), dest);

							System.out.println("File is copied successful!");

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				// One reload after all moves, then the placeholder check, then a reload to show
				// it.
				refresh();
				
				try {
					addDefaultImage();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				refresh();
				// Close CAB
				mode.finish();
				return true;

			default:

			}
			return false;

		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			mode.setTitle("Select Items");
			// The mode starts from the first checked item, so the initial subtitle counts one.
			mode.setSubtitle("One item selected");
			getMenuInflater().inflate(R.menu.multichoicemodeitem, menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The grid clears its checks when the mode ends; the adapter's set is cleared with
			// them, so the next selection starts empty.
			imageAdapter.getSelectedIds().clear();
			imageAdapter.notifyDataSetChanged();
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			// Nothing in the menu changes while the mode is active.
			return true;
		}

	}

}
