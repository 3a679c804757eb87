/*
 * Shows the images of one folder full-size in a swipeable pager, with a strip of small thumbnails
 * below it that stays on the same item. onCreate reads the folder path and the starting item from
 * the launching intent and fills filePaths through Utils.getFilePaths. It then hands that list to
 * two inner adapters: ImageAdapter for the thumbnail strip and ImageAdapter1 for the pager. Both
 * adapters decode bitmaps on demand from the same paths, so filePaths must be filled before either
 * adapter is set. Selecting an item in either widget moves the other to the same index.
 */
package com.misavio.photolock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.misavio.photolock.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import lock.audio.video.files.R;

public class FullImageActivity extends Activity{


	 ViewPager viewPager;
	 /**
	  * Raw list read by both adapters; each entry is cast to String before decoding, so it must
	  * hold only path strings.
	  */
	 ArrayList filePaths=new ArrayList();
	 Gallery gallery;
	 Utils utils;
	 AdView adView;  
	  File[] listFile; 
	  String pathname;
	/**
	 * Decodes the whole file at full size with no sampling. Returns null when the file cannot be
	 * opened or decoded, and once the stream is open it is closed on every path.
	 */
	public static Bitmap convertBitmap(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false; // Disable Dithering mode
		bfOptions.inPurgeable = true; // Tell to gc that whether it needs free
										// memory, the Bitmap can be cleared
		bfOptions.inInputShareable = true; // Which kind of reference will be
											// used to recover the Bitmap data
											// after being clear, when it will
											// be used in the future
		bfOptions.inTempStorage = new byte[32 * 1024];

		File file = new File(path);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (fs != null) {
			try {
				// Decoding from the descriptor lets the finally block close the stream right
				// after, whether decoding worked or threw.
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						bfOptions);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Decodes a file scaled down to roughly fit reqWidth by reqHeight. The first pass reads only
	 * the dimensions; the second decodes the pixels with the computed inSampleSize.
	 */
	public static Bitmap decodeFile(String pathName, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// An open or read failure is swallowed here, and the second decode below still runs on
		// pathName with whatever bounds were recorded.
		try {
			FileInputStream in = new FileInputStream(pathName);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {

		}

		// Calculate inSampleSize

		final int height = options.outHeight;
		final int width = options.outWidth;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		int inSampleSize = 1;

		// Height is checked first, then the width left after that reduction; if the image is still
		// too wide, the width ratio replaces the height ratio. Example, 4000x3000 into 300x300:
		// 3000/300 gives 10, and 4000/10 = 400 is over 300, so 4000/300 = 13.33 rounds to 13.
		// Because of rounding, an image up to about 1.5 times the bound keeps 1.
		if (height > reqHeight) {
			inSampleSize = Math.round((float) height / (float) reqHeight);
		}
		int expectedWidth = width / inSampleSize;

		if (expectedWidth > reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		options.inSampleSize = inSampleSize;

		// Decode bitmap with inSampleSize set

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);
		Intent i = getIntent();
		// The "id" extra is treated as one-based: both widgets are moved to id-1, so id 1 opens
		// the first path in filePaths.
		int position = i.getExtras().getInt("id");
		pathname = i.getExtras().getString("path");

		gallery = (Gallery) findViewById(R.id.gallery1);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
				utils = new Utils(FullImageActivity.this);

		        // Fills the list both adapters read; the adapters are created after this, so their
		        // first count already covers every path.
		        filePaths = utils.getFilePaths(pathname);

				gallery.setAdapter(new ImageAdapter(FullImageActivity.this));

				ImageAdapter1 adapter = new ImageAdapter1(FullImageActivity.this);
				viewPager.setAdapter(adapter);

				// displaying selected image first
				viewPager.setCurrentItem(position-1);
               gallery.setSelection(position-1);
               
               // Picking a thumbnail turns the pager to that index, and the page listener below
               // moves the strip back, which keeps the two widgets on one item.
               gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

   				@Override
   				public void onItemSelected(AdapterView<?> parent, View view,
   						int selectedPosition, long id) {
   					viewPager.setCurrentItem(selectedPosition);
   				}

   				@Override
   				public void onNothingSelected(AdapterView<?> parent) {
   					
   				}

   		
   			});
   			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

   				@Override
   				public void onPageSelected(int page) {
   					gallery.setSelection(page);
   				}

   				@Override
   				public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

   				}

   				@Override
   				public void onPageScrollStateChanged(int state) {

   				}
   			});

     
	}


	/**
	 * Thumbnail adapter for the Gallery strip. It builds a new ImageView on each call and ignores
	 * convertView, so every time an item is shown its file is decoded again.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private int itemBackground;

		public ImageAdapter(Context c) {
			context = c;
			// background drawn behind each gallery item
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			// Index 0 is read with 0 as fallback, so a theme without the attribute gives no
			// background resource.
			itemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		// returns the number of images
		public int getCount() {
			return filePaths.size();
		}

		// returns the position of an item
		public Object getItem(int position) {
			return position;
		}

		// returns the ID of an item
		public long getItemId(int position) {
			return position;
		}

		// returns an ImageView view
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// Thumbnails are decoded against a 60 by 70 bound, while the view itself is laid out
			// at a fixed 300 by 200 pixels.
			Bitmap b = decodeFile((String) filePaths.get(position), 60, 70);
			ImageView iv = new ImageView(context);
			iv.setImageBitmap(b);
			iv.setLayoutParams(new Gallery.LayoutParams(300, 200));
			// sets the background
			iv.setBackgroundResource(itemBackground);
			return iv;
		}
	}
	
	 /**
	  * Pager adapter that decodes each page's image when the pager asks for it and removes the
	  * view when the page is destroyed.
	  */
	 public class ImageAdapter1 extends PagerAdapter {
			Context context;

			ImageAdapter1(Context context) {
				this.context = context;
			}

			@Override
			public int getCount() {
				return filePaths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// comparison is enough to match a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				
				// Pages use a 300 by 300 bound, larger than the strip's, and CENTER_INSIDE keeps
				// the whole image visible inside the padded view.
				Bitmap b = decodeFile((String) filePaths.get(position), 300, 300);
				
				ImageView imageView = new ImageView(context);
				int padding = context.getResources().getDimensionPixelSize(
						R.dimen.padding_medium);
				imageView.setPadding(padding, padding, padding, padding);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageBitmap(b);
				container.addView(imageView, 0);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Counterpart of the addView in instantiateItem; without it, pages the pager has
				// discarded stay as children of the container.
				container.removeView((ImageView) object);

			}
		}
	
	
}
