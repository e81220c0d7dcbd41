/*
 * Loads images for views on one background thread, keeping decoded bitmaps in a map of weak
 * references keyed by URL and keeping downloaded files in a cache directory on disk. Display calls
 * show a cached bitmap at once when it is still held and not recycled. Otherwise they push a
 * PhotoToLoad onto the shared stack and start the loader thread if it is still unstarted. The
 * thread waits on that stack and takes one request at a time. It gets the bitmap from the disk
 * file or by HTTP download, scales it to the required size and caches it. It then posts a
 * BitmapDisplayer to the view's activity if the view's tag still equals the URL.
 */
package com.dralelix.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.dralelix.R;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {

	/**
	 * Weak references let the collector reclaim bitmaps, so each read checks get() for null and
	 * isRecycled() before use. Within this class, entries are added only by the loader thread, for
	 * URLs starting with http.
	 */
	public ConcurrentHashMap<String, WeakReference<Bitmap>> cache = new ConcurrentHashMap<String, WeakReference<Bitmap>>();
	private File cacheDir;

	/**
	 * When true, the loader takes requests from the bottom of the stack, oldest first. When false
	 * it pops the newest request.
	 */
	public boolean isFistIN = false;

	private boolean isThreadStop = false;

	public boolean isContinue = true;

	/**
	 * Read at the top of each loader pass; if it is false, run returns there.
	 */
	public boolean isThreadRun = false;

	int stub_id = R.drawable.cover_sample_blank;
	final int stub_id_scree = R.drawable.cover_sample_blank;

	Context context;
	/**
	 * Target size in pixels. decodeFile subsamples toward it, and every bitmap is stretched to
	 * exactly this size before caching.
	 */
	private int REQUIRED_WIDTH;
	private int REQUIRED_HEIGHT;

	PhotosQueue photosQueue = new PhotosQueue();
	PhotosLoader photoLoaderThread = new PhotosLoader();

	public ImageLoader(Context context, int imgWidth, int imgHeight) {
		// Make background thread low priority, to avoid affecting UI
		// performance
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		this.isThreadRun = true;
		this.context = context;
		REQUIRED_WIDTH = imgWidth;
		REQUIRED_HEIGHT = imgHeight;

		// Find the dir to save cached images
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// With external storage mounted, the cache directory is a path built from two
			// constants; otherwise the app's internal cache directory is used.
			cacheDir = new File(AppConstants.PACKAGE_NAME
					+ FileManager.BOOK_IMAGE);
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// These flags make the loader take requests oldest first and keep decodeFile's restart
		// branch active.
		isFistIN = true;
		isContinue = true;
		isThreadStop = false;
	}

	public void setDefaultImage(int Image) {
		stub_id = Image;
	}

	/**
	 * On a hit, the cached bitmap becomes the view's background after a cast to ImageView. An
	 * exception thrown there is caught and printed.
	 */
	public void DisplayImage(String url, Activity activity, View imageView) {
		try {
			if (url != null && cache != null && cache.containsKey(url)
					&& cache.get(url) != null && cache.get(url).get() != null
					&& !cache.get(url).get().isRecycled()) {
				if (cache.get(url) != null)
					((ImageView) imageView).setBackgroundDrawable(new BitmapDrawable(cache.get(url).get()));
			} else {

				// A collected or recycled entry is removed because the loader only stores a bitmap
				// under a key that is not already present.
				if (cache.containsKey(url)) {
					cache.remove(url);					
				}

				queuePhoto("", url, activity, imageView, "", 0, "", 0, "");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Like DisplayImage, but first sets the blank cover, or stub_id when the view is selected, so
	 * a placeholder shows until the loader posts the bitmap.
	 */
	public void DisplayScreenShotImage(String url, Activity activity,
			View imageView) {

		((ImageView) imageView).setBackgroundResource(R.drawable.cover_sample_blank);

		if(((ImageView) imageView).isSelected())
			((ImageView) imageView).setBackgroundResource(stub_id);

		if (url != null && cache.containsKey(url) && cache.get(url) != null
				&& cache.get(url).get() != null
				&& !cache.get(url).get().isRecycled()) {
			if (cache.get(url) != null) {
				((ImageView) imageView).setBackgroundResource(stub_id);
				((ImageView) imageView).setBackgroundDrawable(new BitmapDrawable(cache.get(url).get()));
			}
			else
				((ImageView) imageView).setBackgroundResource(stub_id);
		}else {
			if (cache.containsKey(url)) {			
				cache.remove(url);
				
			}

			queuePhoto("", url, activity, imageView, "", 0, "", 0, "");

		}
	}

	/**
	 * This variant keys the cache by title and passes the id and text settings into the request;
	 * on a miss the blank cover shows meanwhile.
	 */
	public void DisplayImage(String id,String title, Activity activity,
			View txtView, String txtColor, int txtSize, String txtBg,
			int txtWidth, String fontStyle) {
		// The loader caches under the title, and a cached bitmap may have been cleared or recycled.
		if (cache.containsKey(title) && cache.get(title).get() != null && !cache.get(title).get().isRecycled())
			txtView.setBackgroundDrawable(new BitmapDrawable(cache.get(title).get()));
		else {
			queuePhoto(id, title, activity, txtView, txtColor, txtSize, txtBg,
					txtWidth, fontStyle);
			txtView.setBackgroundResource(R.drawable.cover_sample_blank);
		}
	}

	private void queuePhoto(String id,String url, Activity activity, View imageView,
			String txtColor, int txtSize, String txtBg, int txtWidth,
			String fontStyle) {
		// Earlier queued requests for the same view are dropped first, so at most one request per
		// view waits in the stack.
		photosQueue.Clean(imageView);

		PhotoToLoad p = new PhotoToLoad(id,url, imageView, txtColor,
				txtSize, txtBg, txtWidth, fontStyle);
		
		
		
		// The push and notifyAll run under the stack's lock, which the waiting loader also holds
		// while it checks the size.
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// start() may run only once per Thread object, so it is called only while the current
		// loader is still NEW.
		if (photoLoaderThread.getState() == Thread.State.NEW) {
			if (photoLoaderThread.isAlive() == false)
				photoLoaderThread.start();
		}
	}

	/**
	 * Returns the disk copy if decodeFile can read it; otherwise it downloads the URL into that
	 * file and decodes the file.
	 */
	private Bitmap getBitmap(String id,String url, String txtColor, int txtSize,
			String txtBg, int txtWidth, String fontStyle) {

		StringUtils strUtil = new StringUtils();
		String filename = "";

		// Only URLs starting with http get a file name derived from the URL.
		if (url.startsWith("http")) {
			filename = strUtil.getImageNameFromUrl(url) + "_" + "img";		
					
		}

		File f = new File(cacheDir, filename);

		// Is the bitmap in our cache? 
		Bitmap b = decodeFile(f);

		if (b != null)

			return b;
		else {
			Bitmap bmp = null;

			try {
				URL urlDownload = new URL(url);

				HttpURLConnection conDownload = (HttpURLConnection) urlDownload
						.openConnection();

				InputStream is = conDownload.getInputStream();
				if (is != null) {
					// Read the file and save it to cache
					OutputStream os = new FileOutputStream(f);
					// The stream goes to the cache file first and the bitmap is decoded from that
					// file, so later requests for the URL hit the disk copy.
					BitmapUtils.CopyStream(is, os);
					os.close();
					bmp = decodeFile(f);
				}
				is.close();
				return bmp;
			} catch (Exception ex) {
				// The failing loader interrupts itself, is replaced, and the new thread is
				// started. The old thread then leaves its loop at the interrupted check after
				// finishing this request.
				stopThread();
				photoLoaderThread.start();
				ex.printStackTrace();							
				return null;
			} catch (Throwable ex) {
				stopThread();
				photoLoaderThread.start();
				return null;
			}
		}

	}

	// Decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f) {
		// A file not yet on disk is an ordinary miss, which the caller downloads.
		if (!f.exists())
			return null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			o.inJustDecodeBounds = true;
			FileInputStream bounds = new FileInputStream(f);
			BitmapFactory.decodeStream(bounds, null, o);
			bounds.close();

			// Find the correct scale value.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Each halving that keeps both sides at or above the target adds one to scale. For
			// example, 1600x1200 with a 200x150 target goes through 800x600, 400x300 and 200x150,
			// giving scale 4.
			while (true) {
				if (width_tmp / 2 < REQUIRED_WIDTH
						|| height_tmp / 2 < REQUIRED_HEIGHT)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale++;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// RGB_565 stores two bytes per pixel, half of ARGB_8888.
			o2.inPreferredConfig = Bitmap.Config.RGB_565;
			o2.inDither = true;
			o2.inPurgeable = true;
			o2.inInputShareable = true;

			Bitmap bitmap = null;
			try {
				if (f.exists()) {
					FileInputStream in = new FileInputStream(f);
					bitmap = BitmapFactory.decodeFileDescriptor(
							in.getFD(), null, o2);
					in.close();
				}

				// Whatever the sample size, the result is stretched to exactly the target size. It
				// is then passed to getRoundedCornerBitmap with radius 5.0F, and the stretched
				// copy is recycled.
				bitmap = Bitmap.createScaledBitmap(bitmap, REQUIRED_WIDTH,
						REQUIRED_HEIGHT, false);
				if (bitmap != null) {
					Bitmap roundedCornerBitmap = BitmapUtils
							.getRoundedCornerBitmap(bitmap, 5.0F);

					
					bitmap.recycle();

					return roundedCornerBitmap;
				} else if (isContinue) {
					stopThread();
					photoLoaderThread.start();					
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError error) {
				stopThread();
				photoLoaderThread.start();
				error.printStackTrace();
			} catch (Throwable e) {
				stopThread();
				photoLoaderThread.start();
				e.printStackTrace();
			}

			return bitmap;
		} catch (IOException e) {
			stopThread();
			photoLoaderThread.start();
		} catch (OutOfMemoryError e) {
			stopThread();
			photoLoaderThread.start();			
		}
		return null;
	}

	// Task for the queue
	private class PhotoToLoad {
		public String id;
		public String url;
		/**
		 * The view identifies the request: Clean matches queued requests by reference to it, and
		 * the loader reads its tag and context.
		 */
		public View imageView;
		public String txtColor;
		public int txtSize;
		public String txtBg;
		public int txtWidth;
		public String fontStyle;

		public PhotoToLoad(String id,String u, View i, String txtColor, int txtSize,
				String txtBg, int txtWidth, String fontStyle) {
			this.id = id;
			url = u;
			imageView = i;
			this.txtColor = txtColor;
			this.txtSize = txtSize;
			this.txtBg = txtBg;
			this.txtWidth = txtWidth;
			this.fontStyle = fontStyle;
		}
	}

	/**
	 * This replaces the loader with an unstarted thread that the caller must start, either
	 * directly or through queuePhoto's NEW check. Queued requests stay on the stack for the new
	 * thread.
	 */
	public void stopThread() {
		photoLoaderThread.interrupt();
		photoLoaderThread = new PhotosLoader();
	}

	class PhotosQueue {
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		// removes all instances of this ImageView
		public void Clean(View view) {
			try {
				// The index advances only when nothing is removed, since a removal shifts later
				// items down.
				for (int j = 0; j < photosToLoad.size();) {
					if (photosToLoad.get(j).imageView == view)
						photosToLoad.remove(j);
					else
						++j;
				}
			} catch (Exception ex) {

			}
		}
	}

	class PhotosLoader extends Thread {
		public void run() {
			try {
				while (true) {
					if (isThreadRun == false)
						return;
					// thread waits until there are images in the
					// queue to be retrieved
					// The size is checked under the lock, so a push cannot notify in between.
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0) {
							photosQueue.photosToLoad.wait();
						}
					}

					// The size is read again after waking, because Clean can remove a pushed
					// request before the loader gets it.
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							if (isFistIN) {
								photoToLoad = photosQueue.photosToLoad
										.firstElement();
								photosQueue.photosToLoad.remove(0);
							} else {
								photoToLoad = photosQueue.photosToLoad.pop();
							}
						}
						Bitmap bitmap = getBitmap(photoToLoad.id,	photoToLoad.url,
								photoToLoad.txtColor, photoToLoad.txtSize,
								photoToLoad.txtBg, photoToLoad.txtWidth,
								photoToLoad.fontStyle);

						
						
						// The source bitmap is recycled after rescaling, so only bmp survives. A failed
						// download or decode leaves both null.
						Bitmap bmp = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap,
								REQUIRED_WIDTH, REQUIRED_HEIGHT, true);

						if (bitmap != null) {
							bitmap.recycle();
						}

						// Only http URLs are cached, and only if no entry exists. Otherwise the
						// rescaled bitmap is recycled.
						if (photoToLoad.url.startsWith("http") && bmp != null
								&& !cache.containsKey(photoToLoad.url)
								&& cache.get(photoToLoad.url) == null) {
							cache.put(photoToLoad.url,
									new WeakReference<Bitmap>(bmp));							
							
						} else if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}

						// The tag must equal the URL, so a view since reused for another URL is
						// not given this bitmap.
						String tag = (String) photoToLoad.imageView.getTag();
						if (tag.equals(photoToLoad.url) && cache.containsKey(photoToLoad.url)) {							

							// The weak reference may already be cleared here; BitmapDisplayer then
							// shows stub_id.
							BitmapDisplayer bd = new BitmapDisplayer(cache
									.get(photoToLoad.url).get(),
									photoToLoad.imageView);
							
							// The view's context must be an Activity, because the update is posted
							// through runOnUiThread.
							Activity a = (Activity) photoToLoad.imageView
									.getContext();
							a.runOnUiThread(bd);
						}
					}
					// Thread.interrupted() clears the flag as it tests it; an interrupt from
					// stopThread ends this loop.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}

	// Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		View imageView;

		public BitmapDisplayer(Bitmap b, View i) {
			bitmap = b;
			imageView = i;
		}

		/**
		 * For an ImageView, the foreground image is cleared so only the background bitmap shows.
		 * For any view, a null bitmap falls back to stub_id.
		 */
		public void run() {
			if (imageView instanceof ImageView) {
				if (bitmap != null) {
					((ImageView) imageView).setImageBitmap(null);
					((ImageView) imageView)
							.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else
					((ImageView) imageView).setBackgroundResource(stub_id);

			} else {
				if (bitmap != null)
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				else
					imageView.setBackgroundResource(stub_id);

			}
		}
	}

	/**
	 * Empties the in-memory map and deletes each file directly inside the cache directory.
	 */
	public void clearCache() {
		cache.clear();
		File[] files = cacheDir.listFiles();
		for (File f : files)
			f.delete();
	}
}
