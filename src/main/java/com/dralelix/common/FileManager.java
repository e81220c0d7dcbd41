/*
 * Every path is built at call time from AppConstants.PACKAGE_NAME, so changing that root (as the
 * tests do) moves every folder; nothing in this class creates a folder.
 */
package com.dralelix.common;

import com.dralelix.utilities.StringUtils;

import java.io.File;

/**
 * Folders of the downloaded files, each a suffix of AppConstants.PACKAGE_NAME, and the file that
 * each downloaded URL is kept in.
 */
public class FileManager {

	public static final String IMAGE_DIR = "/Images";
	/**
	 * Both photo folders sit under the same Images folder, so CameraCapture's two files share a
	 * name and differ only in the last folder.
	 */
	public static final String IMAGE_FOLDER = "/Images/full_image";
	public static final String IMAGE_FOLDER_THUMBNAIL = "/Images/thumbnail";
	public static final String MBtile_Folder = "/Mbtiles";
	public static final String BOOK_IMAGE = "/BookImages";
	public static final String PDF_FOLDER = "/Pdf";

	public static File getFileForMbtile() {
		return new File(AppConstants.PACKAGE_NAME + MBtile_Folder);
	}

	public static File getPdfFolder() {
		return new File(AppConstants.PACKAGE_NAME + PDF_FOLDER);
	}

	/**
	 * The voucher screen opens url.hashCode() + ".pdf" in the PDF folder.
	 */
	public static File getPdfFolder(String url) {
		// hashCode can be negative, which gives a name like "-123.pdf"; the same URL always maps
		// to the same file.
		return new File(getPdfFolder(), url.hashCode() + ".pdf");
	}

	/**
	 * Same name as the one ImageLoader caches the URL under.
	 */
	public static File getFileForBookImage(String url) {
		// "_img" is appended to the URL's last segment, so a URL ending in rome.jpg maps to
		// rome.jpg_img in the BookImages folder.
		return new File(AppConstants.PACKAGE_NAME + BOOK_IMAGE, new StringUtils().getImageNameFromUrl(url) + "_img");
	}
}
