/*
 * Fetches a batch of URLs as images or PDFs on a shared pool of three threads. The constructor
 * queues one DownloadExtraThings task per URL, and each task, unless AppConstants.isIntrrupted is
 * set when it starts, runs downloadImage or downloadPdf. Images are buffered to external storage,
 * scaled to the device width and saved as JPEG at FileManager's book image path; PDFs are streamed
 * into FileManager's PDF folder. After either kind the DownloadThingListner gets the URL, and
 * image downloads for non-MBTile books also pass the byte count to the DownloadListner.
 */
package com.dralelix.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.listeners.DownloadListner;
import com.dralelix.listeners.DownloadThingListner;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThings {

	/**
	 * Static, so every instance shares one pool; download recreates it when it is null or shut
	 * down.
	 */
	public static ExecutorService executorServiceThreadPool;
	private Context context;
	private DownloadThingListner listener;
	private DownloadListner dowloadListner;
	/**
	 * Multiplier for the 15-unit margin taken off the device width in downloadImage.
	 */
	private int box = 2;
	private static final String URL_PDF_CONVERTER = "";
	private String bookId = "";
	private boolean isMBTile;
	
	public DownloadThings(Context context,
			DownloadThingListner listener,DOWNLOAD_TYPE type,Vector<String> vecUrl, String bookId, DownloadListner dowloadListner,boolean isMBTile) {
		this.context=context;
		this.listener = listener;
		this.dowloadListner = dowloadListner;
		this.bookId = bookId;
		this.isMBTile=isMBTile;
		// Tasks are queued while the constructor runs, so callbacks can arrive before the caller
		// holds the new object.
		for(String url:vecUrl){
			download(type,url);
		}
	}
	
	private void download(DOWNLOAD_TYPE type, String url) {

		if(executorServiceThreadPool == null || executorServiceThreadPool.isShutdown())
			executorServiceThreadPool=Executors.newFixedThreadPool(3);
		DownloadExtraThings download = new DownloadExtraThings(type, url);
		executorServiceThreadPool.execute(download);
	}
	
	/**
	 * Although it extends Thread, it is only handed to execute, so run happens on a pool thread
	 * and the object is not started itself.
	 */
	class DownloadExtraThings extends Thread {
		
		DOWNLOAD_TYPE type;
		String url;
		
		public DownloadExtraThings(DOWNLOAD_TYPE type, String url) {
			this.type = type;
			this.url = url;
		}

		public void run() {
			// The flag is checked once at task start; a download already under way is not stopped
			// by it.
			if(!AppConstants.isIntrrupted) {
				if(type==DOWNLOAD_TYPE.IMAGE) {
					downloadImage(url);
					LogUtils.errorLog("downloadImage", url);
				}else if(type==DOWNLOAD_TYPE.PDF) {
					downloadPdf(url);
					LogUtils.errorLog("downloadPdf", url);
				}
			}
		}
	}
	
	String html;
	float scale;
	
	public void downloadImage(String str) {
		try {
			URL url = new URL(str);
			HttpURLConnection conDownload = (HttpURLConnection) url
					.openConnection();
			conDownload.connect();
			InputStream is = url.openStream();
			if (is != null) {
				File	file=FileManager.getFileForBookImage(str);
				File f = new File(Environment.getExternalStorageDirectory(),
						String.valueOf(str.hashCode()) + ".jpg");
				FileOutputStream temp = new FileOutputStream(f);
				// size is the count returned by CopyStream, later passed to onDownload in the
				// percentage slot.
				int size = CopyStream(is, temp);
				temp.close();
				is.close();
				
				// With box 2 the width is (DEVICE_WIDTH - 30) * pixelSize, e.g. 480 and 1.5 give
				// 675, and the height is 220 * 1.5 = 330, so the aspect ratio is not kept.
				int width = (int) ((AppConstants.DEVICE_WIDTH - (15 * box)) * AppConstants.pixelSize);
				int	hight =  (int) (220 * AppConstants.pixelSize);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Requests 2 bytes per pixel from the decoder instead of 4.
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				/* Decode downloaded file to bitmap */
				Bitmap b = BitmapFactory.decodeFile(
						f.getAbsolutePath(),options);
				Bitmap bitmap=Bitmap.createScaledBitmap(b, width, hight, true);
				OutputStream os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.close();
				if(!isMBTile) {
					dowloadListner.onDownload(size, bookId,isMBTile);	
				}
				
				b.recycle();
				bitmap.recycle();
				// Only the temporary copy is deleted; the scaled JPEG stays.
				f.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try, so it is called on success and failure alike.
		listener.downloadThing(str);
	}

	private void downloadPdf(String pdfUrl) {
		LogUtils.errorLog("PDF", "Server " +pdfUrl);

		downloadFileAndSaveAtPath(pdfUrl, "");
		LogUtils.errorLog("PDF", "Server " +pdfUrl);
		// Called whether or not the save worked, as downloadFileAndSaveAtPath reports no failure.
		listener.downloadThing(pdfUrl);
	}
	
	public String downloadFileAndSaveAtPath(String sUrl, String fileextension ) {
		System.gc();
		// The local path is derived from the URL by FileManager.getPdfFolder, and the response
		// body is written straight to it.
		String LocalFilePath = FileManager.getPdfFolder(sUrl).getAbsolutePath().toString();
		String LocalFile = null;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet( sUrl );
			HttpResponse response = httpclient.execute( httpget );
			if( response == null) {
				LocalFile = null;
			} else {
				HttpEntity entity = response.getEntity();
				int BytesSize = (int) entity.getContentLength();
				InputStream strm = entity.getContent();
				LogUtils.errorLog("BytesSize", "server " + BytesSize+"");
				convertResponseToFile(strm, LocalFilePath);
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (Exception ex){
			ex.printStackTrace();
		}
		// LocalFile is only ever assigned null, so the method returns null on every path.
		return LocalFile;
	}
	
	/**
	 * Copies the stream to file path f in 1024-byte chunks; try-with-resources also closes is
	 * through bis, and errors are printed, not thrown.
	 */
	public static void convertResponseToFile( InputStream is, String f ) {
		// get the file stream, and the file
		try (BufferedInputStream bis = new BufferedInputStream( is );
			FileOutputStream fos = new FileOutputStream( f );
			BufferedOutputStream bos = new BufferedOutputStream( fos )) {
			byte[] byt = new byte[1024];
			int noBytes = 0;
			while (true) {
				noBytes = bis.read(byt);
				if(noBytes == -1)
					break;
				bos.write(byt, 0, noBytes );
			}
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void pdfToImage(File file) throws Exception
	{
	}
	
	public enum DOWNLOAD_TYPE {
		IMAGE,PDF;
	}
	
	/**
	 * Uses a 4096-byte buffer and returns the running count; unlike the CopyStream in Download,
	 * errors are printed and the count so far is returned instead of thrown, and neither stream is
	 * closed.
	 */
	public static int CopyStream(InputStream is, OutputStream os) {
		int size = 0;
		try {
			byte[] bytes = new byte[4096];
			while (true) {
				int count = is.read(bytes, 0, 4096);
				size +=count;
				if (count == -1)
					return size;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return size;
	}
}
