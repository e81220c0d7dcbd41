/*
 * File helpers on external storage: copying a file to vdm.sqlite at the storage root, checking
 * that the card is mounted, and checking free space against a size.
 */
package com.dralelix.utilities;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

	/**
	 * Resolved once at class load, so later changes to the storage root are not seen.
	 */
	static String EXTERNAL_DATABASE_DIR=Environment.getExternalStorageDirectory()+"";

	/**
	 * Copies the file at path Source over vdm.sqlite in 8 KB chunks; errors are printed, not
	 * thrown.
	 */
	public static void CopyStream(String Source) {
		try (BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(Source));
			FileOutputStream fos = new FileOutputStream(EXTERNAL_DATABASE_DIR
					+ "/vdm.sqlite");

			BufferedOutputStream bos = new BufferedOutputStream(fos)) {

			byte[] byt = new byte[8192];
			int noBytes = 0;

			while (true) {
				noBytes = bis.read(byt);
				if (noBytes == -1)
					break;
				bos.write(byt, 0, noBytes);
			}
			bos.flush();
			bos.close();
			fos.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isSdCardAvailable(){
		return android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns an empty string when the file fits, else a message. Space is measured on the SD
	 * card, e.g. 1000 free blocks of 4096 bytes is 4,096,000.
	 */
	public static String isMemoryAvailableInSdCard(long filesize){
		String errorMessage="";
		if(isSdCardAvailable()){
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// A size exactly equal to the free bytes still passes.
			if(filesize> ((availableBlocks*blockSize) ))
			{
				errorMessage="Required memory is not available.";

			}else{
				errorMessage="";
			}
		}else{
			errorMessage="Sd card not available.";
		}
		return errorMessage;
	}
}
