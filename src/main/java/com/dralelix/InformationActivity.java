/*
 * Shows a detail page for one place, using the "from" extra to pick the source: "travel" reads a
 * CategoryDao and its stored details, and any other value reads a SubCategoryPOIDao passed as
 * "data". Both paths fill the title, address and description views, hiding blank ones, and wire a
 * telephone button that opens a confirmation popup and a plan icon that opens PlanActivity. When
 * the item carries a "lat,long" string, an osmdroid MapView is built, backed by the offline
 * MBTiles file when it is present and large enough, otherwise by the default provider, and one pin
 * overlay is added. The travel path also loads a header image on a worker thread through down(),
 * which reads a cached file or downloads and caches one; the shared bitmap field is recycled in
 * onDestroy.
 */
package com.dralelix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelix.Dao.BooKDao;
import com.dralelix.Dao.CategoryDao;
import com.dralelix.Dao.CategoryDetailsDao;
import com.dralelix.Dao.SubCategoryPOIDao;
import com.dralelix.businesslayer.VDMBookBL;
import com.dralelix.businesslayer.VDMCategoryBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.utilities.LogUtils;
import com.dralelix.utilities.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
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

public class InformationActivity extends BaseActivity {
	private LinearLayout llInfomation;
	private ImageView ivPlan, ivMapImage, ivImage;
	private RelativeLayout rlMap;
	private TextView tvTitle, tvAddress1, tvAddress2, tvAddress3, tvInfoTitle,
			tvAccro, tvDescription;
	private LinearLayout llForButton;
	private Button btnWebsite, btnTelephone;
	/**
	 * Written by the image thread started in addInfoTravel, read by the runnable it posts to the
	 * UI thread, and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	private String strFrom;
	private List<Overlay> ovelayList;
	/**
	 * Category details for the travel path; only the element at index 0 is ever read.
	 */
	private Vector<CategoryDetailsDao> vecCatDetail;
	/**
	 * Pixels per dp, set at the end of initializeControls; down() scales with it, so it must be
	 * set before the image thread starts, which initialize's call order ensures.
	 */
	private float px;

	/** Provider of tiles based on a file. */
	private MapTileProviderArray mProvider;
	/**
	 * The single file-archive module inside mProvider, created in mapBeginConfig.
	 */
	private MapTileModuleProviderBase moduleProvider;
	private MapView osMap;
	private ResourceProxy mResourceProxy;
	/** Tile source for the offline MBTiles map */
	private XYTileSource MBTILESRENDER = new XYTileSource("mbtiles",
			ResourceProxy.string.offline_mode, 0, 17, 256, ".png",
			"http://i.dont.care.org/");

