/*
 * Downloads a book cover image or an MBTile file over HTTP to paths given by FileManager.
 * downloadImage skips URLs whose target file already exists, buffers the stream to a temporary
 * file on external storage, resizes it for the device width and saves it as JPEG. download streams
 * a file into the MBTile folder and reports whole-percent progress and errors to the
 * DownloadListner given at construction. It stops early when the shared AppConstants.isIntrrupted
 * flag is set.
 */
package com.dralelix.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dralelix.HomeActivity;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.common.VoyageursPreferences;
import com.dralelix.listeners.DownloadListner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Download {
	public boolean isIntrrupt = false;
	DownloadListner listner;
	Context context;

	public Download(Context context, DownloadListner listner) {
		this.listner = listner;
		this.context = context;
	}

	public void downloadImage(String strUrl, String bookid) {
		LogUtils.errorLog("strUrl", "" + strUrl);
		
		//This is the file where we will save the image on your phone local storage 
		File file = FileManager.getFileForBookImage(strUrl);
		// An existing image file is kept as is and nothing is fetched for it.
		if(!file.exists()) {
		try {
			
			URL url = new URL(strUrl); 
	         HttpURLConnection conDownload = (HttpURLConnection) url.openConnection();     
	         conDownload.connect();
		// The bytes come through url.openStream, which opens its own connection apart from
		// conDownload.
		InputStream is = url.openStream();
		
		if(is != null) {
			
			int width; 
			int hight;
			
		
			// Target size follows device width: up to 320 gives 129x183, up to 480 gives 194x275,
			// and wider gives 293x415; e.g. a width of 400 takes the middle case.
			if(VoyageursPreferences.getDeviceWidth(context) <= 320) {
				width = 129; 
				hight = 183;
				
			} else if(VoyageursPreferences.getDeviceWidth(context) <= 480) {
				width = 194; 
				hight = 275;
				
			} else {
				width = 293; 
				hight = 415;
			}
					 // The raw bytes go to a file on external storage named from the URL's hash
					 // code, which BitmapFactory then decodes by path.
					 File f = new File(Environment.getExternalStorageDirectory(), String.valueOf(strUrl.hashCode())+".jpg");
					 FileOutputStream temp = new FileOutputStream(f);
					 CopyStream(is, temp);
					 temp.close();
					 is.close();
					 
		/* Decode downloaded file to bitmap */ 
		Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		 bitmap = BitmapUtils.getResizedBmp(bitmap, width, hight);
		
		/* Save bitmap to local storage */ 
		 
		 FileOutputStream fos1 = new FileOutputStream(file);
		 // Written as JPEG at quality 90 to the book image file, after which recycle frees the
		 // resized bitmap's pixels.
		 bitmap.compress(Bitmap.CompressFormat.JPEG, 90,fos1);
		 fos1.close();
		 bitmap.recycle();
		}
		
		
			} catch(Exception e) {
		// Failures are only printed; this method never calls the listener.
		e.printStackTrace();
			
		}
		} else {
			LogUtils.errorLog("", "file exist");
		}

	}

	public void download(String strUrl, String bookId, HomeActivity.DownloadThread thread) {

				try {
					URL url = new URL(strUrl);
					HttpURLConnection conexion = (HttpURLConnection) url
							.openConnection();
					File testDirectory = FileManager.getFileForMbtile();
					// The name keeps the last slash, e.g. .../tiles/map.mbtiles gives
					// /map.mbtiles, which File resolves inside the MBTile directory.
					String str = strUrl.substring(strUrl.lastIndexOf("/"),
							strUrl.length());
					File file = new File(testDirectory, str);
					// mkdir creates only the last directory level.
					if (!testDirectory.exists())
						testDirectory.mkdir();
					// Any earlier copy is removed so the download starts from an empty file.
					if (file.exists())
						file.delete();
					file.createNewFile();
					byte bytes[] = new byte[1024];
					long contentlength = 0;
					boolean isZeroUpdated = false;
					conexion.connect();
					// -1 when the server sends no length.
					int lenghtOfFile = conexion.getContentLength();
					LogUtils.errorLog("lenghtOfFile", lenghtOfFile + "");
					int bytesread;
					InputStream is = url.openStream();
					FileOutputStream fos = new FileOutputStream(file);
					BufferedOutputStream writer = new BufferedOutputStream(fos);
					int downloadPercentage = 0;
					int olddownloadPercentage = 0;
					do {
						bytesread = is.read(bytes, 0, bytes.length);

						if (bytesread > 0) {
							writer.write(bytes, 0, bytesread);
							writer.flush();
							contentlength = contentlength + bytesread;
							// Whole percentage, e.g. 51200 of 204800 bytes gives 25. Without a
							// content length it stays 0 until the end of the stream.
							if (lenghtOfFile > 0)
								downloadPercentage = (int) ((contentlength * 100) / lenghtOfFile);
							if (listner != null) {
								// The first chunk reports 0% once; after that a call fires only
								// when the whole percentage changes, so the same value is never
								// sent twice in a row.
								if (!isZeroUpdated && downloadPercentage==0) {
									isZeroUpdated = true;
									olddownloadPercentage = downloadPercentage;
									listner.onDownload(downloadPercentage,
											bookId,false);
								} else if (downloadPercentage != olddownloadPercentage) {
									olddownloadPercentage = downloadPercentage;
									listner.onDownload(downloadPercentage,
											bookId,false);
								}

							}
						}
					} while (bytesread > 0 && !AppConstants.isIntrrupted);

					writer.close();
					is.close();
					fos.close();
					// A download of no given length reports its end once the stream is read.
					if (lenghtOfFile <= 0 && bytesread <= 0)
						listner.onDownload(100,bookId,false);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure is reported as an error, not as completion.
					listner.onDownloadError(bookId);
				}

	}

	/**
	 * Copies until end of stream. Any exception ends the copy and is thrown on to the caller, and
	 * neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {

			byte[] bytes = new byte[1024]; 
			while (true) {
				int count = is.read(bytes, 0, 1024);
				// A read of zero bytes is not end of stream, so the loop just reads again.
				if (count == -1)
					return;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
