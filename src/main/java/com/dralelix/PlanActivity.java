/*
 * Shows a map of points for a book, a day, a category or a single item, chosen by the "from" extra
 * of the launching intent. initialize builds the layout and looks for an offline MBTiles file
 * named after the book's map URL. When that file is complete, mapBeginConfig builds a MapView
 * backed by it; otherwise a default MapView is made. The points are then loaded, on a background
 * thread for "inBook" and "inDate", and mapEndConfig turns them into markers through addOverlays
 * and addOverlay. getGPSCoordinate writes the shared latitude and longitude fields, which every
 * marker builder reads right after calling it, and mOsmv must exist before loadUI and mapEndConfig
 * run.
 */
package com.dralelix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelix.Dao.BaseDao;
import com.dralelix.Dao.BooKDao;
import com.dralelix.Dao.CategoryDao;
import com.dralelix.Dao.SubCategoryPOIDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.businesslayer.VDMBookBL;
import com.dralelix.businesslayer.VDMCategoryBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.utilities.LogUtils;
import com.dralelix.utilities.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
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
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Plan View Of App.
 * 
 * @see BaseActivity
 * 
 */
public class PlanActivity extends BaseActivity {

	private LinearLayout llPlanView;

	private TextView tvPlanTitle;
	private Button btnListe;

	private ResourceProxy mResourceProxy;
	private MapTileProviderArray mProvider;

	private RelativeLayout rlMaplayout;
	private List<Overlay> ovelayList;

	private String strFrom;

	private BaseDao objBaseDao;

	private MapView mOsmv;

