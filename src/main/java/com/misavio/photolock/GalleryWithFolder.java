/*
 * Lets the user pick images by first choosing a folder. A grid shows one cell per folder holding
 * images listed in the MediaStore, with the folder name, the number of image files now in it, and
 * a thumbnail. datafrom fills parallel lists with one entry per distinct parent folder, and the
 * adapter reads folderNames, fpath and imagepath at the same index. Tapping a cell starts
 * MultiPhotoSelectActivity with that folder's path. When it returns result code 1, the data, title
 * and display extras are passed back as this activity's result and the activity finishes.
 */
package com.misavio.photolock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.misavio.photolock.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import lock.audio.video.files.R;

public class GalleryWithFolder extends Activity {
	String value;
	int count = 0, count1 = 0;
	RelativeLayout adlay;
	AdView adView;
	File[] listFile,listFile1;
	ImageAdapter imageAdapter;
	GridView lv;
	String result;
	View adlay1;
	/**
	 * datafrom appends to these four lists together, so index i of each describes one folder: its
	 * name, its path ending in "/", the first image path seen there and that image's title.
	 */
	ArrayList<String> folderNames = new ArrayList<String>();
	ArrayList<String> fpath = new ArrayList<String>();
	ArrayList<String> title = new ArrayList<String>();
	ArrayList<String> imagepath = new ArrayList<String>();

	/**
	 * Counts files in path with an image extension; a missing or unreadable folder, which
	 * listFiles gives as null, holds none.
	 */
	public int getCountOfFiles(String path) {
	
		
		int total = 0;
		File dir_file = new File(path);
		File[] filearray = dir_file.listFiles();
		if (filearray == null) return total;
		for (File dircount : filearray) {
			// Each child is rebuilt from path plus its name, and only the name's ending decides.
			// Nothing below the first level is counted, and a subfolder counts only if its name
			// ends in an image extension.
			String name=dircount.getName();
			File t=new File(path+"/"+name);
			if(new ImageFileFilter(t).accept(t))
			{
				total++;	
			}
			System.out.println("170 "+total);
		}
		return total;
	}

