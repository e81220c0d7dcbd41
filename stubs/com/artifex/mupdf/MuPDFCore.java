/*
 * Stand-in for the MuPDF reader's document core, a native renderer that can't be had here. It
 * opens the file and refuses one that is missing or not a PDF; it renders nothing.
 */
package com.artifex.mupdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MuPDFCore {

	private final File file;

	public MuPDFCore(String filename) throws Exception {
		file = new File(filename);
		byte[] magic = new byte[5];
		FileInputStream in = new FileInputStream(file);
		try {
			// Only the %PDF- header is read; the real core parses the document natively.
			if (in.read(magic) != 5 || !new String(magic, "US-ASCII").equals("%PDF-")) {
				throw new IOException("Not a PDF file: " + filename);
			}
		} finally {
			in.close();
		}
	}

	/** The stand-in keeps nothing open, so there is nothing to release. */
	public void onDestroy() {
	}

	public String getFileName() {
		return file.getName();
	}
}
