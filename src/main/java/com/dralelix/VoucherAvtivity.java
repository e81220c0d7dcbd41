/*
 * Shows one or more voucher PDFs with a title, date and position counter. initialize picks the
 * voucher list from the "show" extra: "one" and "all" read it from the "pdf" extra, and any other
 * value loads the vouchers for AppConstants.BOOK_ID. Each voucher opens as a MuPDFCore from the
 * PDF folder. The cores feed a DocumentReaderView added to the layout, and a WebViewPager gets a
 * CustomPagerAdapter over the same list. Moving in either view refreshes the labels and arrow
 * buttons, the arrows step the reader, and the share button mails every voucher PDF. The cores are
 * released in onDestroy.
 */
package com.dralelix;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.view.DocumentReaderView;
import com.artifex.mupdf.view.ReaderView;
import com.dralelix.Dao.CategoryDetailsDao;
import com.dralelix.businesslayer.VDMCategoryBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.controls.CustomPagerAdapter;
import com.dralelix.controls.FriendlyWebView;
import com.dralelix.controls.WebViewPager;
import com.dralelix.utilities.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class VoucherAvtivity extends MainBase {
	/**
	 * Indexed like alCategoryDetail. An entry is null when its file failed to open, and onDestroy
	 * skips those entries.
	 */
	private MuPDFCore[] cores;
	private WebViewPager galleryVouchers;
	private ArrayList<CategoryDetailsDao> alCategoryDetail;
	/**
	 * Holds the core most recently opened by openFile.
	 */
	private MuPDFCore core;
	private Button btnLeft, btnRight, btnPartiger;
	private MuPDFPageAdapter mDocViewAdapter;
	private ReaderView docView;
	private TextView tvTitle, tvDate, tvPdfNumber;
	private String filePath, strShow, strDate;
	private Calendar calendar;
	private PdfGalleryAdapter pdfAdapter;

	@Override
	public void initializeMain() {

	}

	@Override
	public void initialize() {
		// The layout and initializeControls must run first because everything below uses the
		// controls and filePath.
		setContentView(R.layout.voucher);
		initializeControls();
		// The intent must carry extras with "show". Otherwise strShow is null and equalsIgnoreCase
		// throws.
		strShow = getIntent().getExtras().getString("show");
		if (strShow.equalsIgnoreCase("one")) {
			alCategoryDetail = (ArrayList<CategoryDetailsDao>) getIntent()
					.getSerializableExtra("pdf");
			if (alCategoryDetail != null) {
				LogUtils.errorLog("alCategoryDetail",
						alCategoryDetail.size() + "");
			} else {
				LogUtils.errorLog("alCategoryDetail", "null");
			}
			// With "one", both arrows start hidden. With "all", they keep their layout visibility
			// until a page change.
			btnLeft.setVisibility(View.INVISIBLE);
			btnRight.setVisibility(View.INVISIBLE);
		} else if (strShow.equalsIgnoreCase("all")) {
			alCategoryDetail = (ArrayList<CategoryDetailsDao>) getIntent()
					.getSerializableExtra("pdf");
		} else {
			alCategoryDetail = new VDMCategoryBL()
					.getVoucherForTrip(AppConstants.BOOK_ID);
		}

		// The list must be non-null and non-empty, because its size sizes the array and entry 0 is
		// read below.
		cores = new MuPDFCore[alCategoryDetail.size()];
		for (int i = 0; i < alCategoryDetail.size(); i++) {
			// The file name is the voucher field's hashCode. For example, a hash of -42 gives
			// filePath + "/-42.pdf".
			cores[i] = openFile(filePath + "/"
					+ alCategoryDetail.get(i).voucher.hashCode() + ".pdf");
		}

		mDocViewAdapter = new MuPDFPageAdapter(this, cores);
		docView.setAdapter(mDocViewAdapter);
		tvPdfNumber.setText("1/" + alCategoryDetail.size());
		// The first voucher fills the labels before any page change occurs.
		CategoryDetailsDao catDetailDao = alCategoryDetail.get(0);
		tvTitle.setText(catDetailDao.title.trim());
		// date is in seconds and is turned into milliseconds. Calendar months start at zero, hence
		// +1, which gives an unpadded day/month/year. A date of zero or less leaves the previous
		// date text in place.
		if (catDetailDao.date > 0) {
			calendar.setTimeInMillis(catDetailDao.date * 1000);
			tvDate.setText(calendar.get(Calendar.DATE) + "/"
					+ (calendar.get(Calendar.MONTH) + 1) + "/"
					+ (calendar.get(Calendar.YEAR)));
		}
		galleryVouchers.setAdapter(new CustomPagerAdapter(this, alCategoryDetail));
		galleryVouchers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int position) {
				// The left arrow is hidden on the first page and the right arrow on the last. With
				// one voucher, position 0 is both, so both arrows are hidden.
				if (position == 0) {
					btnLeft.setVisibility(View.INVISIBLE);
				} else {
					btnLeft.setVisibility(View.VISIBLE);
				}
				if (position == alCategoryDetail.size() - 1) {
					btnRight.setVisibility(View.INVISIBLE);
				} else {
					btnRight.setVisibility(View.VISIBLE);
				}
				CategoryDetailsDao catDetailDao = alCategoryDetail
						.get(position);
				tvTitle.setText(catDetailDao.title.trim());
				if (catDetailDao.date > 0) {
					calendar.setTimeInMillis(catDetailDao.date * 1000);
					tvDate.setText(calendar.get(Calendar.DATE) + "/"
							+ (calendar.get(Calendar.MONTH) + 1) + "/"
							+ (calendar.get(Calendar.YEAR)));
				}
				tvPdfNumber.setText((position + 1) + "/"+alCategoryDetail.size());
			}
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The counter is computed from the pager's current item, not from the reader. The reader's
		// onMoveToChild rewrites it when it settles on a child.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				docView.moveToPrevious();
				tvPdfNumber.setText((galleryVouchers.getCurrentItem() + 1)+ "/"+alCategoryDetail.size());
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				docView.moveToNext();
				tvPdfNumber.setText((galleryVouchers.getCurrentItem() + 1)+ "/"+alCategoryDetail.size());
			}
		});
		btnPartiger.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Releases every opened core and skips null entries left by failed opens.
		for (MuPDFCore pdfCore : cores) {
			if (pdfCore != null) {
				pdfCore.onDestroy();
			}
		}
		super.onDestroy();
	}

	private void initializeControls() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnPartiger = (Button) findViewById(R.id.btnPartiger);
		tvPdfNumber = (TextView) findViewById(R.id.tvPdfNumber);
		galleryVouchers = (WebViewPager) findViewById(R.id.galleryVouchers);

		// Absolute path of the PDF folder, used as the base for every voucher file name.
		filePath = FileManager.getPdfFolder().getAbsolutePath();
		calendar = Calendar.getInstance();
		// The reader is subclassed so that each move to child i updates the arrows, title, date
		// and counter in the same way as onPageSelected.
		docView = new DocumentReaderView(this) {

			@Override
			protected void onMoveToChild(View view, int i) {
				super.onMoveToChild(view, i);

				if (i == 0) {
					btnLeft.setVisibility(View.INVISIBLE);
				} else {
					btnLeft.setVisibility(View.VISIBLE);
				}
				if (i == alCategoryDetail.size() - 1) {
					btnRight.setVisibility(View.INVISIBLE);
				} else {
					btnRight.setVisibility(View.VISIBLE);
				}
				CategoryDetailsDao catDetailDao = alCategoryDetail.get(i);
				tvTitle.setText(catDetailDao.title.trim());
				if (catDetailDao.date > 0) {
					calendar.setTimeInMillis(catDetailDao.date * 1000);
					tvDate.setText(calendar.get(Calendar.DATE) + "/"
							+ (calendar.get(Calendar.MONTH) + 1) + "/"
							+ (calendar.get(Calendar.YEAR)));
				}
				tvPdfNumber.setText((i + 1) + "/"+alCategoryDetail.size());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			protected void onBuy(String path) {

			}

			@Override
			protected void onContextMenuClick() {

			}
		};
		((RelativeLayout) findViewById(R.id.ll)).addView(docView);
	}

	class PdfGalleryAdapter extends BaseAdapter {

		ArrayList<CategoryDetailsDao> vecPath;

		public PdfGalleryAdapter(ArrayList<CategoryDetailsDao> vecString) {
			this.vecPath = vecString;
		}

		public int getCount() {
			return (vecPath != null) ? vecPath.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryDetailsDao catDetailDao = vecPath.get(position);
			FriendlyWebView webView = new FriendlyWebView(VoucherAvtivity.this);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			String imagePath = filePath + "/"
					+ catDetailDao.voucher.hashCode() + ".jpg";
			if (imagePath.startsWith("\\\\")) {
				imagePath = "file:/" + imagePath;
			} else {
				imagePath = "file://" + imagePath;
			}
			LogUtils.errorLog("imagePath", imagePath + "");
			String html = "<html><head></head><body><img src=\"" + imagePath
					+ "\"</body></html>";
			webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
			webView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			webView.setTag(catDetailDao);
			return webView;
		}

	}

	/**
	 * Returns null instead of throwing when the file cannot be opened. The exception is printed
	 * and the core field keeps its earlier value.
	 */
	private MuPDFCore openFile(String path) {

		try {
			core = new MuPDFCore(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return core;
	}

	/**
	 * Opens a dialog with an email button and a cancel button, and both buttons close the dialog.
	 */
	public void popup() {

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		LinearLayout llSend = (LinearLayout) getLayoutInflater().inflate(
				R.layout.send_lauout, null);
		dialog.setContentView(llSend);
		dialog.show();
		Button btnEmail = (Button) dialog.findViewById(R.id.btnEmail);
		Button btnAnnular = (Button) dialog.findViewById(R.id.btnAnnular);

		btnEmail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				String imagePath;
				ArrayList<Uri> alUri = new ArrayList<Uri>();
				// Attaches every voucher in the list, not just the current one.
				for (final CategoryDetailsDao catDetailDao : alCategoryDetail) {
					imagePath = filePath + "/"
							+ catDetailDao.voucher.hashCode() + ".pdf";
					if (imagePath.startsWith("\\\\")) {
						imagePath = "file:/" + imagePath;
					} else {
						imagePath = "file://" + imagePath;
					}
					alUri.add(Uri.parse(imagePath));
				}
				// ACTION_SEND_MULTIPLE with the message/rfc822 type offers mail apps. Subject,
				// body and recipient are empty, and the chooser is started with request code 123.
				Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				sendIntent.setType("message/rfc822");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,alUri);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "");
				sendIntent.putExtra(
						android.content.Intent.EXTRA_EMAIL,
						new String[] { "" });
				startActivityForResult(Intent.createChooser(sendIntent,
						"Email:"), 123);
			}
		});
		btnAnnular.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}
}