	/**
	 * Adds the name of each top-level folder of external storage that directly holds at least one
	 * image file; break stops at the first match, so each folder is added once.
	 */
	public void getFromSdcard() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath());

		if (file.isDirectory()) {
			listFile = file.listFiles();
			for (int i = 0; i < listFile.length; i++) {

				if (listFile[i].isDirectory()) {
					
					 listFile1=listFile[i].listFiles();
					 for(int j=0;j<listFile1.length;j++)
					 {
						if(new ImageFileFilter(listFile1[j]).accept(listFile1[j]))
						 {
							 folderNames.add(listFile[i].getName());
							 break;
						 }
					 }
									}

			}

		}
	}

	public void datafrom() {

		String[] projection = { MediaStore.MediaColumns.DATA,
				MediaStore.Images.Media.TITLE,
				MediaStore.MediaColumns.DISPLAY_NAME };

		Uri uri1 = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor1 = getContentResolver().query(uri1, projection, null,
				null, null);

		// one entry per distinct parent folder
		while (cursor1.moveToNext()) {
			value = cursor1.getString(cursor1
					.getColumnIndex(MediaStore.MediaColumns.DATA));
			String pname1 = value;
			// Splitting on "/" and rejoining all parts but the last gives the parent path with a
			// trailing slash. For /storage/emulated/0/DCIM/Camera/a.jpg the parts are "", storage,
			// emulated, 0, DCIM, Camera and a.jpg, so pname1 becomes
			// /storage/emulated/0/DCIM/Camera/ and spath1[length-2] is Camera.
			String spath1[] = pname1.split("/");
			pname1 = "";
			for (int j = 0; j < (spath1.length) - 1; j++) {
				pname1 += spath1[j] + "/";

			}
			count = 0;
			// Linear scan over every folder seen so far. Only the first row for a folder is kept,
			// so its image becomes the thumbnail and its title is the one stored.
			for (int k = 0; k < fpath.size(); k++) {
				if (fpath.get(k).equals(pname1)) {
					count++;
				}

			}
			if (count == 0) {
				imagepath.add(value);
				fpath.add(pname1);
				folderNames.add(spath1[spath1.length - 2]);
				// Column 1 is TITLE, by the projection order above.
				title.add(cursor1.getString(1));
			}

		}
		cursor1.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only the result code is checked, not requestCode. Any other code, including a
			// cancel, shows the not-picked toast, and a missing data intent throws inside the try
			// and shows the general toast.
			if (resultCode == 1) {
				String path = data.getExtras().getString("data");

				String title = data.getExtras().getString("title");
				String dname = data.getExtras().getString("display");

				Intent i = new Intent();

				i.putExtra("data", path);
				i.putExtra("title", title);
				i.putExtra("display", dname);

				// The same result code 1 and the same extra keys are passed up, so this screen's
				// result has the shape of the one it received.
				setResult(1, i);
				finish();
			} else {
				Toast.makeText(GalleryWithFolder.this,
						"You haven't picked Image", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Toast.makeText(GalleryWithFolder.this, "Something went wrong",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_folder);	
		try {
			
			adlay = (RelativeLayout)findViewById(R.id.adlay);
			adlay1=findViewById(R.id.topad);
		
			// Navigate.isInternetPresent is read as a static flag, and when it is false the top ad
			// area is hidden. Exceptions here and in the ad block are swallowed so the grid still
			// loads.
			if (!Navigate.isInternetPresent) {
				
				adlay1.setVisibility(View.GONE);
				
			}
		} catch (Exception e) {

		}
		try {
			// Look up the AdView as a resource and load a request.
			adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			
            			   } catch (Exception e) {

		}


		
		lv = (GridView) findViewById(R.id.gridview);
		
		// Must run before clicks can arrive, because the click listener indexes fpath by grid
		// position.
		refresh();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				 result = fpath.get(position);

				Intent i = new Intent(getApplicationContext(),
						MultiPhotoSelectActivity.class);
				i.putExtra("path", result);
				
				startActivityForResult(i, 1);

			}
		});

	}

	/**
	 * Reloads the folder lists from the MediaStore and installs a new adapter on the grid, which
	 * binds every visible cell again.
	 */
	public void refresh() {
		folderNames.clear();
		datafrom();
		lv = (GridView) findViewById(R.id.gridview);

		imageAdapter = new ImageAdapter();

		try {
			lv.setAdapter(imageAdapter);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	class ViewHolder {
		TextView textview;

		ImageView imageview;

	}

	/**
	 * Accepts a file whose lowercased name ends with jpg, png, gif or jpeg, so photo.JPG matches.
	 * The file passed to the constructor is stored, but accept tests only its own argument.
	 */
	public class ImageFileFilter implements FileFilter {
		private final String[] okFileExtensions = new String[] { "jpg", "png", "gif",
				"jpeg" };
		
		File file;
		public ImageFileFilter(File f)
		{
			file=f;
		}
		public boolean accept(File file) {
			
			boolean b=false;
			for (String extension : okFileExtensions) {
				if (file.getName().toLowerCase().endsWith(extension)) {
					b = true; 
break;
				}
				
			}
		
			return b;
		}

	}

	public class ImageAdapter extends BaseAdapter {

		
		
		private LayoutInflater mInflater;
		Utils utils=new Utils(GalleryWithFolder.this.getApplicationContext());
		public ImageAdapter() {

			mInflater = (LayoutInflater) GalleryWithFolder.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return folderNames.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			
			ViewHolder holder;

			// A cell is inflated once and then reused, with its holder kept in the view tag so a
			// rebind skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();						
				convertView = mInflater.inflate(R.layout.folderviewitem, null);
				holder.textview = (TextView) convertView
						.findViewById(R.id.textview);
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

				// Gives a label such as Camera(12). The count is worked out again by listing the
				// folder on every bind, so it reflects the disk at that moment, not the MediaStore
				// rows.
				holder.textview.setText(folderNames.get(position)+"("+getCountOfFiles(fpath.get(position))+")");					
				
				// The thumbnail comes from the first image path recorded for the folder, decoded
				// through Utils with an 80 by 60 request.
				Bitmap b=Utils.decodeSampledBitmapFromPath(imagepath.get(position), 80, 60);
				holder.imageview.setImageBitmap(b);
				
			return convertView;
		}
	}
}
