/*
 * Shows a grid of photos picked by either a date or a GPS string, as the "from" extra decides, and
 * opens the gallery from it. Each cell decodes its file at full size into a path-keyed bitmap
 * cache shared by the activity. Every scroll or selection callback recycles the cached bitmaps
 * whose paths are not on a visible cell. onPause and onDestroy empty the adapter and recycle the
 * whole cache, and onResume puts the photo vector back. The play button and each cell start
 * AlbumImageGallery with the same source key, and the photo button flips out to CameraCapture and
 * closes this screen.
 */
package com.dralelix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelix.Dao.PhotoDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.businesslayer.VDMPhotoBL;
import com.dralelix.common.AppConstants;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is for showing the Album Image Folder.
 * 
 * Here Folder is otherwise Album.
 */
public class FolderActivity extends MainBase {
	private float								px;
	private String							sDate;
	private TextView						tvAlbumDate;
	private String							strFrom;
	private GridView						gridView;
	private ImageAdapter					imageAdapter;
	private Button							btnPlay;
	private Button							btnPhoto;
	/**
	 * Being a ConcurrentHashMap lets recycleBitMaps remove entries while iterating keySet()
	 * without a ConcurrentModificationException.
	 */
	private ConcurrentHashMap<String, Bitmap>	cache	= new ConcurrentHashMap<String, Bitmap>();
	private String							gps;
	private Vector<PhotoDao>					vecPhoto;