	/**
	 * Inflates the info layout into llMiddle, binds the views, then dispatches on "from". The
	 * extra must be present, since a null strFrom would throw here, and the comparison ignores
	 * case.
	 */
	@Override
	public void initialize() {
		llInfomation = (LinearLayout) inflater.inflate(R.layout.info, null);
		llMiddle.addView(llInfomation, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Must run before either add method, because both write into the views bound here.
		initializeControls();
		strFrom = getIntent().getExtras().getString("from");
		/**
		 * Setting side data by checking WHERE FROM pass. coming from TRAVEL or
		 * BONNE ADDRESSE
		 */
		if (strFrom.equalsIgnoreCase("travel")) {
			addInfoTravel();
		} else {
			addInfoBonnes();
		}
	}

	/**
	 * This method is called when this page is come from the BONNES ADRESSES.
	 * This function get data from last page.
	 */
	private void addInfoBonnes() {
		// llBon belongs to the base layout and is hidden while this page shows a Bonnes item.
		llBon.setVisibility(View.INVISIBLE);
		// Kept final so the click listeners below can capture it.
		final SubCategoryPOIDao objPOI = (SubCategoryPOIDao) getIntent()
				.getSerializableExtra("data");
		// Each text field is shown only when non-null and not blank after trim; otherwise its view
		// is set to GONE so it takes no space.
		if (!(objPOI.poiTitle == null)
				&& !(objPOI.poiTitle.trim().equalsIgnoreCase(""))) {
			tvTitle.setText(objPOI.poiTitle);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		if (!(objPOI.address1 == null)
				&& !(objPOI.address1.trim().equalsIgnoreCase(""))) {
			tvAddress1.setText(objPOI.address1);
		} else {
			tvAddress1.setVisibility(View.GONE);
		}
		if (!(objPOI.address2 == null)
				&& !(objPOI.address2.trim().equalsIgnoreCase(""))) {
			tvAddress2.setText(objPOI.address2);
		} else {
			tvAddress2.setVisibility(View.GONE);
		}
		if (!(objPOI.address3 == null)
				&& !(objPOI.address3.trim().equalsIgnoreCase(""))) {
			// Only the first space is removed, e.g. " 75001 Paris" becomes "75001 Paris".
			tvAddress3.setText(objPOI.address3.replaceFirst(" ", ""));
		} else {
			tvAddress3.setVisibility(View.GONE);
		}
		if (!(objPOI.poiCtCt == null)
				&& !(objPOI.poiCtCt.trim().equalsIgnoreCase(""))) {
			btnTelephone.setVisibility(View.VISIBLE);
			btnTelephone.setText(objPOI.poiCtCt);
			// A tap passes the number to showPopup with CALL_NUMBER, so the call happens only
			// after the user confirms in the popup.
			btnTelephone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopup(getResources().getString(R.string.Appel),
							getResources().getString(R.string.appealle) + " "
									+ objPOI.poiCtCt
									+ getResources().getString(
											R.string.cette_action),
							AppConstants.CALL_NUMBER, objPOI.poiCtCt, true,
							true);
				}
			});

		} else {
			btnTelephone.setVisibility(View.GONE);
		}

