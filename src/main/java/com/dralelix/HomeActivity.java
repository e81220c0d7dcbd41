/*
 * Shows the stored books as a cover-flow gallery and runs the download of newly chosen books.
 * onResume takes the books left in AppConstants.alSelectedBooks, appends them to the gallery,
 * locks scrolling and requests each book from BaseWebService on a worker thread. Replies arrive
 * through onLoadData and onError: each stored book gets its images and vouchers queued with
 * DownloadThings, plus a DownloadThread registered in hmDownload. onDownload, onDownloadError and
 * onParsingError then drive the progress views, the download button and scrolling. The button's
 * tag holds its mode: the String "0" is idle, and any other tag makes the next click cancel.
 */
package com.dralelix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelix.Dao.BooKDao;
import com.dralelix.Dao.DayDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.businesslayer.VDMBookBL;
import com.dralelix.businesslayer.VDMCategoryBL;
import com.dralelix.businesslayer.VDMDayBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.controls.CoverFlow;
import com.dralelix.listeners.DataLoad;
import com.dralelix.listeners.DownloadListner;
import com.dralelix.listeners.DownloadThingListner;
import com.dralelix.utilities.Download;
import com.dralelix.utilities.DownloadThings;
import com.dralelix.utilities.ImageLoader;
import com.dralelix.utilities.LogUtils;
import com.dralelix.webservices.BaseWebService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class HomeActivity extends BaseActivity implements DownloadListner, DataLoad, DownloadThingListner
{

	private LinearLayout llHome;

	private Button btnHomeExample;
	private Button btnTeleCharger;
	private CoverFlow gallery;

	private LinearLayout llProgress;
	/**
	 * Cover image size in pixels. onResume sets it from the stored device width, and getView
	 * applies it to every cell; both stay 0 until the first onResume.
	 */
	private int height = 0;
	private int widght = 0;
	private ProgressBar progressBar;
	/**
	 * Maps book ids to their running DownloadThread. An entry leaves at 100% progress or on a
	 * download error, and an empty map is what returns the download button to idle.
	 */
	private HashMap<String, DownloadThread> hmDownload = new HashMap<String, DownloadThread>();
	private TextView tvPercetage;
	private ImageLoader imageLoader;

	/**
	 * Bitmaps keyed by image path. recycleBitMaps removes and recycles either the entries not
	 * shown by a visible cover or every entry.
	 */
	private ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	/**
	 * Books of the current batch still waiting for a web service reply. onLoadData and onError
	 * each decrement it, and scrolling is re-enabled once it is zero or below.
	 */
	private int booksCounter = 0;
	/**
	 * URLs of images and vouchers queued in onLoadData. downloadThing removes each one as it
	 * completes, so the size is the number still outstanding.
	 */
	private Vector<String> vecUrlDwonload = new Vector<String>();
	private Vector<BooKDao> vecBookDao;
	private GalleryAdapter glAdapter;
	private Vector<View> vecView;
	/**
	 * True while the delete icons are shown and shaking. refresh uses it to reapply the shake to
	 * redrawn cells.
	 */
	private boolean isLongPressed = false;
	private HashMap<String, View> hmDeleteViews;
	private Animation shake;
	/**
	 * Books added by onResume and not yet dropped by deleteErrorBook. When it empties there, the
	 * progress views are hidden and scrolling returns.
	 */
	private ArrayList<BooKDao> alDowndingBook = new ArrayList<BooKDao>();

	private Set<String> keys;

	@Override
	public void initialize()
	{
		llHome = (LinearLayout) inflater.inflate(R.layout.home, null);
		llMiddle.addView(llHome, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		llTab.setVisibility(View.GONE);
		btnPhoto.setVisibility(View.GONE);

		vecView = new Vector<View>();
		// Books are loaded from storage before the adapter is built, so the gallery opens with
		// every saved book.
		vecBookDao = new VDMBookBL().getBooKs();
		initializeControls();

		// px is the pixel count of one dip, e.g. 2.0 on a density-2 screen. Cell size, spacing and
		// title size are scaled by it.
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		btnHomeExample.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this, ApplicationBrowzer.class);
				intent.putExtra("url", AppConstants.HELP_URL);
				startActivity(intent);
			}
		});

		// "0" marks the button as idle. onItemSelected copies a cell's BooKDao tag here while
		// progress shows, which turns the next click into a cancel.
		btnTeleCharger.setTag("0");
		btnTeleCharger.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Cancel branch. isDownloadCancel stops the batch loop and the data callbacks, and
				// isIntrrupted stops DownloadThreads that have not yet begun. Every book in
				// hmDownload and in the selected list is removed from storage, then the gallery
				// reloads from the database.
				if (!(v.getTag() instanceof String))
				{
					isDownloadCancel = true;
					AppConstants.isIntrrupted = true;
					Set<String> set = hmDownload.keySet();
					for (String string : set)
					{
						new VDMBookBL().removeBook(string);
					}
					for (BooKDao dao : AppConstants.alSelectedBooks)
					{
						new VDMBookBL().removeBook(dao.bookId);
					}
					AppConstants.alSelectedBooks.clear();
					vecBookDao = new VDMBookBL().getBooKs();
					glAdapter.refresh(vecBookDao);
					progressBar.setVisibility(View.GONE);
					tvPercetage.setText("");
					gallery.setScrollingEnabled(true);
					v.setBackgroundResource(R.drawable.btn_telecharger_carnet_click);
				}
				else if (!isNetworkAvailable())
				{
					showPopup(getResources().getString(R.string.avertissement), getResources().getString(R.string.cette_fonctionnalite), AppConstants.NO_OPERATION, null, true, false);
				}
				else
				{
					// Opens the login screen with an upward push animation. Any books left in
					// AppConstants.alSelectedBooks are picked up by onResume on return.
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
					startActivity(intent);
					HomeActivity.this.overridePendingTransition(R.anim.push_up_in11, R.anim.hold);
				}

			}
		});

		shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		// The adapter is kept in glAdapter because callbacks and cancel call refresh on it later.
		gallery.setAdapter(glAdapter = new GalleryAdapter(vecBookDao));

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			public void onItemSelected(AdapterView<?> parent, View view, int postion, long id)
			{

				// While the progress bar is visible, selecting a cell arms the button as cancel by
				// handing it that cell's tag. Otherwise the button goes back to idle.
				if (view != null)
				{

					if (progressBar.getVisibility() == View.VISIBLE)
					{

						btnTeleCharger.setTag(view.getTag());
						btnTeleCharger.setBackgroundResource(R.drawable.btn_home_telecharger_annuler_click);
					}
					else
					{

						btnTeleCharger.setBackgroundResource(R.drawable.btn_telecharger_carnet_click);
						btnTeleCharger.setTag("0");
					}
				}
				// After each selection, cached bitmaps whose path is not on a visible cover are
				// recycled.
				glAdapter.recycleBitMaps(false);
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		gallery.setTag(true);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// The gallery tag is a one-shot guard. The first click sets it false so repeated
				// taps launch nothing more, and onResume sets it back to true; a click that
				// launches nothing leaves it true.
				if (gallery.getTag().equals(true))
				{
					gallery.setTag(false);

					// A click while a batch is still listed in alSelectedBooks opens nothing and
					// re-arms the guard at once.
					if (AppConstants.alSelectedBooks.size() == 0)
					{
						boolean isDayToaday = false;
						if (view.getTag() instanceof BooKDao)
						{
							// Today's day, month and year are read first, because calender is
							// reused below for each day's timestamp.
							Date d = new Date();
							BooKDao bookDo = (BooKDao) view.getTag();
							AppConstants.BOOK_ID = bookDo.bookId;
							Calendar calender = Calendar.getInstance();
							calender.setTime(d);
							int day = calender.get(Calendar.DATE);
							int month = calender.get(Calendar.MONTH);
							int year = calender.get(Calendar.YEAR);

							Vector<DayDao> vecDay = new VDMDayBL().getDayDeatails(bookDo.bookId);

							if (vecDay != null)
							{
								for (int i = 0; i < vecDay.size(); i++)
								{
									DayDao objDay = vecDay.get(i);

									// tmeStamp holds seconds as text. It is parsed as a double and
									// scaled to milliseconds, e.g. "12.5" becomes 12500.
									calender.setTimeInMillis((long) Double.parseDouble(objDay.tmeStamp) * 1000);

									if (day == calender.get(Calendar.DATE) && month == calender.get(Calendar.MONTH) && year == calender.get(Calendar.YEAR))
									{
										// The first day falling on today opens directly, with its
										// index and the whole day list so the detail screen can
										// move between days.
										Intent intent = new Intent(HomeActivity.this, TravelDetail.class);
										intent.putExtra("currentID", objDay.dayId);
										intent.putExtra("position", i);
										intent.putExtra("dayIds", vecDay);
										intent.putExtra("from", "home");
										startActivity(intent);
										isDayToaday = true;
										break;
									}
								}
							}
						}

						// No day matches today, or the cell carries no book, so the flip animation
						// opens the book instead.
						if (!isDayToaday)
						{
							animatedStartActivity(position);
						}
					}
					else
					{
						gallery.setTag(true);
					}
				}
			}
		});
		gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{

				// Each visible cell is toggled on its own. The cell whose book id equals the fixed
				// id checked here never gets a delete icon.
				for (int i = 0; i < gallery.getChildCount(); i++)
				{
					LinearLayout v = (LinearLayout) gallery.getChildAt(i);
					BooKDao bk = (BooKDao) v.getTag();
					if (!bk.bookId.equalsIgnoreCase("889503"))
					{
						// The delete icon is found by position in the book_cell layout: cell child
						// 0, then its second child, then that child's first child.
						View iv = ((LinearLayout) ((RelativeLayout) v.getChildAt(0)).getChildAt(1)).getChildAt(0);
						if (iv.getVisibility() == View.INVISIBLE)
						{
							isLongPressed = true;
							iv.setVisibility(View.VISIBLE);

							View childView = v.getChildAt(0);
							childView.startAnimation(shake);
						}
						else
						{
							isLongPressed = false;
							iv.setVisibility(View.INVISIBLE);

							View childView = v.getChildAt(0);
							childView.clearAnimation();
						}
					}
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		gallery.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					clearViewShakeAnimation();
				}

				// Returning false leaves scrolling and clicks to the gallery after the icons are
				// cleared.
				return false;
			}
		});

		llMiddle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				clearViewShakeAnimation();
			}
		});

		// On first run, the install message appears after 2000 ms. The flag is stored just before
		// it shows, so it appears only once.
		if (!VoyageursPreferences.isApplicationInstalled(this))
		{
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					VoyageursPreferences.storeApplicationInstalled(HomeActivity.this);
					showPopup("Alert", getResources().getString(R.string.installed_msg), AppConstants.INSTALL_OPERATION, null, true, true);
				}
			}, 2000);
		}
	}

	/**
	 * Hides every shown delete icon, stops its shake and leaves long-press mode.
	 */
	private void clearViewShakeAnimation()
	{
		isLongPressed = false;
		for (int i = 0; i < gallery.getChildCount(); i++)
		{
			LinearLayout v = (LinearLayout) gallery.getChildAt(i);
			BooKDao bk = (BooKDao) v.getTag();
			if (!bk.bookId.equalsIgnoreCase("889503"))
			{
				View iv = ((LinearLayout) ((RelativeLayout) v.getChildAt(0)).getChildAt(1)).getChildAt(0);
				if (iv.getVisibility() == View.VISIBLE)
				{
					iv.setVisibility(View.INVISIBLE);

					View childView = v.getChildAt(0);
					childView.clearAnimation();
				}
			}
		}
	}

	private void initializeControls()
	{
		btnHomeExample = (Button) llHome.findViewById(R.id.btnHomeExample);
		btnTeleCharger = (Button) llHome.findViewById(R.id.btnTeleCharger);
		gallery = (CoverFlow) llHome.findViewById(R.id.gallery);

		llProgress = (LinearLayout) llHome.findViewById(R.id.llProgress);

		tvPercetage = new TextView(this);
		tvPercetage.setGravity(Gravity.CENTER);
		tvPercetage.setVisibility(View.INVISIBLE);
		tvPercetage.setTextColor(Color.WHITE);
		tvPercetage.setTypeface(Typeface.DEFAULT_BOLD);

		progressBar = new ProgressBar(this);
		progressBar.setVisibility(View.INVISIBLE);

		llProgress.addView(tvPercetage);
		llProgress.addView(progressBar);

		// Device widths up to 320 and up to 480 split screens into three loader sizes, e.g. a
		// 480-wide device decodes covers at 194 by 275.
		if (VoyageursPreferences.getDeviceWidth(this) <= 320)
		{
			imageLoader = new ImageLoader(this, 129, 183);
		}
		else if (VoyageursPreferences.getDeviceWidth(this) <= 480)
		{
			imageLoader = new ImageLoader(this, 194, 275);
		}
		else
		{
			imageLoader = new ImageLoader(this, 293, 415);
		}
		// Negative spacing overlaps neighbouring covers by 25 dip, e.g. 50 px at px 2.0.
		gallery.setSpacing(-(int) (25 * px));
		tvTittle.setTextSize(14 * px);
	}

	@Override
	protected void onResume()
	{
		try
		{
			super.onResume();

			// The cover size follows the same width breaks as the image loader.
			if (VoyageursPreferences.getDeviceWidth(this) <= 320)
			{
				widght = 120;
				height = 175;
			}
			else if (VoyageursPreferences.getDeviceWidth(this) <= 480)
			{
				widght = 180;
				height = 260;
			}
			else
			{
				widght = 280;
				height = 400;
			}

			// Both flag values replay the flip-in once; resetting to 0 stops it repeating on the
			// next resume.
			if (AppConstants.forFlipAnimation == AppConstants.FLIP_ANIMATION)
			{
				ActivitySwitcher.animationIn(findViewById(R.id.flContainer), getWindowManager());
				AppConstants.forFlipAnimation = 0;
			}
			else if (AppConstants.forFlipAnimation == 2)
			{
				ActivitySwitcher.animationIn(findViewById(R.id.flContainer), getWindowManager());
				AppConstants.forFlipAnimation = 0;
			}

			if (AppConstants.alSelectedBooks != null && AppConstants.alSelectedBooks.size() > 0)
			{
				isDownloadCancel = false;
				AppConstants.isIntrrupted = false;
				// Chosen books appear in the gallery before their data arrives, and the selection
				// moves to the last one added.
				vecBookDao.addAll(AppConstants.alSelectedBooks);
				alDowndingBook.addAll(AppConstants.alSelectedBooks);
				glAdapter.refresh(vecBookDao);
				gallery.setSelection(vecBookDao.size() - 1);
				LogUtils.errorLog("setScrollingEnabled", "false");
				booksCounter = AppConstants.alSelectedBooks.size();
				LogUtils.errorLog("booksCounter", "booksCounter " + booksCounter);
				// Scrolling stays locked until booksCounter reaches zero in onLoadData or onError.
				gallery.setScrollingEnabled(false);
				hmDownload = new HashMap<String, DownloadThread>();
				progressBar.setVisibility(View.VISIBLE);

				// The worker reads its own copy: a cancel clears the shared list and stops the loop.
				final ArrayList<BooKDao> alBatch = new ArrayList<BooKDao>(AppConstants.alSelectedBooks);
				new Thread(new Runnable()
				{
					public void run()
					{
						for (int i = 0; i < alBatch.size() && !isDownloadCancel; i++)
						{
							BaseWebService service = new BaseWebService(HomeActivity.this);
							service.getTripBook(alBatch.get(i).bookId, alBatch.get(i).bookKey, HomeActivity.this);
						}
						// The shared list is cleared after the last request, or after a cancel
						// ends the loop.
						AppConstants.alSelectedBooks.clear();
					}
				}).start();
			}

			// Re-arms the one-shot click guard each time the screen returns.
			gallery.setTag(true);
		}

		catch (Exception e)
		{
			// Any failure while resuming closes the screen.
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onPause()
	{
		try
		{
			removeAnimation();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onPause();
	}

	public void removeAnimation()
	{
		// Hides the delete icons and stops the shake on children from index 1 on, clearing
		// isLongPressed.
		for (int i = 1; i < gallery.getChildCount(); i++)
		{
			isLongPressed = false;
			LinearLayout v = (LinearLayout) gallery.getChildAt(i);
			View iv = ((LinearLayout) ((RelativeLayout) v.getChildAt(0)).getChildAt(1)).getChildAt(0);
			if (iv != null && iv.getVisibility() == View.VISIBLE)
			{
				iv.setVisibility(View.INVISIBLE);

				View childView = v.getChildAt(0);
				childView.clearAnimation();
			}
		}
	}

	/**
	 * Shows the delete icons and restarts the shake on children from index 1 on. refresh calls
	 * this while long-press mode is on.
	 */
	public void applyAnimation()
	{
		for (int i = 1; i < gallery.getChildCount(); i++)
		{
			LinearLayout v = (LinearLayout) gallery.getChildAt(i);

			View iv = ((LinearLayout) ((RelativeLayout) v.getChildAt(0)).getChildAt(1)).getChildAt(0);
			if (iv != null)
			{

				iv.setVisibility(View.VISIBLE);

				View childView = v.getChildAt(0);
				childView.startAnimation(shake);
			}
		}
	}

	/**
	 * getItem and getItemId return fixed values; each cell instead carries its BooKDao as the view
	 * tag, which the click and long-press handlers read.
	 */
	class GalleryAdapter extends BaseAdapter
	{

		Vector<BooKDao> vecBook;

		public GalleryAdapter(Vector<BooKDao> vecBk)
		{
			vecBook = vecBk;
			hmDeleteViews = new HashMap<String, View>();
		}

		public int getCount()
		{
			// A null list gives an empty gallery, which recycleBitMaps(true) relies on through
			// refresh(null).
			return vecBook != null ? vecBook.size() : 0;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{

			final BooKDao book = vecBook.get(position);

			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.book_cell, null);
				convertView.setTag(book);
				vecView.add(convertView);
			}

			ImageView ivCoverImage = (ImageView) convertView.findViewById(R.id.ivCoverImage);
			ImageView ivCoverDelete = (ImageView) convertView.findViewById(R.id.ivCoverDelete);
			ImageView iv_fcelle_carnet = (ImageView) convertView.findViewById(R.id.iv_fcelle_carnet);
			ivCoverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// Position 0 always shows the sample cover and gets no image load or delete entry.
			if (position == 0)
			{
				ivCoverImage.setBackgroundResource(R.drawable.cover_sample);
			}

			ivCoverDelete.setTag(book.bookId);
			ivCoverDelete.setId(position);
			ivCoverImage.getLayoutParams().height = height;
			ivCoverImage.getLayoutParams().width = widght;
			iv_fcelle_carnet.getLayoutParams().height = height;
			LogUtils.errorLog("bookKey", "" + book.bookKey);
			if (position == 0)
			{
				ivCoverImage.setTag("");
				ivCoverImage.setBackgroundResource(R.drawable.cover_sample);
			}
			else if (book.bookKey.equalsIgnoreCase("(null)"))
			{
				ivCoverImage.setTag("");
				ivCoverImage.setBackgroundResource(R.drawable.cover_sample_blank);
			}
			else
			{
				// The image tag is the image path, the same key recycleBitMaps matches against the
				// cache.
				ivCoverImage.setTag(book.bookImage);
				imageLoader.DisplayImage(book.bookImage, HomeActivity.this, ivCoverImage);
				LinearLayout llBookDetail = (LinearLayout) convertView.findViewById(R.id.llBookDetail);
				llBookDetail.setVisibility(View.VISIBLE);

				TextView tvBookName = (TextView) convertView.findViewById(R.id.tvBookTitle);
				TextView tvBookTime = (TextView) convertView.findViewById(R.id.tvBookTime);
				// Titles split on " - ", e.g. "Rome - 3 days" gives name "Rome" and time "3 days".
				// Without the separator, index 1 throws, the error is caught, and only the name is
				// set.
				String[] strTitle = book.bookTitle.split(" - ");
				try
				{
					tvBookName.setText(strTitle[0]);
					tvBookTime.setText(strTitle[1]);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// The icon starts hidden and its tag becomes the book, so a click passes the book to
			// the DELETE_BOOK popup.
			ivCoverDelete.setVisibility(View.INVISIBLE);
			ivCoverDelete.setTag(book);
			ivCoverDelete.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					showPopup(getResources().getString(R.string.suppression), getResources().getString(R.string.remove_bk_msg), AppConstants.DELETE_BOOK, book, true, true);
				}
			});

			if (position != 0)
			{
				hmDeleteViews.put(book.bookId, ivCoverDelete);
			}
			// Every cell is 164 by 219 dip, e.g. 246 by 328 px at px 1.5.
			convertView.setLayoutParams(new Gallery.LayoutParams((int) (164 * px), (int) (219 * px)));
			return convertView;
		}

		/**
		 * Swaps in the new list, forgets tracked cells and redraws. The shake is reapplied when
		 * long-press mode is on.
		 */
		public void refresh(Vector<BooKDao> vecBk)
		{
			vecBook = vecBk;
			vecView.clear();
			notifyDataSetChanged();
			if (isLongPressed)
			{
				applyAnimation();
			}
		}

		/**
		 * Collects the tags of visible cover images, then picks cache entries. With false, only
		 * paths not on screen are taken; with true, the gallery is emptied and every entry is
		 * taken. Each taken bitmap that is present and not yet recycled is then recycled. For
		 * example, visible {a, b} and cache {a, c} recycles only c.
		 */
		public void recycleBitMaps(boolean isToClearAll)
		{
			Vector<WeakReference<Bitmap>> vecBitmap = new Vector<WeakReference<Bitmap>>();

			Vector<String> vecDeletedTags = new Vector<String>();
			int i;
			for (i = 0; i < gallery.getChildCount(); i++)
			{
				// The cover image is reached by position: cell child 0, its child 0, then that
				// child's first child.
				ImageView iv = (ImageView) ((RelativeLayout) ((RelativeLayout) ((LinearLayout) gallery.getChildAt(i)).getChildAt(0)).getChildAt(0)).getChildAt(0);
				vecDeletedTags.add(iv.getTag().toString());
			}

			if (isToClearAll)
			{
				glAdapter.refresh(null);
			}
			Set<String> keys = cache.keySet();
			for (String path : keys)
			{
				if (!vecDeletedTags.contains(path) && !isToClearAll)
				{
					LogUtils.errorLog("imnage", "added");
					vecBitmap.add(new WeakReference<Bitmap>(cache.remove(path)));
				}
				else if (isToClearAll)
				{
					LogUtils.errorLog("isToClearAll", "called");
					LogUtils.errorLog("galeryItems", gallery.getChildCount() + "");
					vecBitmap.add(new WeakReference<Bitmap>(cache.remove(path)));
				}
			}
			LogUtils.errorLog("vecSize", vecBitmap.size() + "");
			for (i = 0; i < vecBitmap.size(); i++)
			{
				WeakReference<Bitmap> bitmap = vecBitmap.get(i);
				Bitmap bmp = bitmap.get();
				if (bmp != null && !bmp.isRecycled())
				{
					bmp.recycle();
					LogUtils.errorLog("Photo Image", " recycled");
				}
				else
				{
					LogUtils.errorLog("Photo Image", " recycled failed");
				}
			}
			vecBitmap.clear();
			vecDeletedTags.clear();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Leaving the screen recycles every cached bitmap.
		glAdapter.recycleBitMaps(true);
	}

	/**
	 * Position 0 opens Lesprite, and any other position opens ExampleTravel with that book's id.
	 * The flip-out rotates from 0 to -88 degrees over 400 ms before the activity starts.
	 */
	private void animatedStartActivity(int selectedPosition)
	{
		Intent intent;
		if (selectedPosition == 0)
		{
			AppConstants.forFlipAnimation = 0;
			intent = new Intent(this, Lesprite.class);
		}
		else
		{
			intent = new Intent(this, ExampleTravel.class);
			intent.putExtra("bookId", vecBookDao.get(selectedPosition).bookId);
		}
		ActivitySwitcher.DURATION = 400;
		ActivitySwitcher.animInAngle1 = 88;
		ActivitySwitcher.animInAngle2 = 0;
		ActivitySwitcher.animOutAngle1 = 0;
		ActivitySwitcher.animOutAngle2 = -88;
		// The flip replaces the system transition, as does overridePendingTransition(0, 0).
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.flContainer), getWindowManager(), new ActivitySwitcher.AnimationFinishedListener()
		{
			public void onAnimationFinished()
			{
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * Downloads one book's cover image, then its map, reporting progress back to this activity.
	 * Nothing runs if a cancel was flagged before the thread began.
	 */
	public class DownloadThread extends Thread
	{
		public boolean isInterrupt = true;
		BooKDao book;

		public DownloadThread(BooKDao book)
		{
			LogUtils.errorLog("Thread", "Thread");
			this.book = book;
		}

		@Override
		public void run()
		{
			super.run();

			if (!AppConstants.isIntrrupted)
			{
				Download download = new Download(HomeActivity.this, HomeActivity.this);

				download.downloadImage(book.bookImage, book.bookId);
				download.download(book.bookMapUrl, book.bookId, DownloadThread.this);

			}

		}
	}

	/**
	 * Runs on the UI thread. The label shows progress only when the reporting book is the selected
	 * cell, and percentage keeps that value for the hiding check below.
	 */
	@Override
	public void onDownload(final int progress, final String bookId, boolean isMbTitles)
	{
		if (!isDownloadCancel)
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					int i;
					// Finds the book's index in the gallery list; when no id matches, i ends equal
					// to the list size.
					for (i = 0; i < vecBookDao.size(); i++)
					{
						if (vecBookDao.get(i).bookId.equalsIgnoreCase(bookId))
						{
							break;
						}
					}

					if (gallery.getSelectedItemPosition() == i)
					{
						percentage = progress;
						tvPercetage.setText(progress + "%");
					}

					if (tvPercetage.getVisibility() == View.INVISIBLE)
					{
						tvPercetage.setVisibility(View.VISIBLE);
					}

					if (progressBar.getVisibility() == View.INVISIBLE)
					{
						progressBar.setVisibility(View.VISIBLE);
					}

					// A book at 100% leaves hmDownload; when the selected one is there, the progress
					// views are hidden. Once the map is empty, the button returns to idle mode.
					if (progress >= 100)
					{
						hmDownload.remove(bookId);
					}
					if (percentage >= 100)
					{
						gallery.setScrollingEnabled(true);
						progressBar.setVisibility(View.GONE);
						tvPercetage.setVisibility(View.GONE);
					}

					if (hmDownload.size() == 0)
					{
						btnTeleCharger.setEnabled(true);
						btnTeleCharger.setClickable(true);
						btnTeleCharger.setTag("0");
						btnTeleCharger.setBackgroundResource(R.drawable.btn_telecharger_carnet_click);
					}

				}
			});
		}
	}

	int count = 0;
	/**
	 * Last progress shown for the selected book. onLoadData resets it to 0.
	 */
	int percentage = 0;
	/**
	 * Set by the cancel click and cleared by onResume. While it is set, progress and loaded data
	 * are ignored.
	 */
	boolean isDownloadCancel;

	/**
	 * Handles one book's data from the web service. It stores the book, queues its image and
	 * voucher downloads, starts its DownloadThread and counts the reply toward the batch.
	 */
	@Override
	public void onLoadData(Object object)
	{
		if (!isDownloadCancel)
		{
			if (object != null)
			{

				final BooKDao objBookDao = (BooKDao) object;

				// The parsed book carries no key, so it is copied from the matching selected book;
				// it stays empty when none matches.
				String bkKey = "";
				for (int bno = 0; bno < AppConstants.alSelectedBooks.size(); bno++)
				{
					if (objBookDao.bookId.equalsIgnoreCase(AppConstants.alSelectedBooks.get(bno).bookId))
					{
						bkKey = AppConstants.alSelectedBooks.get(bno).bookKey;
						break;
					}
				}
				percentage = 0;
				count = 0;
				objBookDao.bookKey = bkKey;
				if (!new VDMBookBL().insertBook(objBookDao))
				{
					// A book that could not be stored is dropped as one that could not be read.
					onParsingError(objBookDao.bookId);
					return;
				}
				Vector<String> vecImages = new VDMCategoryBL().getImages(objBookDao.bookId);
				Vector<String> vecVouchers = new VDMCategoryBL().getVouchers(objBookDao.bookId);
				vecUrlDwonload.addAll(vecImages);
				vecUrlDwonload.addAll(vecVouchers);

				LogUtils.errorLog("Download", "Url to be download = " + vecUrlDwonload.size());

				// A map size that is present, non-empty and not "0" passes true to both
				// DownloadThings calls; otherwise false is passed.
				if ((objBookDao.bookMapSize != null) && (!objBookDao.bookMapSize.equalsIgnoreCase(""))&&(!objBookDao.bookMapSize.equalsIgnoreCase("0")))
				{

					new DownloadThings(HomeActivity.this, this, DownloadThings.DOWNLOAD_TYPE.IMAGE, vecImages, objBookDao.bookId, HomeActivity.this, true);
					new DownloadThings(HomeActivity.this, this, DownloadThings.DOWNLOAD_TYPE.PDF, vecVouchers, objBookDao.bookId, HomeActivity.this, true);
				}
				else
				{
					new DownloadThings(HomeActivity.this, this, DownloadThings.DOWNLOAD_TYPE.IMAGE, vecImages, objBookDao.bookId, HomeActivity.this, false);
					new DownloadThings(HomeActivity.this, this, DownloadThings.DOWNLOAD_TYPE.PDF, vecVouchers, objBookDao.bookId, HomeActivity.this, false);
				}

				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if (tvPercetage.getVisibility() == View.GONE)
						{
							tvPercetage.setVisibility(View.VISIBLE);
						}

						if (progressBar.getVisibility() == View.GONE)
						{
							progressBar.setVisibility(View.VISIBLE);
						}

					}
				});
				// The thread is registered after starting, so onDownload and onDownloadError can
				// remove it by book id.
				DownloadThread dlThread = new DownloadThread(objBookDao);
				dlThread.start();
				hmDownload.put(objBookDao.bookId, dlThread);

				booksCounter--;
				LogUtils.errorLog("booksCounter", "booksCounter " + booksCounter);
				if (booksCounter <= 0)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							LogUtils.errorLog("setScrollingEnabled", "true");
							gallery.setScrollingEnabled(true);
						}
					});
				}
			}
		}
	}

	/**
	 * Synchronized because replies may arrive together while changing booksCounter. object, when
	 * present, is the failed book's id: an information popup shows, and the first matching book
	 * leaves the gallery list.
	 */
	@Override
	public synchronized void onError(Object object)
	{
		booksCounter--;
		LogUtils.errorLog("booksCounter", "booksCounter " + booksCounter);
		if (booksCounter <= 0)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					gallery.setScrollingEnabled(true);
				}
			});
		}
		if (object != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showPopup(getResources().getString(R.string.information), "", AppConstants.NO_OPERATION, null, true, false);

				}
			});
			String bkId = object.toString();
			BooKDao bk = null;
			for (Iterator<BooKDao> iterator = vecBookDao.iterator(); iterator.hasNext();)
			{
				BooKDao candidate = iterator.next();
				if (candidate.bookId.equalsIgnoreCase(bkId))
				{
					bk = candidate;
					break;
				}
			}
			// Nothing to refresh when the book is not in the list
			if (bk == null)
			{
				return;
			}
			vecBookDao.remove(bk);
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					glAdapter.refresh(vecBookDao);
				}
			});
		}
	}

	/**
	 * Shows the download error popup on the UI thread, passing the book id along with it.
	 */
	@Override
	public void onParsingError(final Object object)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				showPopup(getResources().getString(R.string.alert), getResources().getString(R.string.book_download_error), AppConstants.BOOK_DOWNLOAD_ERROR, object, true, false);
			}
		});
	}

	/**
	 * Removes the first book with the given id from both the in-progress list and the gallery
	 * list. Each loop breaks right after removing, so the iterator is not advanced over the
	 * changed list.
	 */
	public void deleteErrorBook(Object obj)
	{
		BooKDao book;
		for (Iterator<BooKDao> iterator = alDowndingBook.iterator(); iterator.hasNext();)
		{
			book = iterator.next();
			if (book.bookId.equalsIgnoreCase(obj.toString()))
			{
				alDowndingBook.remove(book);
				break;
			}
		}

		for (Iterator<BooKDao> iterator = vecBookDao.iterator(); iterator.hasNext();)
		{
			book = iterator.next();
			if (book.bookId.equalsIgnoreCase(obj.toString()))
			{
				vecBookDao.remove(book);
				break;
			}
		}

		// The last failing book restores scrolling and the button and hides the progress views.
		if (alDowndingBook.size() == 0)
		{
			gallery.setScrollingEnabled(true);
			btnTeleCharger.setClickable(true);
			btnTeleCharger.setEnabled(true);
			tvPercetage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		glAdapter.refresh(vecBookDao);
	}

	/**
	 * Removes the book from storage and reloads the list. The redraw and the jump to the first
	 * cell are posted 100 ms later.
	 */
	public void delteteBook(BooKDao book)
	{
		progressBar.setVisibility(View.GONE);
		VDMBookBL bl = new VDMBookBL();
		bl.removeBook(book.bookId);
		
		if (hmDeleteViews.containsKey(book.bookId))
		{
			hmDeleteViews.remove(book.bookId);
		}
		vecBookDao = new VDMBookBL().getBooKs();
		
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				glAdapter.refresh(vecBookDao);
				gallery.setSelection(0);
			}
		}, 100);
	}

	/**
	 * Removes one occurrence of the finished URL from the outstanding list.
	 */
	@Override
	public void downloadThing(String url)
	{
		if (vecUrlDwonload.contains(url))
		{
			vecUrlDwonload.remove(url);
		}
		LogUtils.errorLog("Download", "Url has been Downloaded " + url + " Now size " + vecUrlDwonload.size());
	}

	/**
	 * Runs on the UI thread and drops the failed book from hmDownload.
	 */
	@Override
	public void onDownloadError(final String bookId)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				hmDownload.remove(bookId);
				// The button is unlocked and set back to idle, and the progress hidden, only after
				// the last download has failed or ended.
				if (hmDownload.size()==0)
				{
					btnTeleCharger.setClickable(true);
					btnTeleCharger.setEnabled(true);
					btnTeleCharger.setTag("0");
					btnTeleCharger.setBackgroundResource(R.drawable.btn_telecharger_carnet_click);
					gallery.setScrollingEnabled(true);
					progressBar.setVisibility(View.GONE);
					tvPercetage.setVisibility(View.GONE);
				}
			}
		});
	}
}
