/*
 * Shows the user's photos in two views that swap with a 3D flip: a grid grouped by date, and an
 * osmdroid map with each photo's thumbnail placed at its GPS position and joined by a dashed line.
 * initialize loads the photo list, wires the tab listeners, builds the map and adds it to its
 * container, in that order. Decoded bitmaps are kept in two maps keyed by absolute file path, one
 * for the grid and one for the map, and are recycled on scroll, pause and destroy. onResume
 * refills the grid and resets the flag that makes the map thumbnails be rebuilt on the next visit
 * to the Lieux tab.
 */
package com.dralelix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelix.Dao.BooKDao;
import com.dralelix.Dao.PhotoDao;
import com.dralelix.animation.Rotate3dAnimation;
import com.dralelix.businesslayer.VDMBookBL;
import com.dralelix.businesslayer.VDMPhotoBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.utilities.LogUtils;
import com.dralelix.utilities.Tools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;

/**
 * The Class AlbumActivity. It shows the photos list.
 */
public class AlbumActivity extends MainBase {

	/** The grid view. */
	private GridView gridView;

	/** The btn photo. */
	private Button btnPhoto, 
	/** The btn switch album. */
	btnSwitchAlbum,    
	/** The btn switch lieux. */
	btnSwitchLieux;

	/** The ll album. */
	private LinearLayout llAlbum, 
	/** The ll lieux. */
	llLieux,    
	/** The ll for drag drop. */
	llForDragDrop,      
	/** The ll album gallery. */
	llAlbumGallery, 
	/** The ll main layout. */
	llMainLayout;
	
