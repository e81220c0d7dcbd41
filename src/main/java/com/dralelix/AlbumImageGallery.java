/*
 * Shows one album's photos full-screen in a swipeable gallery, chosen either by a GPS string or by
 * a date passed in the launching intent. initialize loads the photo list on a background thread
 * while a progress dialog shows. It then binds AlbumAdapter on the UI thread, jumps to the
 * requested photo and wires navigation through galleryEvents. Decoded bitmaps live in a cache
 * keyed by file path; each selection change recycles those no longer on screen, and onDestroy
 * recycles the rest. With autoPlay set, a timer advances one photo every three seconds and leaves
 * the screen after the last one.
 */
package com.dralelix;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelix.Dao.PhotoDao;
import com.dralelix.businesslayer.VDMPhotoBL;
import com.dralelix.common.AppConstants;
import com.dralelix.controls.FriendlyGallery;
import com.dralelix.utilities.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class: AlbumImageGallery
 * This class shows the photos of an album in a Gallery.
 */

public class AlbumImageGallery extends MainBase implements FriendlyGallery.OnUpdateListener{
	/**
	 * Declare Required Variables
	 */
	private TextView tvDate;
	/**
	 * strFrom decides which lookup runs: gps is filled when it is "map", sDate otherwise.
	 */
	private String sDate,strFrom,gps;
	/**
	 * The two click flags alternate so that taps on a photo toggle the arrows and counter: the
	 * first tap hides them and the next shows them again.
	 */
	private boolean isFirstClick=true,isSecondClick=true,isAutoPlay;
	private float px;
	private LinearLayout llArrow;
	private Button btnLeft,btnRight;
	/**
	 * Assigned on the worker thread and read on the UI thread only after runOnUiThread has posted
	 * the result.
	 */
	private Vector<PhotoDao> vecPhoto;
	private AlbumAdapter albumAdapter;
	private ProgressDialog objProgressDialog;
	private int selectedPosition;
	private FriendlyGallery gvImageGallery;
	/**
	 * Shared by autoplay and both arrow buttons; a button press cancels it, so manual navigation
	 * stops autoplay.
	 */
	private Timer timer=new Timer();
	/**
	 * Keyed by full-image file path, the same string stored as each cell's ImageView tag; entries
	 * leave it only through recycleBitMaps.
	 */
	private ConcurrentHashMap<String, Bitmap> cache=new ConcurrentHashMap<String, Bitmap>();
/**
 * Holds the index that autoplay last moved to.
 */
private int iPosition=0;
	@Override
	public void initialize() {
		// The layout must be inflated before initializeControls, because findViewById looks views
		// up in it.
		setContentView(R.layout.album_gallary);
		initializeControls();
		
		/**
		 * Initialize the selectedPosition and String's
		 */
		 selectedPosition=getIntent().getExtras().getInt("selectedPosition");
		 strFrom=getIntent().getExtras().getString("from");
		 
		 objProgressDialog=new ProgressDialog(this);
		 objProgressDialog.setMessage("Please wait..");
		 objProgressDialog.show();
		 
		 // The photo query runs off the UI thread, and the progress dialog covers the wait.
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// A "from" value of "map" in any letter case selects the GPS query; any other
				// value selects the date query.
				if(strFrom.equalsIgnoreCase("map")){
					gps=getIntent().getExtras().getString("gps");
					vecPhoto=new VDMPhotoBL().getPhotoByGps(gps);
				}else{
					sDate=getIntent().getExtras().getString("date");
					LogUtils.errorLog("sData",sDate);
					vecPhoto=new VDMPhotoBL().getPhotoByDate(sDate);
				}
				
				// Views may only be changed on the UI thread, so the results are posted back to
				// it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if(objProgressDialog!=null && objProgressDialog.isShowing())
							objProgressDialog.dismiss();

						// A null result leaves the gallery empty with no adapter, so no handlers
						// or autoplay are set up.
						if(vecPhoto!=null){
						// The counter is one-based: selectedPosition 2 of 10 photos shows "3 Sur
						// 10".
						tvDate.setText((selectedPosition +1)+" Sur "+vecPhoto.size());

						isAutoPlay=getIntent().getExtras().getBoolean("autoPlay");

						albumAdapter=new AlbumAdapter(vecPhoto);
						gvImageGallery.setListener(AlbumImageGallery.this);
						gvImageGallery.setAdapter(albumAdapter);
						// Selection comes after setAdapter, so the index exists in the adapter.
						gvImageGallery.setSelection(selectedPosition);

						if(vecPhoto.size()==1){
							btnRight.setVisibility(View.GONE);		
							btnLeft.setVisibility(View.GONE);
						}
						// Handlers are wired only after the adapter exists, because they read
						// albumAdapter.getCount().
						galleryEvents();


						// The arrow bar is made visible only when autoplay is off.
						if(isAutoPlay)
							autoPlayGallery();
						else
							llArrow.setVisibility(View.VISIBLE);
					}

				}});
			}
		}).start();
		
	
	}
	private void galleryEvents(){
		gvImageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every selection change first recycles cached bitmaps whose cells are no longer
				// on screen.
				clearImages();
				btnLeft.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
				// Both arrows are reset to visible and then hidden at the ends: position 0 hides
				// left, and the last position hides right.
				if(position==0)
					btnLeft.setVisibility(View.GONE);
				else
				if(position==albumAdapter.getCount()-1)
					btnRight.setVisibility(View.GONE);
				// With one photo, position 0 takes the first branch and the else-if never runs, so
				// this check also hides the right arrow.
				if(albumAdapter.getCount()==1)
				{
					btnLeft.setVisibility(View.GONE);
					btnRight.setVisibility(View.GONE);
				}
				tvDate.setText((position +1)+" Sur "+vecPhoto.size());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});

		gvImageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				if(isFirstClick){
					isFirstClick=false;
					isSecondClick=true;
					llArrow.setVisibility(View.GONE);
					tvDate.setVisibility(View.GONE);
				}else{
					if(isSecondClick){
						isSecondClick=false;
						isFirstClick=true;
						llArrow.setVisibility(View.VISIBLE);
						tvDate.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		btnLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int pos=gvImageGallery.getSelectedItemPosition();
				if(pos!=0)
					gvImageGallery.setSelection(--pos);
				// Any arrow press stops autoplay.
				if (timer!=null){
					timer.cancel();
					timer.purge();
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int pos=gvImageGallery.getSelectedItemPosition();
				// Stops at the last index, so the selection never goes past the adapter's end.
				if(pos<albumAdapter.getCount()-1)
					gvImageGallery.setSelection(++pos);
				if (timer!=null){
					timer.cancel();
					timer.purge();
				}
			}						
		});
	}
	private void autoPlayGallery(){
		
		// The first tick comes after 3000 ms and then every 3000 ms; the task runs on the timer's
		// thread, so the gallery work is posted to the UI thread.
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reaching the last index stops the timer and leaves the screen through
						// onBackPressed.
						if(gvImageGallery.getSelectedItemPosition()==albumAdapter.getCount()-1){
							timer.cancel();
							onBackPressed();
						}
						else{
							Animation animation=AnimationUtils.loadAnimation(AlbumImageGallery.this, R.anim.fadein);
							gvImageGallery.startAnimation(animation);
							// The next photo follows the one shown, wherever autoplay started.
							gvImageGallery.setSelection((iPosition=gvImageGallery.getSelectedItemPosition()+1));
						}
						
					}
				});
			}
		},3000,3000);
	}

	/**
	 * Initialize Controls
	 */
	private void initializeControls(){
		tvDate=(TextView) findViewById(R.id.tvDate);
		gvImageGallery=(FriendlyGallery) findViewById(R.id.gvImageGallery);
		llArrow=(LinearLayout) findViewById(R.id.llArrow);
		btnLeft=(Button) findViewById(R.id.btnLeft);
		btnRight=(Button) findViewById(R.id.btnRight);
		tvDate.setTypeface(AppConstants.Roboto_Hinted_Bold);
	}

	@Override
	public void initializeMain() {
	
	}

	/**
	 * Class : AlbumAdapter
	 * Adapter class extends BaseAdapter 
	 * This class is for Set photos in gallery which are in listing.
	 */
	class AlbumAdapter extends BaseAdapter {
		/**
		 * The adapter keeps its own reference, so refresh(null) makes getCount return 0 without
		 * touching the activity's list.
		 */
		Vector<PhotoDao> vecPhoto;
		LayoutInflater inflater;
		int clickCount=0;
		/**
		 * Constructor Declaration
		 * @param vecPhoto
		 */
		public  AlbumAdapter(Vector<PhotoDao> vecPhoto) {
			this.vecPhoto = vecPhoto;		
			inflater= getLayoutInflater();
		}

		public int getCount() {
			return vecPhoto!=null ? vecPhoto.size() : 0;
		}

		/**
		 * Returns the position itself, not the PhotoDao.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			final PhotoDao objPhoto= vecPhoto.get(position);
			// Rewrites the stored url in place to the full-image path; later calls find no
			// "thumbnail" left and leave it unchanged.
			objPhoto.url=objPhoto.url.replace("thumbnail", "full_image");
			if(convertView==null)
				convertView=inflater.inflate(R.layout.gallery_cell, null);
			ImageView ivImage=(ImageView) convertView.findViewById(R.id.ivImage);
			// The tag lets recycleBitMaps tell which cache entries are still shown.
			ivImage.setTag(objPhoto.url);
			if(cache.containsKey(objPhoto.url))
				ivImage.setImageBitmap(cache.get(objPhoto.url));
			else{
				if(position>=0 && position<vecPhoto.size()){
					Bitmap bitmap= BitmapFactory.decodeFile(vecPhoto.get(position).url);
					// A file that can't be decoded gives null, which the cache can't hold.
					if(bitmap!=null)
						cache.put(vecPhoto.get(position).url, bitmap);
					ivImage.setImageBitmap(bitmap);
				}
			}

			// Each cell is sized to the full device width and height, so one photo fills the
			// screen.
			convertView.setLayoutParams(new Gallery.LayoutParams(AppConstants.DEVICE_WIDTH,AppConstants.DEVICE_HEIGHT));
			return convertView;
		}
		
	/**
	 * Recycles the cached bitmaps that are no longer shown by the gallery,
	 * or all of them when isToClearAll is true.
	 */
	public void recycleBitMaps(boolean isToClearAll){
		Vector<WeakReference<Bitmap>> vecBitmap=new Vector<WeakReference<Bitmap>>();
		Vector<String> vecDeletedTags=new Vector<String>();
		// Collects the paths of the cells now on screen; these are the ones kept when isToClearAll
		// is false.
		for(int i=0;i<gvImageGallery.getChildCount();i++){
			
			ImageView iv=(ImageView) gvImageGallery.getChildAt(i).findViewById(R.id.ivImage);
			vecDeletedTags.add(iv.getTag().toString());
		}

		// Clearing all empties the adapter first, so the gallery drops the views that show these
		// bitmaps.
		if(isToClearAll)
			albumAdapter.refresh(null);

		// The iterator of a ConcurrentHashMap's key set stays valid while entries are removed
		// during the loop.
		Set<String> keys=cache.keySet();
		Iterator<String> it=keys.iterator();
		while(it.hasNext()){
			String path=it.next();
			// Example: cells show A and B while the cache holds A, B and C; only C is removed and
			// recycled.
			if(!vecDeletedTags.contains(path) && !isToClearAll){
				LogUtils.errorLog("imnage", "added");
				vecBitmap.add(new WeakReference<Bitmap>(cache.remove(path)));
				}
			else{
				if(isToClearAll){
					LogUtils.errorLog("isToClearAll", "called");
					LogUtils.errorLog("galeryItems", gvImageGallery.getChildCount()+"");
						vecBitmap.add(new WeakReference<Bitmap>(cache.remove(path)));
				}
			}	
		}

		LogUtils.errorLog("vecSize", vecBitmap.size()+"");

		for(int i=0;i<vecBitmap.size();i++){
			WeakReference<Bitmap> bitmap=vecBitmap.get(i);
			Bitmap bmp=bitmap.get();
			// Skips references whose bitmap is already gone or already recycled.
			if(bmp!=null && !bmp.isRecycled())
			{
				bmp.recycle();
				LogUtils.errorLog("Photo Image"," recycled");
			}
			else
				LogUtils.errorLog("Photo Image"," recycled failed");
		}
		
		vecBitmap.clear();
		vecDeletedTags.clear();
		}
		public void refresh(Vector<PhotoDao> vecPhoto) {
			this.vecPhoto=vecPhoto;
			notifyDataSetChanged();
		}
	}
	@Override
	public void clearImages(){
		// Null until the background load finishes, so early selection events do nothing.
		if(albumAdapter!=null)
			albumAdapter.recycleBitMaps(false);
	}
	@Override
	protected void onDestroy() {
		// Stops autoplay so no later tick calls onBackPressed on a destroyed activity.
		timer.cancel();
		if(albumAdapter!=null){
			// Empties the adapter before its bitmaps are recycled.
			albumAdapter.refresh(null);
			albumAdapter.recycleBitMaps(true);
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