		// poiWeb must not be null; an empty string hides the website button.
		if (objPOI.poiWeb.equalsIgnoreCase("")) {
			btnWebsite.setVisibility(View.GONE);
		} else {
			btnWebsite.setVisibility(View.VISIBLE);
			btnWebsite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent webIntent = new Intent(InformationActivity.this,
							ApplicationBrowzer.class);
					// The page opens in the app's ApplicationBrowzer activity, with the address
					// passed as the "url" extra.
					webIntent.putExtra("url", objPOI.poiWeb);
					startActivity(webIntent);
					overridePendingTransition(R.anim.push_up_in11,
							R.anim.hold);
				}
			});
		}

		tvInfoTitle.setText(objPOI.poiTitle);
		tvAccro.setText(objPOI.accro);
		tvDescription.setText(objPOI.description);

		// poiGps must not be null; the plan icon and the map appear only when it is non-empty.
		if (!objPOI.poiGps.equalsIgnoreCase("")) {
			/**
			 * Plan localisation image are displayed here after clacking on
			 * LOCALISATION
			 */
			ivPlan.setVisibility(View.VISIBLE);
			ivPlan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent planIntent = new Intent(InformationActivity.this,
							PlanActivity.class);
					planIntent.putExtra("from", "info");
					planIntent.putExtra("point", objPOI);
					startActivity(planIntent);
					overridePendingTransition(R.anim.top_to_bottom_in,
							R.anim.hold);
					// This activity is added to AppConstants.listActivity each time the plan is
					// opened, so repeated taps add it again.
					AppConstants.listActivity.add(InformationActivity.this);
				}
			});

			// Expects "lat,long", e.g. "48.85,2.35" gives latitude 48.85 and longitude 2.35; a
			// string with no comma or non-numeric parts throws.
			String[] strLatLong = objPOI.poiGps.split("\\,");
			final double latitude = Double.parseDouble(strLatLong[0]);
			final double longitude = Double.parseDouble(strLatLong[1]);
			// map
			rlMap.setVisibility(View.VISIBLE);
			BooKDao book = new VDMBookBL().getBook(AppConstants.BOOK_ID);
			// Takes the text from the last "/" to the end, e.g. ".../maps/city.mbtiles" gives
			// "/city.mbtiles", with the slash kept.
			String strMap = book.bookMapUrl.substring(
					book.bookMapUrl.lastIndexOf("/"), book.bookMapUrl.length());
			File mapFile = new File(FileManager.getFileForMbtile(), strMap);

			mResourceProxy = new DefaultResourceProxyImpl(
					getApplicationContext());
			// The offline archive is used only when the file exists and is at least bookMapSize
			// bytes; otherwise a MapView with the default tile provider and 256-pixel tiles is
			// created.
			if (mapFile.exists()
					&& mapFile.length() >= Tools.str2Long(book.bookMapSize)) {
				DatabaseHelper.create(book.bookMapUrl);
				mapBeginConfig(mapFile);
			} else {
				osMap = new MapView(InformationActivity.this, 256);
			}

			// One of the branches above has always assigned osMap by this point.
			osMap.setMultiTouchControls(true);
			final IGeoPoint point = new GeoPoint(latitude, longitude);
			OverlayItem item = new OverlayItem("", "", new GeoPoint(latitude,
					longitude));
			ArrayList<OverlayItem> listItem = new ArrayList<OverlayItem>();
			listItem.add(item);
			VDMCategoryBL blCat = new VDMCategoryBL();
			// The pin image comes from the subcategory's picture name, resolved to a drawable by
			// getPinImage.
			String strPin = blCat.getSubCategoryPic(objPOI.assocCatSubId);
			addMarker(listItem, getResources().getDrawable(getPinImage(strPin)));

			// The overlay is attached before the map joins rlMap, so the pin is drawn on the first
			// layout.
			rlMap.addView(osMap, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			// Centers at once, then the Handler, tied to the calling thread's looper, animates to
			// the same point 1000 ms later.
			osMap.getController().setCenter(point);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					osMap.getController().animateTo(point);

				}
			}, 1000);
		}
	}

	/**
	 * Wraps the items in an icon overlay using the given marker, appends it to osMap's overlays
	 * and sets zoom 10. osMap and mResourceProxy must already be set. Both gesture callbacks
	 * return true, so taps and long presses on the pin are consumed and trigger nothing else.
	 */
	private void addMarker(ArrayList<OverlayItem> items, Drawable marker) {
		ItemizedOverlay<OverlayItem> mMyLocationOverlay = new ItemizedIconOverlay<OverlayItem>(
				items, marker,
				new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
					@Override
					public boolean onItemSingleTapUp(final int index,
							final OverlayItem item) {
						return true;
					}

					@Override
					public boolean onItemLongPress(final int index,
							final OverlayItem item) {
						return true;
					}
				}, mResourceProxy);
		osMap.getOverlays().add(mMyLocationOverlay);
		osMap.getController().setZoom(10);
	}

	/**
	 * Basic initialize required to map configuration
	 */
	private void mapBeginConfig(File mapFile) {
		// Puts the MBTiles database in a one-element archive array, wraps it in a file-archive
		// module using MBTILESRENDER's zoom range 0 to 17 and 256-pixel PNG tiles, and builds a
		// MapView over that provider. mResourceProxy must be created first, because the MapView
		// takes it.
		final SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(
				this);
		final IArchiveFile[] archives = new IArchiveFile[1];
		archives[0] = MBTilesFileArchive.getDatabaseFileArchive(mapFile);
		moduleProvider = new MapTileFileArchiveProvider(simpleReceiver,
				MBTILESRENDER, archives);
		mProvider = new MapTileProviderArray(MBTILESRENDER, null,
				new MapTileModuleProviderBase[] { moduleProvider });

		osMap = new MapView(InformationActivity.this, 256, mResourceProxy,
				mProvider);

	}

	/**
	 * This method is called when this page is come from the TRAVEL. This
	 * function get data from last page.
	 */
	private void addInfoTravel() {
		LogUtils.errorLog("Entered Tel", "Clicked");
		final CategoryDao objCatDao = (CategoryDao) getIntent()
				.getSerializableExtra("category");
		VDMCategoryBL blCat = new VDMCategoryBL();
		// Details are looked up by catId and dayId; when the result is null only tvInfoTitle is
		// set and every other view keeps its layout default.
		vecCatDetail = blCat.getCategoryDetail(objCatDao.catId,
				objCatDao.dayId);

		tvInfoTitle.setText(objCatDao.catSubTitle);
		/* Image loading using thread */
		if (vecCatDetail != null) {
			// Decoding or downloading runs off the UI thread, and only the view update is posted
			// back with runOnUiThread. vecCatDetail must be non-empty, because index 0 is read on
			// both threads.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A null result here, from down() failing, makes the posted runnable hide
					// ivImage.
					bitmap = down(vecCatDetail.get(0).image);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null) {
								// Set as the background, so the drawable is stretched to the
								// view's bounds.
								ivImage.setBackgroundDrawable(new BitmapDrawable(
										bitmap));
								ivImage.setVisibility(View.VISIBLE);
							} else {
								ivImage.setVisibility(View.GONE);
							}
						}
					});
				}
			}).start();
			/* Setting data to the field */
			if (!(vecCatDetail.get(0).title == null)
					&& !(vecCatDetail.get(0).title.trim().equalsIgnoreCase(""))) {
				tvTitle.setText(vecCatDetail.get(0).title);
			} else {
				tvTitle.setVisibility(View.GONE);
			}

			if (!(vecCatDetail.get(0).address1 == null)
					&& !(vecCatDetail.get(0).address1.trim()
							.equalsIgnoreCase(""))) {
				tvAddress1.setText(vecCatDetail.get(0).address1);
			} else {
				tvAddress1.setVisibility(View.GONE);
			}
			if (!(vecCatDetail.get(0).address2 == null)
					&& !(vecCatDetail.get(0).address2.trim()
							.equalsIgnoreCase(""))) {
				tvAddress2.setText(vecCatDetail.get(0).address2);
			} else {
				tvAddress2.setVisibility(View.GONE);
			}
			if (!(vecCatDetail.get(0).address3 == null)
					&& !(vecCatDetail.get(0).address3.trim()
							.equalsIgnoreCase(""))) {
				tvAddress3.setText(vecCatDetail.get(0).address3.replaceFirst(
						" ", ""));
			} else {
				tvAddress3.setVisibility(View.GONE);
			}

			tvDescription.setText(vecCatDetail.get(0).description);
			// catGps must not be null; an empty value skips both the plan icon and the map.
			if (!objCatDao.catGps.equalsIgnoreCase("")) {

				/**
				 * Plan localisation image are displayed here after clicking on
				 * localisation
				 */
				ivPlan.setVisibility(View.VISIBLE);
				ivPlan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent planIntent = new Intent(
								InformationActivity.this, PlanActivity.class);
						planIntent.putExtra("from", "info");
						planIntent.putExtra("point", objCatDao);
						startActivity(planIntent);
						overridePendingTransition(R.anim.top_to_bottom_in,
								R.anim.hold);
						AppConstants.listActivity
								.add(InformationActivity.this);
					}
				});
				/* get latitude and lonitude from the information */
				String[] strLatLong = objCatDao.catGps.split("\\,");
				final double latitude = Double.parseDouble(strLatLong[0]);
				final double longitude = Double.parseDouble(strLatLong[1]);

				/* Setting up the map to show map */
				rlMap.setVisibility(View.VISIBLE);
				mResourceProxy = new DefaultResourceProxyImpl(
						getApplicationContext());

				BooKDao book = new VDMBookBL().getBook(AppConstants.BOOK_ID);
				// Here the name starts after the last "/", e.g. ".../maps/city.mbtiles" gives
				// "city.mbtiles".
				String strMap = book.bookMapUrl.substring(
						book.bookMapUrl.lastIndexOf("/") + 1,
						book.bookMapUrl.length());
				File mapFile = new File(FileManager.getFileForMbtile(), strMap);

				// Here the file only needs to be at least bookMapSize bytes. Any exception while
				// opening the archive falls back to the default MapView.
				if (mapFile.exists()
						&& mapFile.length() >= Tools.str2Long(book.bookMapSize)) {
					DatabaseHelper.create(book.bookMapUrl);
					try {
						mapBeginConfig(mapFile);
					} catch (Exception e) {
						e.printStackTrace();
						osMap = new MapView(InformationActivity.this, 256);

					}
				} else {
					osMap = new MapView(InformationActivity.this, 256);
				}

				osMap.setMultiTouchControls(true);
				final IGeoPoint point = new GeoPoint(latitude, longitude);
				OverlayItem item = new OverlayItem("", "", new GeoPoint(
						latitude, longitude));
				ArrayList<OverlayItem> listItem = new ArrayList<OverlayItem>();
				listItem.add(item);
				// The pin is chosen from catPicto ignoring case: H, T, V and P each have their own
				// pin, and any other value, including empty, keeps the sortir pin. catPicto must
				// not be null.
				int drawbale = R.drawable.img_pin_sortir;
				if (objCatDao.catPicto.equalsIgnoreCase("H")) {
					drawbale = R.drawable.img_pin_hebergement;
				} else if (objCatDao.catPicto.equalsIgnoreCase("T")) {
					drawbale = R.drawable.img_pin_vol;
				} else if (objCatDao.catPicto.equalsIgnoreCase("V")) {
					drawbale = R.drawable.img_pin_loc_car;
				} else if (objCatDao.catPicto.equalsIgnoreCase("P")) {
					drawbale = R.drawable.img_pin_carnet;
				}
				addMarker(listItem, getResources().getDrawable(drawbale));
				rlMap.addView(osMap, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// This path only centers the map, with no delayed animation.
				osMap.getController().setCenter(point);
			}
			LogUtils.errorLog("Text Tel", "Setted " + objCatDao.contact);
			// contact must not be null; an empty value hides the phone button.
			if (!objCatDao.contact.equalsIgnoreCase("")) {
				btnTelephone.setVisibility(View.VISIBLE);
				btnTelephone.setText(objCatDao.contact);
				btnTelephone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.errorLog("Clicked Tel", "Clicked");
						showPopup(getResources().getString(R.string.Appel),
								getResources().getString(R.string.appealle)
										+ " " + objCatDao.contact
										+ getResources().getString(
												R.string.cette_action),
								AppConstants.CALL_NUMBER, objCatDao.contact,
								true, true);
					}
				});

			} else {
				btnTelephone.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns a bitmap scaled to device width minus 30 dp by 180 dp, or null after any exception.
	 * A file that already exists is decoded and scaled. Otherwise the URL is downloaded, scaled,
	 * saved to that file and returned, so later calls take the file path. The two paths read the
	 * width from different sources: VoyageursPreferences and AppConstants.DEVICE_WIDTH. For
	 * example, a width of 1080 with px 3 gives 1080 − 90 = 990 by 540. A file that fails to decode
	 * yields null, which makes createScaledBitmap throw, so the method returns null.
	 */
	private Bitmap down(String actual_url) {
		Bitmap bitmap = null;
		Bitmap scaledBitmap;
		try {
			File extBookHotel = FileManager
					.getFileForBookImage(actual_url);
			if (extBookHotel.exists()) {
				bitmap = BitmapFactory.decodeFile(extBookHotel
						.getAbsolutePath());
				scaledBitmap = Bitmap.createScaledBitmap(bitmap,
						(int) (VoyageursPreferences.getDeviceWidth(this) - 30
								* px), (int) (180 * px), true);
				// An image already at that size comes back as the same bitmap, which is shown.
				if (scaledBitmap != bitmap)
					recycleBitmap(bitmap);
			} else {
				URL conurl = new URL(actual_url);
				HttpURLConnection ucon = (HttpURLConnection) conurl
						.openConnection();
				InputStream is = ucon.getInputStream();

				if (is != null) {
					Bitmap downloaded = BitmapFactory.decodeStream(is);
					bitmap = Bitmap.createScaledBitmap(downloaded,
							(int) (AppConstants.DEVICE_WIDTH - 30 * px),
							(int) (180 * px), true);
					// PNG is lossless, so the quality value 90 has no effect on the saved file.
					OutputStream out = new FileOutputStream(extBookHotel);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();
					// createScaledBitmap can return its input unchanged, so the source is recycled
					// only when it is a separate object.
					if (downloaded != bitmap)
						recycleBitmap(downloaded);
					is.close();
				}
				ucon.disconnect();
				scaledBitmap = bitmap;
			}

		} catch (Exception e) {
			e.printStackTrace();
			scaledBitmap = null;
		}
		return scaledBitmap;
	}

	/**
	 * Binds the info layout's views, applies the fonts, then adjusts the shared bars from
	 * BaseActivity: it hides the title bar, shows the carnet tab as off and the compte tab as on,
	 * and makes llContact clickable.
	 */
	private void initializeControls() {
		ivPlan = (ImageView) llInfomation.findViewById(R.id.ivPlan);
		ivMapImage = (ImageView) llInfomation.findViewById(R.id.ivMapImage);
		rlMap = (RelativeLayout) llInfomation.findViewById(R.id.rlMap);
		tvTitle = (TextView) llInfomation.findViewById(R.id.tvTitle);
		tvAddress1 = (TextView) llInfomation.findViewById(R.id.tvAddress1);
		tvAddress2 = (TextView) llInfomation.findViewById(R.id.tvAddress2);
		tvAddress3 = (TextView) llInfomation.findViewById(R.id.tvAddress3);
		tvAccro = (TextView) llInfomation.findViewById(R.id.tvAccro);
		llForButton = (LinearLayout) llInfomation
				.findViewById(R.id.llForButtons);
		btnTelephone = (Button) llInfomation.findViewById(R.id.btnTelephone);
		btnWebsite = (Button) llInfomation.findViewById(R.id.btnWebsite);
		ivImage = (ImageView) llInfomation.findViewById(R.id.ivImage);
		tvDescription = (TextView) llInfomation
				.findViewById(R.id.tvDescription);
		tvInfoTitle = (TextView) llInfomation.findViewById(R.id.tvInfoTitle);

		tvTitle.setTypeface(AppConstants.Roboto_Hinted_Normal);
		tvAddress1.setTypeface(AppConstants.Roboto_Hinted_Normal);
		tvAddress2.setTypeface(AppConstants.Roboto_Hinted_Normal);
		tvAddress3.setTypeface(AppConstants.Roboto_Hinted_Normal);
		tvAccro.setTypeface(AppConstants.Roboto_Hinted_Bold);

		tvTittle.setVisibility(View.GONE);
		llTopTitle.setVisibility(View.GONE);

		llPlan.getChildAt(0)
				.setBackgroundResource(R.drawable.btn_tabbar_carnet_off);
		llContact.getChildAt(0)
				.setBackgroundResource(R.drawable.btn_tabbar_compte_on);
		llContact.setClickable(true);
		llContact.setEnabled(true);
		// The number of pixels in 1 dp, e.g. 3.0 on a 480-dpi screen.
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Removes the callbacks from the image view's drawables so they no longer reference the view,
	 * then recycles the bitmap loaded for this page.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ivImage != null) {
			if (ivImage.getDrawable() != null) {
				ivImage.getDrawable().setCallback(null);
			}
			if (ivImage.getBackground() != null) {
				ivImage.getBackground().setCallback(null);
			}
		}
		recycleBitmap(bitmap);
	}

	/**
	 * Recycles bmp only when it is non-null and not already recycled, so calling it twice on the
	 * same bitmap does nothing the second time.
	 */
	public void recycleBitmap(Bitmap bmp) {
		if (bmp != null) {
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(bmp);
			if (weak.get() != null
					&& !weak.get().isRecycled()) {
				weak.get().recycle();
				weak.enqueue();
			}
		}

	}
}