	/**
	 * Created in mapBeginConfig, either over an offline tile archive or with the default tile
	 * source; it must exist before loadUI and setMapListener run.
	 */
	private MapView mOsmv;
	/**
	 * Loaded only on the first Lieux click after each resume, and reused by the zoom listener; it
	 * is null until then, which showAlbumOnMap accepts.
	 */
	private Vector<PhotoDao> vecPhotomap;
	private ResourceProxy mResourceProxy;
	private MapTileProviderArray mProvider;
	/**
	 * Tile source named "mbtiles" covering zoom 0 to 17 with 256-pixel .png tiles; the same
	 * instance is given to the archive provider and to the provider array.
	 */
	private XYTileSource MBTILESRENDER = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 0, 17, 256, ".png",
			"");

	/** The tv album. */
	private TextView tvAlbum;

	/** The inflater. */
	private LayoutInflater inflater;

	/** The image adapter. */
	private ImageAdapter imageAdapter;

	/** The is lieux click. */
	private boolean isLieuxClick = false, isPaused, isMapCreated;

	/** The vec photo dao. */
	private Vector<PhotoDao> vecPhotoDao;

	/** The vec album view. */
	private Vector<View> vecAlbumView;
	
	/** The vec album view map. */
	private Vector<View> vecAlbumViewMap;
	
	private LinearLayout.LayoutParams layoutParams;

	/** The cache. */
	private ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	/**
	 * Holds only map thumbnails; the adapter's recycleBitMaps walks only the grid cache, so it
	 * never recycles a bitmap that a map cell still shows.
	 */
	private ConcurrentHashMap<String, Bitmap> cacheMap = new ConcurrentHashMap<String, Bitmap>();
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dralelix.MainBase#initialize()
	 */
	@Override
	public void initialize() {
		// The layout must be set before initializeControls looks up its views.
		setContentView(R.layout.album);
		inflater = getLayoutInflater();
		// The list is read once; onResume gives this same vector back to the adapter after onPause
		// has emptied it.
		vecPhotoDao = new VDMPhotoBL().getPhotoAlbum();
		initializeControls();
		vecAlbumView = new Vector<View>();
		vecAlbumViewMap = new Vector<View>();

		// The adapter is stored in a field so that the scroll listener and the lifecycle methods
		// can reach it.
		gridView.setAdapter(imageAdapter = new ImageAdapter(vecPhotoDao));

		/**
		 * A click event of parent Album tab.
		 */
		llAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing when the album is already showing; position -1 makes SwapViews take
				// its grid branch.
				if (isLieuxClick) {
					btnSwitchAlbum
							.setBackgroundResource(R.drawable.btn_tabbar_switch_album_on);
					btnSwitchLieux
							.setBackgroundResource(R.drawable.btn_tabbar_switch_lieux_off);
					applyRotation(-1, 0, -90);
					isLieuxClick = false;
				}

			}
		});

		/**
		 * A click event of parent Lieux tab
		 */
		llLieux.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isLieuxClick) {
					btnSwitchAlbum
							.setBackgroundResource(R.drawable.btn_tabbar_switch_album_off);
					btnSwitchLieux
							.setBackgroundResource(R.drawable.btn_tabbar_switch_lieux_on);
					// The thumbnails are placed once per resume; once isMapCreated is true, later
					// rebuilds from the zoom listener no longer recentre the map.
					if(!isMapCreated){					
						vecPhotomap=new VDMPhotoBL().getPhotoMap();						
						showAlbumOnMap(vecPhotomap);						
						isMapCreated=true;
					}
					// Position 0 is above -1, so SwapViews shows the map container.
					applyRotation(0, 0, -90);
					isLieuxClick = true;
				}

			}
		});

		// A click event of Tab switch lieux
		btnSwitchLieux.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegating to the parent tab keeps the state change and its guard in one
				// listener.
				llLieux.performClick();
			}
		});

		// A click event of Tab switch album
		btnSwitchAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llAlbum.performClick();
			}
		});

		// A click event of Tab Photo
		btnPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Creating animation.
				Animation animation = AnimationUtils.loadAnimation(
						AlbumActivity.this, R.anim.push_up_out11);
				// Replaces the duration defined in the animation resource.
				animation.setDuration(600);
				findViewById(R.id.llMain).startAnimation(animation);

				// Going to camera preview after a delay.
				// The camera screen starts 450 ms in, before the 600 ms push-up animation ends.
				// Its transition is suppressed and this activity is finished so it does not remain
				// beneath.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(AlbumActivity.this,
								CameraCapture.class);
						startActivity(intent);
						overridePendingTransition(0, 0);
						finish();
						AppConstants.isNoFlip = true;

					}
				}, 450);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every scroll state change and scroll frame frees the cached bitmaps whose paths
				// are not on a visible cell, so the grid cache stays close to what is on screen; a
				// freed cell is decoded again in getView.
				imageAdapter.recycleBitMaps(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				imageAdapter.recycleBitMaps(false);
			}
		});
		// Order matters: mapBeginConfig creates mOsmv, loadUI puts it in its container, and only
		// then can the map listener below be set.
		mapBeginConfig();
		loadUI();
		AppConstants.listActivityForCamera.add(this);
	
		mOsmv.setMapListener(new MapListener() {

			@Override
			public boolean onZoom(ZoomEvent zoomEvent) {
				int zoomLevel = zoomEvent.getZoomLevel();
				// Zooming to 22 is sent back to level 21.
				if(zoomLevel==22)
					   	mOsmv.getController().setZoom(21);
				LogUtils.errorLog("zoomLevel", zoomEvent.getZoomLevel()+"");
				// Every zoom clears all thumbnail views and places them again from vecPhotomap;
				// their bitmaps come from cacheMap, so files are not decoded a second time.
				mOsmv.removeAllViews();
				showAlbumOnMap(vecPhotomap);
				mOsmv.invalidate();
				return false;
			}

			@Override
			public boolean onScroll(ScrollEvent event) {
				
				return false;
			}

		});

		
	}

	/**
	 * Show album on map.
	 *
	 * @param vecPhoto the vec photo
	 */
	private void showAlbumOnMap(final Vector<PhotoDao> vecPhoto) {
		
	
		Paint mPaint;
		// The yellow colour given here is replaced by the paint set just below.
		PathOverlay myPath = new PathOverlay(Color.rgb(255, 255, 0), this);
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setColor(Color.RED );
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3);
		// This second style call overrides FILL_AND_STROKE, so the path is only stroked, with
		// 10-pixel dashes and 20-pixel gaps.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		myPath.setPaint(mPaint);
		
		// With a null list no cells are built, but an empty path overlay is still added at the
		// end.
		if (vecPhoto != null)
			for (int i = 0; i < vecPhoto.size(); i++) {
				File f = new File(vecPhoto.get(i).url);
				final LinearLayout llAlbumCell = (LinearLayout) inflater
						.inflate(R.layout.album_cell, null);

				// Each cell is kept so that recycleBitmaps can detach its drawables' callbacks.
				vecAlbumViewMap.add(llAlbumCell);

				ImageView ivImage = (ImageView) llAlbumCell
						.findViewById(R.id.ivImage);
				TextView tvDate = (TextView) llAlbumCell
						.findViewById(R.id.tvDate);

				tvDate.setVisibility(View.GONE);				

				// On a device 480 wide the cell's inner padding becomes 14, 11, 13 and 11, each
				// multiplied by px.
				if (VoyageursPreferences
						.getDeviceWidth(AlbumActivity.this) == 480) {
					LinearLayout ll = (LinearLayout) llAlbumCell
							.findViewById(R.id.llImageDate);
					ll.setPadding((int) (14 * px), (int) (11 * px),
							(int) (13 * px), (int) (11 * px));
				}

				// A file that fails to decode gives null; nothing is cached, the cell gets an
				// empty BitmapDrawable, and decoding is tried again on the next rebuild.
				if (cacheMap.containsKey(f.getAbsolutePath())) {
					ivImage.setBackgroundDrawable(new BitmapDrawable(
							cacheMap.get(f.getAbsolutePath())));
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(f
							.getAbsolutePath());
					if (bitmap != null)
						cacheMap.put(f.getAbsolutePath(), bitmap);
					ivImage.setBackgroundDrawable(new BitmapDrawable(
							bitmap));
				}

				// Final copy of the index for the click listener to read.
				final int iPos = i;

				llAlbumCell.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {						
						Intent intent = new Intent(AlbumActivity.this,
								FolderActivity.class);
						intent.putExtra("from", "map");
						// FolderActivity receives "map" as its source together with the photo's
						// raw gps string.
						intent.putExtra("gps", vecPhoto.get(iPos).gps);
						startActivity(intent);

						}
				});

				try {
					// The gps string is read as "lat,lng"; for example "48.85,2.35" gives 48.85
					// and 2.35. A missing comma or a bad number throws, and the catch leaves that
					// photo off both the map and the path, though its cell stays in
					// vecAlbumViewMap.
					String gpsSplit[] = vecPhoto.get(i).gps.split(",");
			
					double lat = Double.parseDouble(gpsSplit[0]);
					double lng = Double.parseDouble(gpsSplit[1]);
					GeoPoint gpoint = new GeoPoint(lat, lng);
					
					// The cell is anchored centred on the geopoint with no offset, so the MapView
					// moves it as the map pans and zooms.
					org.osmdroid.views.MapView.LayoutParams mapParams = new org.osmdroid.views.MapView.LayoutParams(
							MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT, gpoint,
							MapView.LayoutParams.CENTER, 0, 0);
					llAlbumCell.setLayoutParams(mapParams);
					mOsmv.addView(llAlbumCell);
					// On the first build each valid point recentres the map, so it ends up centred
					// on the last photo that parsed.
					if(!isMapCreated){
						mOsmv.getController().setCenter(gpoint);
					}
					// The line joins the points in list order.
					myPath.addPoint(gpoint);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		mOsmv.getOverlays().add(myPath);

	}

	/**
	 * Create the map view, using the offline tiles of the book when they are fully downloaded.
	 */

	private void mapBeginConfig() {
		// Reads the current book, whose map URL and expected size decide which tile provider is
		// used.
		BooKDao book = new VDMBookBL().getBook(AppConstants.BOOK_ID);
		
		// For the one book id tested below, the name stays "t" and is not taken from the map URL.
		String fileName="t";
		
		if(!AppConstants.BOOK_ID.equalsIgnoreCase("889503"))
		fileName = book.bookMapUrl.substring(
				book.bookMapUrl.lastIndexOf("/") , book.bookMapUrl.length());

		File f = new File(FileManager.getFileForMbtile(),fileName);

		mResourceProxy = new DefaultResourceProxyImpl(getApplicationContext());
		// The archive is used only when the file exists and is at least the expected size; a
		// missing or shorter file falls back to the default MapView.
		if (f.exists()
				&& f.length() >= Tools.str2Long(book.bookMapSize)) {
			DatabaseHelper.create(book.bookMapUrl);
			SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(
					this);
			IArchiveFile[] files = { MBTilesFileArchive
					.getDatabaseFileArchive(f) };

			MapTileModuleProviderBase moduleProvider = new MapTileFileArchiveProvider(
					simpleReceiver, MBTILESRENDER, files);

			// The provider array has only the archive module, so tiles come only from the
			// downloaded file.
			mProvider = new MapTileProviderArray(MBTILESRENDER, null,
					new MapTileModuleProviderBase[] { moduleProvider });

			mOsmv = new MapView(this, 256, mResourceProxy, mProvider);
			mOsmv.setMultiTouchControls(true);
			// Both branches start at zoom 10.
			mOsmv.getController().setZoom(10);
		} else {
			mOsmv = new MapView(this, 256);
			mOsmv.setMultiTouchControls(true);
			mOsmv.getController().setZoom(10);

		}
	}

	/**
	 * Load ui.
	 */
	private void loadUI() {
		// The map fills its container, which stays hidden until the Lieux tab is shown.
		mOsmv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llForDragDrop.addView(mOsmv);
	}

	/**
	 * Initialize controls.
	 */
	private void initializeControls() {
		btnPhoto = (Button) findViewById(R.id.btnPhoto);
		llAlbumGallery = (LinearLayout) findViewById(R.id.llAlbumGallery);
		llAlbum = (LinearLayout) findViewById(R.id.llAlbum);
		llLieux = (LinearLayout) findViewById(R.id.llLieux);
		llForDragDrop = (LinearLayout) findViewById(R.id.llForDragDrop);
		btnSwitchAlbum = (Button) findViewById(R.id.btnSwitchAlbum);
		btnSwitchLieux = (Button) findViewById(R.id.btnSwitchLieux);
		llMainLayout = (LinearLayout) findViewById(R.id.llMain);
		gridView = (GridView) findViewById(R.id.gridView);
		tvAlbum = (TextView) findViewById(R.id.tvAlbum);
		// Uses the shared bold typeface held in AppConstants.
		tvAlbum.setTypeface(AppConstants.Roboto_Hinted_Bold);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// refresh(null) empties the grid before recycleBitMaps(true) recycles every bitmap in the
		// grid cache.
		super.onDestroy();
		recycleBitmaps();
		imageAdapter.refresh(null);
		imageAdapter.recycleBitMaps(true);

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Bitmaps are released on each pause; onResume hands the list back to the adapter, and the
		// grid decodes its images again.
		recycleBitmaps();
		imageAdapter.refresh(null);
		imageAdapter.recycleBitMaps(true);

	}

	/**
	 * Recycle bitmaps. Normal callback to recycle bitmaps.
	 */
	public void recycleBitmaps() {
		// Removes the gallery children, then clears the callbacks of every cell's foreground and
		// background drawables, first for grid cells and then for map cells.
		llAlbumGallery.removeAllViews();

		for (View view : vecAlbumView) {
			ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);

			if (ivImage != null) {
				if (ivImage.getDrawable() != null)
					ivImage.getDrawable().setCallback(null);

				if (ivImage.getBackground() != null)
					ivImage.getBackground().setCallback(null);
			}
		}
		for (View view : vecAlbumViewMap) {
			ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);

			if (ivImage != null) {
				if (ivImage.getDrawable() != null)
					ivImage.getDrawable().setCallback(null);

				if (ivImage.getBackground() != null)
					ivImage.getBackground().setCallback(null);
			}
		}
		// ConcurrentHashMap lets entries be removed while its key set is iterated; each removed
		// map bitmap is recycled at once.
		Set<String> keys= cacheMap.keySet();
		if(keys !=null){
			for(String key:keys){
				cacheMap.remove(key).recycle();
			}
		}

		vecAlbumView.clear();
		vecAlbumViewMap.clear();
		// The thumbnail views leave the map, but the path overlays stay in its overlay list.
		mOsmv.removeAllViews();
	}

	/**
	 * Apply rotation on flipping of views.
	 * 
	 * @param position
	 *            the position
	 * @param start
	 *            the start
	 * @param end
	 *            the end
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = llMainLayout.getWidth() / 2.0f;
		// The flip turns about the centre of the main layout.
		final float centerY = llMainLayout.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		// Keeps the layout at -90 degrees, edge-on, until SwapViews starts the second half.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The listener carries the position that SwapViews uses to pick which view to show.
		rotation.setAnimationListener(new DisplayNextView(position));

		llMainLayout.startAnimation(rotation);
	}

	/**
	 * Animation listener that swaps the album and map views once the first
	 * half of the flip has ended.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		/** The m position. */
		private final int mPosition;

		/**
		 * Instantiates a new display next view.
		 * 
		 * @param position
		 *            the position
		 */
		private DisplayNextView(int position) {
			mPosition = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting runs the swap on a later pass of the UI thread rather than inside the
			// animation callback.
			llMainLayout.post(new SwapViews(mPosition));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Swaps the album and map views and runs the second half of the flip.
	 */
	private final class SwapViews implements Runnable {

		/** The m position. */
		private final int mPosition;

		/**
		 * Instantiates a new swap views.
		 * 
		 * @param position
		 *            the position
		 */
		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = llMainLayout.getWidth() / 2.0f;
			final float centerY = llMainLayout.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// Position 0 shows the map and -1 shows the grid; both branches then turn the layout
			// from 90 back to 0 degrees.
			if (mPosition > -1) {
				tvAlbum.setText("Lieux");
				gridView.setVisibility(View.GONE);
				llForDragDrop.setVisibility(View.VISIBLE);
				llForDragDrop.requestFocus();
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
			} else {
				tvAlbum.setText("Albums");
				gridView.setVisibility(View.VISIBLE);
				llForDragDrop.setVisibility(View.GONE);
				gridView.requestFocus();
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
			}

			// The second half matches the first half's 500 ms, decelerating where the first
			// accelerates.
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			rotation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

				}
			});

			llMainLayout.startAnimation(rotation);
		}
	}

	/**
	 * The Class ImageAdapter. Adapater class of album
	 */
	class ImageAdapter extends BaseAdapter {

		/** The vec photo. */
		Vector<PhotoDao> vecPhoto;

		/** The inflater. */
		LayoutInflater inflater;

		/**
		 * Instantiates a new image adapter.
		 * 
		 * @param vec
		 *            the vec
		 */
		public ImageAdapter(Vector<PhotoDao> vec) {
			// The vector is held, not copied; refresh replaces it.
			vecPhoto = vec;
			inflater = getLayoutInflater();
		}

		/*
		 * Returns the count of the items.
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		/**************************************************************/
		@Override
		public int getCount() {
			// A null list counts as empty, which is how refresh(null) clears the grid.
			return (vecPhoto == null) ? 0 : vecPhoto.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * Get view of each item.
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		/**************************************************************/
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final PhotoDao photo = vecPhoto.get(position);

			File f = new File(photo.url);
			// A recycled cell is reused and a new one is inflated only when none is given.
			if (convertView == null)
				convertView = inflater.inflate(
						R.layout.album_cell, null);

			ImageView ivImage = (ImageView) convertView
					.findViewById(R.id.ivImage);
			TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);

			// The tag records the shown file's path, which recycleBitMaps reads to tell which
			// cached bitmaps are still on screen.
			ivImage.setTag(f.getAbsolutePath());
			tvDate.setText(photo.strDate);

			if (VoyageursPreferences.getDeviceWidth(AlbumActivity.this) == 480) {
				LinearLayout ll = (LinearLayout) convertView
						.findViewById(R.id.llImageDate);
				ll.setPadding((int) (14 * px), (int) (11 * px),
						(int) (13 * px), (int) (11 * px));
			}

			// A cache hit reuses the decoded bitmap; a failed decode caches nothing and leaves an
			// empty drawable.
			if (cache.containsKey(f.getAbsolutePath())) {
				ivImage.setBackgroundDrawable(new BitmapDrawable(cache.get(f
						.getAbsolutePath())));
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				if (bitmap != null)
					cache.put(f.getAbsolutePath(), bitmap);
				ivImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(AlbumActivity.this,
							FolderActivity.class);
					// FolderActivity receives "album" as its source and the photo's date string.
					intent.putExtra("from", "album");
					intent.putExtra("date", photo.strDate);
					startActivity(intent);
				}
			});

			return convertView;

		}

		/**
		 * Load album view refresh on adapter iteme change.
		 */
		public void refresh(Vector<PhotoDao> vec) {

			vecPhoto = vec;
			notifyDataSetChanged();

		}

		/**
		 * Recycle bit maps.
		 * normal callback to recycle bit maps
		 */
		public void recycleBitMaps(boolean isToClearAll) {
			// For example, with cached paths a, b and c and visible cells showing a and b, a call
			// with false recycles only c, while a call with true recycles all three.
			Vector<WeakReference<Bitmap>> vecBitmap = new Vector<WeakReference<Bitmap>>();
			Vector<String> vecDeletedTags = new Vector<String>();

			for (int i = 0; i < gridView.getChildCount(); i++) {
				ImageView iv = (ImageView) gridView.getChildAt(i)
						.findViewById(R.id.ivImage);
				// Collects the path tag of each visible child.
				vecDeletedTags.add(iv.getTag().toString());
			}
			if (isToClearAll)
				imageAdapter.refresh(null);

			Set<String> keys = cache.keySet();

			for (String path : keys) {
				if (!vecDeletedTags.contains(path) && !isToClearAll) {
					// Removed bitmaps are gathered first and recycled after the loop, each one
					// only if it is still reachable and not already recycled.
					vecBitmap.add(new WeakReference<Bitmap>(cache.remove(path)));
				} else if (isToClearAll) {
					vecBitmap.add(new WeakReference<Bitmap>(cache.remove(path)));
				} else {
					continue;
				}
			}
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
	/**
	 * Draws one dashed red line between two geopoints, projected to screen pixels when the overlay
	 * is drawn.
	 */
	class MyOverlay extends Overlay {
		GeoPoint gP1;
		GeoPoint gP2;

		public MyOverlay(Context ctx, GeoPoint gp1, GeoPoint gp2) {
			super(ctx);
			gP1 = gp1;
			gP2 = gp2;
		}

		@Override
		protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Paint mPaint;
			mPaint = new Paint();
			mPaint.setDither(true);
			mPaint.setColor(Color.RED );
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(2);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setPathEffect(new DashPathEffect(new float[] { 5, 10 }, 0));

			Point p1 = new Point();
			Point p2 = new Point();
			Path path = new Path();
			// Projects with the activity's mOsmv, not with the mapView argument.
			mOsmv.getProjection().toPixels(gP1, p1);
			mOsmv.getProjection().toPixels(gP2, p2);
			// The line runs from the second point to the first.
			path.moveTo(p2.x, p2.y);
			path.lineTo(p1.x, p1.y);
			canvas.drawPath(path, mPaint);

		}

	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		try {

			super.onResume();

			// Setting tabs to album on and lieux off.
			btnSwitchAlbum
					.setBackgroundResource(R.drawable.btn_tabbar_switch_album_on);
			// Each resume starts on the album tab with the map hidden.
			btnSwitchLieux
					.setBackgroundResource(R.drawable.btn_tabbar_switch_lieux_off);

			// Displaying album view
			llAlbumGallery.setVisibility(View.VISIBLE);
			llForDragDrop.setVisibility(View.GONE);
			isLieuxClick = false;
			gridView.setVisibility(View.VISIBLE);
			// Makes the next Lieux click rebuild the thumbnails and recentre the map.
			isMapCreated=false;		
			// Gives the list back to the adapter after onPause emptied it.
			imageAdapter.refresh(vecPhotoDao);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the exit transition and the flip flag, then leaves the back key to the default
			// handling.
			overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);
			AppConstants.forFlipAnimation = 3;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initializeMain() {

	}

}