	/**
	 * Static, so it outlives this screen; it is filled by the "inDate" or "inBook" thread or by
	 * the category query, and the popup arrow maps marker indexes back into it.
	 */
	public static Vector<SubCategoryPOIDao> vecPOI;
	private Vector<CategoryDao> vecCategory;
	/**
	 * Tile source for the offline file: zoom 0 to 17, 256-pixel PNG tiles.
	 */
	private XYTileSource MBTILESRENDER = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 0, 17, 256, ".png", "");

	/**
	 * Scratch output of getGPSCoordinate; both stay 0 until a coordinate parses, and a failed
	 * parse keeps the previous values.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * isMapZoom is true only until the first zoom event; previoudZooom holds the last raw level
	 * seen and starts at 10, the default zoom.
	 */
	boolean isMapZoom = true;
	private int previoudZooom = 10;
	/**
	 * Start zoom for "travel", equal to the tile source maximum.
	 */
	private int Max_ZOOM_LEVEL = 17;

	@Override
	public void initialize() {
		// The flip-in animation plays once per request, then the flag is reset.
		if (AppConstants.forFlipAnimation == AppConstants.FLIP_ANIMATION) {
			ActivitySwitcher.animationIn(findViewById(R.id.flContainer), getWindowManager());
			AppConstants.forFlipAnimation = 0;
		}
		// Infalte The Content Layout To The Middle Of The Screen
		llPlanView = (LinearLayout) inflater.inflate(R.layout.plan_view, null);
		llMiddle.addView(llPlanView);
		initializeControls();
		// The map file name from the book
		BooKDao book = new VDMBookBL().getBook(AppConstants.BOOK_ID);
		String fileName = "t";
		// For this book id the file name stays "t"; otherwise the substring from the last "/"
		// keeps the slash, e.g. ".../maps/paris.mbtiles" gives "/paris.mbtiles", which File then
		// joins to the tile folder.
		if (!AppConstants.BOOK_ID.equalsIgnoreCase("889503")) {
			fileName = book.bookMapUrl.substring(book.bookMapUrl.lastIndexOf("/"), book.bookMapUrl.length());
		}
		// Map File
		File f = new File(FileManager.getFileForMbtile(), fileName);
		// Map View
		mResourceProxy = new DefaultResourceProxyImpl(getApplicationContext());
		// Every later branch calls strFrom.equalsIgnoreCase, so the intent must carry a "from"
		// extra.
		strFrom = getIntent().getExtras().getString("from");
		Tools.str2Int(book.bookMapSize);
		// A file shorter than the book's stated size is treated as incomplete and the default
		// MapView is used instead.
		if (f.exists() && f.length() >= Tools.str2Long(book.bookMapSize)) {
			DatabaseHelper.create(book.bookMapUrl);
			mapBeginConfig(f);
		} else {
			mOsmv = new MapView(this, 256);
		}
		// Must follow the MapView creation above, since both branches leave mOsmv set.
		if (strFrom.equalsIgnoreCase("travel")) {
			mOsmv.getController().setZoom(Max_ZOOM_LEVEL);
		} else {
			mOsmv.getController().setZoom(10);
		}
		if (strFrom.equalsIgnoreCase("info")) {
			// "info" reads the item from the "point" extra; "travel" reads it from "data".
			objBaseDao = (BaseDao) getIntent().getSerializableExtra("point");
		} else if (strFrom.equalsIgnoreCase("travel")) {
			objBaseDao = (BaseDao) getIntent().getSerializableExtra("data");
		} else if (strFrom.equalsIgnoreCase("inDate")) {
			// The queries run off the UI thread, and mapEndConfig is posted back to it; for this
			// reason the synchronous mapEndConfig call below skips "inBook" and "inDate".
			new Thread(new Runnable() {
				@Override
				public void run() {
					vecCategory = new VDMCategoryBL().getCategoryItemByDayId(AppConstants.DAY_ID);
					vecPOI = new VDMCategoryBL().getAllPOIByDayId(AppConstants.DAY_ID);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mapEndConfig();
						}
					});
				}
			}).start();
		} else if (strFrom.equalsIgnoreCase("inBook")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					vecCategory = new VDMCategoryBL().getCategoryByBookId(AppConstants.BOOK_ID);
					vecPOI = new VDMCategoryBL().getPOIByBookId(AppConstants.BOOK_ID);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mapEndConfig();
						}
					});
				}
			}).start();
		} else if (AppConstants.SUB_CATEGORY_ID != 0 || AppConstants.CATEGORY_ID != 0) {
			vecPOI = new VDMCategoryBL().getSubCategoryPOI(AppConstants.CATEGORY_ID, AppConstants.SUB_CATEGORY_ID);
		}
		// The map is attached before markers are added; for the threaded cases the markers arrive
		// later.
		loadUI();
		if (!(strFrom.equalsIgnoreCase("inBook")) && !(strFrom.equalsIgnoreCase("inDate"))) {
			mapEndConfig();
		}

		// Only "bonnes", "info" with a POI, "inDate" and "inBook" open the list; any other source
		// ignores the click.
		btnListe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (strFrom.equalsIgnoreCase("bonnes")) {
					Intent intent = new Intent(PlanActivity.this,
							BonnesAddress.class);
					intent.putExtra("from", "travel");
					intent.putExtra("catId",AppConstants.CATEGORY_ID);
					intent.putExtra("title", AppConstants.strTitle);
					intent.putExtra("subCatId",AppConstants.SUB_CATEGORY_ID);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,R.anim.hold);
				} else if (strFrom.equalsIgnoreCase("info") && objBaseDao instanceof SubCategoryPOIDao) {
					// Go Back TO Information List Screen
					Intent intent = new Intent(PlanActivity.this,BonnesAddress.class);
					intent.putExtra("from", "plan");
					intent.putExtra("data", objBaseDao);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,R.anim.hold);
				}else if (strFrom.equalsIgnoreCase("inDate") || strFrom.equalsIgnoreCase("inBook")) {
					Intent intent = new Intent(PlanActivity.this,BonnesAddress.class);
					intent.putExtra("from", strFrom);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,R.anim.hold);
				}

			}
		});
	}

	private void mapBeginConfig(File f) {
		try {
			// The zoom levels the file actually contains, used by onZoom to snap.
			final ArrayList<Integer> arrSize = DatabaseHelper.getZoomLevels(f.getAbsolutePath());

			final SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(this);

			final IArchiveFile[] archiveFiles = { MBTilesFileArchive.getDatabaseFileArchive(f) };
			// tiles come from the database
			final MapTileModuleProviderBase moduleProvider = new MapTileFileArchiveProvider(simpleReceiver, MBTILESRENDER,archiveFiles);
			// setup the custom provider with existing renderer
			mProvider = new MapTileProviderArray(MBTILESRENDER, null,new MapTileModuleProviderBase[] { moduleProvider });

			Log.e("", "" + mProvider.getMinimumZoomLevel() + "      "+ mProvider.getMaximumZoomLevel());
			mOsmv = new MapView(this, 256, mResourceProxy, mProvider);
			mOsmv.setMapListener(new MapListener() {
				@Override
				public boolean onZoom(ZoomEvent ze) {
					int level = ze.getZoomLevel();
					Log.e("level", "" + level);

					// Snap to the nearest zoom level available in the tile database
					if (isMapZoom || previoudZooom > level) {
						isMapZoom = false;
						if (!arrSize.contains(level)) {
							for (int i = arrSize.size() - 1; i >= 0; i--) {
								int j = arrSize.get(i);
								if (j < level) {
									mOsmv.getController().setZoom(j);
									break;
								}
							}
						}
					} else {
						if (!arrSize.contains(level)) {
							Iterator it = arrSize.iterator();
							while (it.hasNext()) {
								int i = (Integer) it.next();
								if (i > level) {
									mOsmv.getController().setZoom(i);
									break;
								}
							}
						} else {
							mOsmv.getController().setZoom(level);
						}
					}
					// Stores the raw event level, not the snapped one, so the next event compares
					// against what the user requested.
					previoudZooom = level;
					return false;
				}
				@Override
				public boolean onScroll(ScrollEvent scrollEvent) {
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// A map file that can't be read leaves the plain map.
			mOsmv = new MapView(this, 256);
		}
	}

	/**
	 * Runs on the UI thread once mOsmv exists; clearing first keeps repeated calls from stacking
	 * marker overlays.
	 */
	private void mapEndConfig() {
		/* Enable pinch zoom */
		mOsmv.setMultiTouchControls(true);
		/* Reset the overlays and add the markers */
		ovelayList = mOsmv.getOverlays();
		ovelayList.clear();
		addOverlays();
	}

	/**  
	 * Method : loadUI
	 * Add Map View On Screen
	 * void 
	 */
	private void loadUI() {
		mOsmv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		rlMaplayout.addView(mOsmv);
	}

	/**
	 * Builds the marker items for the points to show and adds the overlay
	 * On Map View
	 **/
	private void addOverlays() {
		// Default pin, kept for a category whose pictogram is none of H, T, V or P.
		int drawable = R.drawable.img_pin_sortir;
		ArrayList<OverlayItem> list = new ArrayList<OverlayItem>();
		// Single-item sources get one marker; an "info" item that is not a POI is handled as a
		// CategoryDao.
		if (strFrom.equalsIgnoreCase("info") || strFrom.equalsIgnoreCase("travel")) {
			OverlayItem item;
			if (strFrom.equalsIgnoreCase("info") && objBaseDao instanceof SubCategoryPOIDao) {
				SubCategoryPOIDao poi = (SubCategoryPOIDao) objBaseDao;
				getGPSCoordinate(poi.poiGps);
				item = new OverlayItem(poi.poiRub, poi.poiTitle, new GeoPoint(latitude, longitude));
				String sImg = new VDMCategoryBL().getSubCategoryPic(poi.assocCatSubId);
				drawable = getPinImage(sImg);
			} else {
				getGPSCoordinate(((CategoryDao) objBaseDao).catGps);
				item = new OverlayItem(((CategoryDao) objBaseDao).catTitle,((CategoryDao) objBaseDao).catSubTitle, new GeoPoint(latitude, longitude));
				item.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
				if (((CategoryDao) objBaseDao).catPicto.equalsIgnoreCase("H")) {
					drawable = R.drawable.img_pin_hebergement;
				} else if (((CategoryDao) objBaseDao).catPicto.equalsIgnoreCase("T")) {
					drawable = R.drawable.img_pin_vol;
				} else if (((CategoryDao) objBaseDao).catPicto.equalsIgnoreCase("V")) {
					drawable = R.drawable.img_pin_loc_car;
				} else if (((CategoryDao) objBaseDao).catPicto.equalsIgnoreCase("P")) {
					drawable = R.drawable.img_pin_carnet;
				}
			}
			item.setMarker(getResources().getDrawable(drawable));
			list.add(item);
		} else if (vecPOI != null) {
			for (SubCategoryPOIDao subCatPOI : vecPOI) {
				if(!(subCatPOI.poiGps.equalsIgnoreCase(""))){
					getGPSCoordinate(subCatPOI.poiGps);
					OverlayItem item = new OverlayItem(subCatPOI.poiRub,subCatPOI.poiTitle, new GeoPoint(latitude, longitude));
					String sImg = new VDMCategoryBL().getSubCategoryPic(subCatPOI.assocCatSubId);
					drawable = getPinImage(sImg);
					item.setMarker(getResources().getDrawable(drawable));
					list.add(item);
				}
			}
		}
		// Centers on the last parsed coordinate, which is the last marker built, or 0,0 if nothing
		// parsed yet.
		IGeoPoint point = new GeoPoint(latitude, longitude);
		mOsmv.getController().setCenter(point);

		// Hotels (pictogram H with a coordinate) are appended after the POI markers, and the first
		// one found recenters the map.
		if (strFrom.equalsIgnoreCase("inDate") || strFrom.equalsIgnoreCase("inBook")) {
			boolean isAvailable = false;
			for (CategoryDao objCat : vecCategory) {
				if (objCat.catPicto.equalsIgnoreCase("H") && objCat.catGps.length() > 0) {
					getGPSCoordinate(objCat.catGps);
					OverlayItem item = new OverlayItem(objCat.catTitle,objCat.catSubTitle, new GeoPoint(latitude, longitude));
					drawable = R.drawable.img_pin_hebergement;
					if (!isAvailable) {
						mOsmv.getController().setCenter(new GeoPoint(latitude, longitude));
					}
					isAvailable = true;
					item.setMarker(getResources().getDrawable(drawable));
					list.add(item);
				}
			}
		}
		LogUtils.errorLog("listSize", "" + list.size());
		addOverlay(list);
	}

	/**
	 * Method : addOverlay with arraylist of items
	 * 
	 * @param items
	 *            : items are arraylist<mapitem> shown with a tap listener
	 *            For The Click Event On Marker void
	 */
	private void addOverlay(final ArrayList<OverlayItem> items) {

		/* Tap listener for the map markers */
		ItemizedOverlay<OverlayItem> mMyLocationOverlay = new ItemizedIconOverlay<OverlayItem>(items,
				new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
					@Override
					public boolean onItemSingleTapUp(final int index,
							final OverlayItem item) {
						LogUtils.errorLog("Plan", "onItemSingleTapUp");

						// Removes the previous popup so only one is shown at a time.
						mOsmv.removeAllViews();
						// This Linear Layout Is Used For Create Popup On Marker
						LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.map_popup, null);
						TextView tvTitle = (TextView) popup.findViewById(R.id.tvPopTitle);
						TextView tvSubTitle = (TextView) popup.findViewById(R.id.tvPopSubTitle);
						ImageView ivLeftArrow = (ImageView) popup.findViewById(R.id.ivLeftArrow);
						tvTitle.setText(item.mTitle);
						tvSubTitle.setText(item.mDescription);
						if (strFrom.equalsIgnoreCase("travel")) {
							ivLeftArrow.setVisibility(View.GONE);
						}
						/* Add Overlay On Map */
						MapView.LayoutParams params = new MapView.LayoutParams(
								MapView.LayoutParams.WRAP_CONTENT,
								MapView.LayoutParams.WRAP_CONTENT, item.getPoint(),
								MapView.LayoutParams.BOTTOM_CENTER, -(int) (15 * px),
								-(int) (65 * px));
						mOsmv.addView(popup, params);
						// The arrow is hidden for "travel" and for markers whose title matches the
						// Hebergement string.
						if (item.mTitle.equalsIgnoreCase(getResources().getString(R.string.Hebergement))) {
							ivLeftArrow.setVisibility(View.GONE);
						}
						ivLeftArrow.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// "info" finishes every tracked activity except
								// InformationActivity, clears the list, then goes back.
								if (strFrom.equalsIgnoreCase("info")) {
									// Go Back TO Information List Screen
									for (Activity actvity : AppConstants.listActivity) {
										if (actvity != null && !(actvity instanceof InformationActivity)) {
											actvity.finish();
										}
									}
									AppConstants.listActivity.clear();
									onBackPressed();
								} else {
									// Go Back TO Information Screen
									Intent intent = new Intent(PlanActivity.this,InformationActivity.class);
									if (strFrom.equalsIgnoreCase("bonnes")||
										strFrom.equalsIgnoreCase("inDate")|| 
										strFrom.equalsIgnoreCase("inBook")) {
										intent.putExtra("from", "bonnes");
										// index is the tapped marker's position in the overlay
										// list, whose first markers are the POIs with coordinates;
										// a hotel's marker after them has no POI.
										SubCategoryPOIDao marked = null;
										int markers = 0;
										for (SubCategoryPOIDao poi : vecPOI) {
											// Example: vecPOI holds A with a coordinate, B without
											// and C with; index 1 picks C, and index 2 (a hotel)
											// matches nothing, so the tap does nothing.
											if (!poi.poiGps.equalsIgnoreCase("") && markers++ == index) {
												marked = poi;
												break;
											}
										}
										if (marked != null) {
											intent.putExtra("data", marked);
											startActivity(intent);
											finish();
										}
									}
								}
							}
						});
						// Returning true stops other overlays from handling the same tap.
						return true; // We 'handled' this event.
					}

					@Override
					public boolean onItemLongPress(int index, OverlayItem item) {
						// Long presses are consumed without action.
						return true;
					}
				}, mResourceProxy);
		mOsmv.getOverlays().add(mMyLocationOverlay);
		// With no markers, the map centers on a fixed coordinate instead of 0,0.
		if (items == null || items.size() == 0) {
			IGeoPoint point = new GeoPoint(-33.9221, 18.4174);
			mOsmv.getController().setCenter(point);
		}
	}

	/**
	 * Expects "lat,lon": "48.85,2.35" gives 48.85 and 2.35. A string without a comma throws after
	 * setting latitude from the first part, which the catch swallows, so longitude keeps its old
	 * value.
	 */
	private void getGPSCoordinate(String gpsCoordinate) {
		try {
			String[] str = gpsCoordinate.split(",");
			latitude = Double.parseDouble(str[0]);
			longitude = Double.parseDouble(str[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method : initializeControls Initialize View Controls. void
	 */
	private void initializeControls() {
		tvPlanTitle = (TextView) llPlanView.findViewById(R.id.tvPlanTitle);
		btnListe = (Button) llPlanView.findViewById(R.id.btnListe);
		rlMaplayout = (RelativeLayout) llPlanView.findViewById(R.id.maplayout);
		llTopTitle.setVisibility(View.GONE);
		tvTittle.setVisibility(View.GONE);

		llPlan.getChildAt(0).setBackgroundResource(R.drawable.btn_tabbar_carnet_off);
		llContact.getChildAt(0).setBackgroundResource(R.drawable.btn_tabbar_compte_on);

		llContact.setClickable(true);
		llContact.setEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		for (Activity actvity : AppConstants.listActivity) {
			if (actvity != null) {
				actvity.finish();
			}
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AppConstants.forFlipAnimation = 2;
			ActivitySwitcher.DURATION = 200;
			ActivitySwitcher.animInAngle1 = -88;
			ActivitySwitcher.animInAngle2 = 0;

			ActivitySwitcher.animOutAngle1 = 0;
			ActivitySwitcher.animOutAngle2 = 88;

			ActivitySwitcher.animationOut(findViewById(R.id.flContainer),getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {

				@Override
				public void onAnimationFinished() {
					PlanActivity.this.onBackPressed();
					PlanActivity.this.overridePendingTransition(0, 0);
				}
			});

		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
}
