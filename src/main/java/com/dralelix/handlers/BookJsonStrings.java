/*
 * Gathers the JSON key names used when reading book data from the web service responses, as string
 * constants so handlers share one spelling. Of these, AuthHandler reads KEY_STATUS, KEY_BKIMG,
 * KEY_BKID and KEY_BKTIMESTP and names its other keys as literals. org.json matches keys exactly,
 * case included, so each value must be spelled as the service sends it.
 */
package com.dralelix.handlers;

public final class BookJsonStrings {
	public static final String ARR_BKCATEGORIES = "bkCategories";
	public static final String ARR_BKDAYS = "bkDays";
	public static final String ARR_BKCATDETAILS = "bkCatDetails";
	public static final String ARR_BKCATSUBCATS = "bkCatSubCats";
	public static final String ARR_BKSCATPOI = "bkSCatPOI";
	public static final String ARR_BKCONTACTS = "bkContacts";
	public static final String ARR_CTCTLIST = "ctctList";
	public static final String ARR_BKCATCONTENT = "bkCatContent";
	public static final String ARR_BKPOIIMG = "bkPOIImg";
	public static final String ARR_BKCATDIMG = "bkCatDimg";
		
	public static final String KEY_CTEMAIL = "ctEmail";
	public static final String KEY_CTPHONE = "ctPhone";
	public static final String KEY_CTTYPE = "ctType";
	public static final String KEY_CTNAME = "ctName";
	public static final String KEY_BKSTEP = "bkStep";
	public static final String KEY_BKLABEL = "bkLabel";
	public static final String KEY_BKVALUE = "bkValue";
	public static final String KEY_BKDATE = "bkDate";
	public static final String KEY_BKCATPICTO = "bkCatPicto";
	public static final String KEY_BKCATCTCT = "bkCatCtct";
	public static final String KEY_BKCATSTITLE = "bkCatSTitle";
	public static final String KEY_BKCATDTITLE = "bkCatDTitle";
	public static final String KEY_BKSCCATID = "bkSCatId";
	public static final String KEY_BKSCATTITLE = "bkSCatTitle";
	public static final String KEY_BKSCATDVOUCHER = "bkSCatDVoucher";
	public static final String KEY_BKSCATPIC = "bkSCatPic";
	/**
	 * Read by AuthHandler, which builds the book list only when this key holds "0".
	 */
	public static final String KEY_STATUS = "status";
	/**
	 * The value is "bktitle", with a lower-case t, while AuthHandler reads the literal "bkTitle";
	 * org.json treats the two as different keys.
	 */
	public static final String KEY_BKTITLE = "bktitle";
	public static final String KEY_BKMAPS = "bkMaps";
	/**
	 * The value is "bkMapsSize"; AuthHandler reads a book's size from the literal "bkSize"
	 * instead.
	 */
	public static final String KEY_BKMAPSIZE = "bkMapsSize";
	/**
	 * The value has no bk prefix: the book timestamp is read from the key "timestp".
	 */
	public static final String KEY_BKTIMESTP = "timestp";
	public static final String KEY_BKIMG = "bkImg";
	/**
	 * Also unprefixed: a book's id sits under the plain key "id".
	 */
	public static final String KEY_BKID = "id";
	public static final String KEY_BKCATTITLE = "bkCatTitle";
	public static final String KEY_BKCATID = "bkCatId";
	public static final String KEY_ASCTCT = "asCtct";
	public static final String KEY_COCTCT = "coCtct";
	public static final String KEY_EMCTCT = "emCtct";
	public static final String KEY_BKCATGPS = "bkCatGPS";
	public static final String KEY_BKPOITITLE = "bkPOITitle";
	public static final String KEY_BKPOIRUB = "bkPOIRub";
	public static final String KEY_BKPOIDESC = "bkPOIDesc";
	public static final String KEY_BKPOIGPS = "bkPOIGPS";
	public static final String KEY_BKPOIACCR = "bkPOIAccr";
	public static final String KEY_BKPOIADD1 = "bkPOIAdd1";
	public static final String KEY_BKPOIADD2 = "bkPOIAdd2";
	public static final String KEY_BKPOIADD3 = "bkPOIAdd3";
	public static final String KEY_BKPOIWEB = "bkPOIWeb";
	public static final String KEY_BKPOICTCT = "bkPOICtct";
	public static final String KEY_BKDROOM = "bkDRoom";
	public static final String KEY_BKDDESC = "bkDDesc";
	/**
	 * The three address constants leave the D out of their names, but their values keep it:
	 * "bkDAddress1" to "bkDAddress3".
	 */
	public static final String KEY_BKADDR1 = "bkDAddress1";
	public static final String KEY_BKADDR2 = "bkDAddress2";
	public static final String KEY_BKADDR3 = "bkDAddress3";
	public static final String KEY_BKROOT  ="bkRoot";
}