	@Override
	public void initialize() {
		setContentView(R.layout.folder);
		initializeControls();
		strFrom = getIntent().getExtras().getString("from");
		// Any value other than "album", in any letter case, takes the GPS path; sDate then stays
		// null and the date label shows no text.
		if (strFrom.equalsIgnoreCase("album")) {
			sDate = getIntent().getExtras().getString("date");
			vecPhoto = new VDMPhotoBL().getPhotoByDate(sDate);
		} else {
			gps = getIntent().getExtras().getString("gps");
			vecPhoto = new VDMPhotoBL().getPhotoByGps(gps);
		}
		tvAlbumDate.setText(sDate);
		imageAdapter = new ImageAdapter(vecPhoto);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				imageAdapter.recycleBitMaps(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Called on every scroll step, so cells that leave the screen lose their bitmaps,
				// which are decoded again from file when the cells scroll back.
				imageAdapter.recycleBitMaps(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				imageAdapter.recycleBitMaps(false);
			}
		});
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FolderActivity.this,
						AlbumImageGallery.class);
				intent.putExtra("from", strFrom);
				if (strFrom.equalsIgnoreCase("album"))
					intent.putExtra("date", sDate);
				else
					intent.putExtra("gps", gps);
				intent.putExtra("selectedPosition", 0);
				intent.putExtra("autoPlay", true);
				startActivity(intent);
			}
		});
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent intent = new Intent(FolderActivity.this,
						CameraCapture.class);
				ActivitySwitcher.DURATION = 400;
				ActivitySwitcher.animInAngle1 = -88;
				ActivitySwitcher.animInAngle2 = 0;
				ActivitySwitcher.animOutAngle1 = 0;
				ActivitySwitcher.animOutAngle2 = 88;
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// The camera screen starts only after the flip-out ends, with no system
				// transition, and this activity then finishes.
				ActivitySwitcher.animationOut(findViewById(R.id.llFolder),
						getWindowManager(),
						new ActivitySwitcher.AnimationFinishedListener() {
							@Override
							public void onAnimationFinished() {
								AppConstants.isNoFlip = false;
								startActivity(intent);
								overridePendingTransition(0, 0);
								finish();
							}
						});

			}
		});
	}

	@Override
	public void onBackPressed() {
		overridePendingTransition(R.anim.right_to_left_in, R.anim.hold);
		finish();
		super.onBackPressed();
	}

	/**
	 * Initialize Controls
	 */
	private void initializeControls() {
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPhoto = (Button) findViewById(R.id.btnPhoto);
		tvAlbumDate = (TextView) findViewById(R.id.tvAlbumDate);
		gridView = (GridView) findViewById(R.id.gridView);
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
	}

	@Override
	public void initializeMain() {
	}

	class ImageAdapter extends BaseAdapter {

		LayoutInflater			inflater;
		Vector<PhotoDao>	vecPhoto;

		public ImageAdapter(Vector<PhotoDao> vecPhoto) {
			this.vecPhoto = vecPhoto;
			this.inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return vecPhoto == null ? 0 : vecPhoto.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Cells are recycled through convertView, so the tag and background are set again for
			// each position.
			final PhotoDao photo = vecPhoto.get(position);
			if (convertView == null)
				convertView = inflater.inflate(
						R.layout.image_cell, null);
			ImageView ivImageIcon = (ImageView) convertView
					.findViewById(R.id.ivImageIcon);
			// recycleBitMaps reads this path tag to tell which cached bitmaps are still on screen.
			ivImageIcon.setTag(photo.url);
			if (cache.containsKey(photo.url)) {
				ivImageIcon.setBackgroundDrawable(new BitmapDrawable(cache
						.get(photo.url)));
			} else {
				// ConcurrentHashMap rejects null values, so a path that fails to decode is not
				// cached.
				final Bitmap bitmap = BitmapFactory.decodeFile(photo.url);
				if (bitmap != null)
					cache.put(photo.url, bitmap);
				ivImageIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(FolderActivity.this,
							AlbumImageGallery.class);
					intent.putExtra("from", strFrom);
					if (strFrom.equalsIgnoreCase("album"))
						intent.putExtra("date", sDate);
					else
						intent.putExtra("gps", gps);
					// The gallery opens at the tapped cell without auto-play, whereas the play
					// button opens at 0 with autoPlay true.
					intent.putExtra("selectedPosition", position);
					intent.putExtra("autoPlay", false);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public void refresh(Vector<PhotoDao> vecPhoto) {
			this.vecPhoto = vecPhoto;
			notifyDataSetChanged();
		}
		
		/**
		 * Recycles cached bitmaps that are no longer shown in the grid, or all
		 * of them when isToClearAll is set.
		 */
		public void recycleBitMaps(boolean isToClearAll){
			Vector<WeakReference<Bitmap>> vecBitmap = new Vector<WeakReference<Bitmap>>();
			Vector<String> vecDeletedTags = new Vector<String>();
			// Visible paths are gathered before any emptying of the adapter; each grid child must
			// hold an ivImageIcon whose tag getView set.
			for (int i = 0; i < gridView.getChildCount(); i++) {
				ImageView iv = (ImageView) gridView.getChildAt(i).findViewById(R.id.ivImageIcon);
				vecDeletedTags.add(iv.getTag().toString());
			}
			if(isToClearAll)
				imageAdapter.refresh(null);
			// Example: with A, B and C cached and cells for A and B on screen, only C is removed
			// and recycled; with isToClearAll all three are.
			Set<String> keys = cache.keySet();
			for(String path:keys){
				if(!vecDeletedTags.contains(path) && !isToClearAll){
					vecBitmap.add(new WeakReference<Bitmap>(cache.remove(path)));
				}else if(isToClearAll){
					vecBitmap.add(new WeakReference<Bitmap>(cache.remove(path)));
				}
			}
			// A bitmap already reclaimed through its weak reference, or already recycled, is
			// skipped.
			for (WeakReference<Bitmap> bitmap : vecBitmap) {
				Bitmap bmp = bitmap.get();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			vecBitmap.clear();
			vecDeletedTags.clear();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Restores the vector that onPause cleared; the first resume after initialize passes
			// the same vector again.
			imageAdapter.refresh(vecPhoto);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any failure while releasing the bitmaps broadcasts the logout action, returns to
		// HomeActivity and finishes this screen.
		try{
			imageAdapter.refresh(null);
			imageAdapter.recycleBitMaps(true);
		}catch(Exception e){
			e.printStackTrace();
			Intent outIntent = new Intent();
			outIntent.setAction(AppConstants.ACTION_LOGOUT);
			sendBroadcast(outIntent);
			startActivity(new Intent(this,HomeActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeats the onPause release, here without a try block.
		imageAdapter.refresh(null);
		imageAdapter.recycleBitMaps(true);
	}
}
