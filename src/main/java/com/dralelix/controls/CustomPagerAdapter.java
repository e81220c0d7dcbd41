/*
 * Supplies pager pages, one per CategoryDetailsDao, each a zoomable web view showing a JPEG from
 * the PDF folder. Each image file is named by the hash code of its item's voucher, so a page finds
 * the image saved under that name. instantiateItem creates and adds pages, destroyItem removes
 * them, and the inflated layout itself serves as the page key. Separately, getImageName maps a
 * path to an asset name under the Nirmal asset folder, trying a PNG and then a JPEG in place of a
 * PDF.
 */
package com.dralelix.controls;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dralelix.Dao.CategoryDetailsDao;
import com.dralelix.R;
import com.dralelix.common.FileManager;
import com.dralelix.utilities.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

	private Context context;
	ArrayList<CategoryDetailsDao> alImages;

	AssetManager assetManager = null;
	/**
	 * getImageName stores here the last asset it opened and closes it before returning.
	 */
	InputStream inputStream = null;
	String filePath;

	public CustomPagerAdapter(Context context, ArrayList<CategoryDetailsDao> alUrl) {
		if (assetManager == null) {
			assetManager = context.getResources().getAssets();
		}
		this.alImages = alUrl;
		this.context = context;
		// Resolved once, so every page builds its image path under this folder.
		filePath = FileManager.getPdfFolder().getAbsolutePath();
	}

	@Override
	public int getCount() {

		// The list must be non-null, and the page count follows its size.
		return alImages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		CategoryDetailsDao catDetailDao = alImages.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.imagezoom, null);
		FriendlyWebView wvImage = (FriendlyWebView) convertView.findViewById(R.id.wvImage);
		wvImage.getSettings().setBuiltInZoomControls(true);
		wvImage.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wvImage.setInitialScale((int) (100 * wvImage.getScale()));
		String data = "";
		// A voucher whose hashCode is 12345 maps to <folder>/12345.jpg, and a negative hash gives
		// a name such as -42.jpg.
		String imagePath = filePath + "/" + catDetailDao.voucher.hashCode() + ".jpg";
		if (imagePath.startsWith("\\\\")) {

			imagePath = "file:/" + imagePath;
		} else {
			imagePath = "file://" + imagePath;
		}
		LogUtils.errorLog("imagePath", "" + imagePath);
		// Wraps the image in a minimal HTML body, which is loaded as a string with no base URL.
		data = "<body><img   src=\"" + imagePath + "\"/></body>";

		wvImage.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

		// The page is added to the container before it is returned, as PagerAdapter expects of
		// instantiateItem.
		collection.addView(convertView);

		return convertView;
	}

	/**
	 * Gives the display width as a percentage of 594; a 1188-pixel-wide display gives 200.
	 */
	private int getScale() {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		Double val = new Double(width) / new Double(594);
		val = val * 100d;
		return val.intValue();
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((LinearLayout) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public void finishUpdate(ViewGroup arg0) {

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state.
		return null;
	}

	@Override
	public void startUpdate(ViewGroup arg0) {

	}

	/**
	 * Gives the display width as a percentage of the web view's laid-out width; 1080 over 540
	 * gives 200.
	 */
	private int getScale(WebView webView) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int PIC_WIDTH = webView.getRight() - webView.getLeft();
		Double val = new Double(width) / new Double(PIC_WIDTH);
		val = val * 100d;
		return val.intValue();
	}

	public String getImageName(String strImgName) {
		String strExtension = ".pdf";
		String strName = strImgName.substring(strImgName.lastIndexOf("/") + 1).replace("@", "").toLowerCase();
		if (strName.contains(strExtension)) {
			try {
				String strImageName = strName;
				if (strName.contains(".pdf"))
					strImageName = strName.replace(".pdf", ".png");
				inputStream = assetManager.open("Nirmal/" + strImageName);
				if (inputStream != null)
					strName = strImageName;
			} catch (IOException e) {
				try {
					String strImageName = strName;
					if (strName.contains(".pdf"))
						strImageName = strName.replace(".pdf", ".jpg");
					inputStream = assetManager.open("Nirmal/" + strImageName);
					if (inputStream != null)
						strName = strImageName;
				} catch (Exception e1) {
					// This fallback works on the original input, not the lowercased name, so
					// folders and case are kept.
					strName = strImgName.replace(strExtension, ".png");
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} else {
			try {
				inputStream = assetManager.open("Nirmal/" + strName);
			} catch (Exception e1) {
				strName = strImgName;
				e1.printStackTrace();
			}
		}
		// The asset was opened only to see that it exists.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strName;
	}
}
