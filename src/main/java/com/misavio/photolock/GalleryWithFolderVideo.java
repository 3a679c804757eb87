/*
 * Lets the user pick videos by first choosing a folder. A grid shows one cell per folder holding
 * videos listed in the MediaStore video collection, labelled with the folder name and the number
 * of video files now in it, and shows a frame of the first video found there. datafrom builds
 * parallel lists keyed by parent folder, and the adapter reads them by grid position. Tapping a
 * cell opens MultiVideoSelectActivity for that folder. A returned result code 1 is forwarded, with
 * its data, title and display extras, as this activity's own result before it finishes.
 */
package com.misavio.photolock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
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

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import lock.audio.video.files.R;

public class GalleryWithFolderVideo extends Activity {
	String value;
	int count = 0, count1 = 0;
	RelativeLayout adlay;
	AdView adView;
	File[] listFile,listFile1;
	ImageAdapter imageAdapter;
	GridView lv;
	String result;
	View adlay1;
	ArrayList<String> folderNames = new ArrayList<String>();
	ArrayList<String> fpath = new ArrayList<String>();
	ArrayList<String> title = new ArrayList<String>();
	/**
	 * datafrom appends to these together, so index i of each gives one folder's name, its
	 * slash-terminated path, the first video path seen there and that video's title.
	 */
	ArrayList<String> imagepath = new ArrayList<String>();
	/**
	 * Counts files with a video extension; a missing or unreadable folder, which listFiles gives
	 * as null, holds none.
	 */
	public int getCountOfFiles(String path) {
	
		
		int total = 0;
		File dir_file = new File(path);
		File[] filearray = dir_file.listFiles();
		if (filearray == null) return total;
		for (File dircount : filearray) {
			String name=dircount.getName();
			// Only the name's ending is tested on direct children. Deeper folders are not counted,
			// and a subfolder counts only if its name ends in a video extension.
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
	 * Adds the name of each top-level folder of external storage that directly holds a file with a
	 * video extension, once per folder because of the break.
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

		// The projection reuses the Images TITLE constant for column 1 while the query runs on the
		// video collection; both name the shared title column.
		Uri uri1 = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor1 = getContentResolver().query(uri1, projection, null,
				null, null);

		// one entry per distinct parent folder
		while (cursor1.moveToNext()) {
			value = cursor1.getString(cursor1
					.getColumnIndex(MediaStore.MediaColumns.DATA));
			String pname1 = value;
			// Dropping the last part gives the parent folder. For
			// /storage/emulated/0/Movies/clip.mp4, pname1 becomes /storage/emulated/0/Movies/ and
			// spath1[length-2] is Movies.
			String spath1[] = pname1.split("/");
			pname1 = "";
			for (int j = 0; j < (spath1.length) - 1; j++) {
				pname1 += spath1[j] + "/";

			}
			count = 0;
			// Compares against every folder already kept. Only the first row per folder is stored,
			// so that video supplies the thumbnail and title.
			for (int k = 0; k < fpath.size(); k++) {
				if (fpath.get(k).equals(pname1)) {
					count++;
				}

			}
			if (count == 0) {
				imagepath.add(value);
				fpath.add(pname1);
				folderNames.add(spath1[spath1.length - 2]);
				title.add(cursor1.getString(1));
			}

		}
		cursor1.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// requestCode is not checked. A non-1 code shows the not-picked toast, and a null data
			// intent throws inside the try and shows the general toast.
			if (resultCode == 1) {
				String path = data.getExtras().getString("data");

				String title = data.getExtras().getString("title");
				String dname = data.getExtras().getString("display");

				Intent i = new Intent();

				i.putExtra("data", path);
				i.putExtra("title", title);
				i.putExtra("display", dname);

				// Passes up the same result code and extra keys that this method checks for.
				setResult(1, i);
				finish();
			} else {
				Toast.makeText(GalleryWithFolderVideo.this,
						"You haven't picked Image", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Toast.makeText(GalleryWithFolderVideo.this, "Something went wrong",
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
		
			// When the static Navigate.isInternetPresent flag is false, the top ad area is hidden.
			// Failures in this block and the ad block are swallowed so the grid still appears.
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
		
		// Fills fpath before the click listener is attached, since the listener reads fpath at the
		// tapped position.
		refresh();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				 result = fpath.get(position);

				Intent i = new Intent(getApplicationContext(),
						MultiVideoSelectActivity.class);
				i.putExtra("path", result);
				
				
				startActivityForResult(i, 1);

			}
		});

	}

	/**
	 * Queries the MediaStore again and sets a fresh adapter, which binds every visible cell again.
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
	 * Despite its name, accepts names ending in 3gp, mp4, mkv or avi after lowercasing, so
	 * CLIP.MP4 matches. The stored file field is not used by accept.
	 */
	public class ImageFileFilter implements FileFilter {
		private final String[] okFileExtensions = new String[] { "3gp", "mp4", "mkv",
				"avi" };
		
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
		
		public ImageAdapter() {

			mInflater = (LayoutInflater) GalleryWithFolderVideo.this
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

			// A cell is inflated once and reused, with its holder stored in the view tag.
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
			
			try {
				// Gives a label such as Movies(3), counted from the disk on every bind. If
				// counting throws, the text is left as it was, which on a reused cell is the label
				// of an earlier folder.
				holder.textview.setText(folderNames.get(position)+"("+getCountOfFiles(fpath.get(position))+")");
			} catch (Exception e) {
				
			}
			
				// A micro-kind frame of the first video recorded for the folder.
				// createVideoThumbnail gives null when no frame can be taken, and setting null
				// clears the image view.
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(imagepath.get(position), MediaStore.Video.Thumbnails.MICRO_KIND);			
						
				holder.imageview.setImageBitmap(bitmap);
				
			return convertView;
		}
	}
}
