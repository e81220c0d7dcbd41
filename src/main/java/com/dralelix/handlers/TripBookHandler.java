/*
 * Builds a BooKDao tree from a SAX-parsed response that carries a trip book as JSON text. Text
 * inside the GetTripBookResult element is gathered by characters and parsed when that element
 * ends. If the status is "0", the tree is read from bkRoot downward: days and their categories,
 * then each category's content, details with images, and subcategories with points of interest,
 * and finally the contacts. The shared jsonObject field is first the whole response and then
 * bkRoot, so the reading methods depend on parseJsonString reassigning it first. The result is
 * returned by getParseData, and JSON failures are reported to listner.onParsingError with the book
 * id.
 */
package com.dralelix.handlers;

import android.content.Context;

import com.dralelix.Dao.BooKDao;
import com.dralelix.Dao.CatDImageDao;
import com.dralelix.Dao.CategoryContentDao;
import com.dralelix.Dao.CategoryDao;
import com.dralelix.Dao.CategoryDetailsDao;
import com.dralelix.Dao.ContactDetailDao;
import com.dralelix.Dao.DayDao;
import com.dralelix.Dao.POIImageDao;
import com.dralelix.Dao.SubCategoryDao;
import com.dralelix.Dao.SubCategoryPOIDao;
import com.dralelix.utilities.LogUtils;

import java.util.Vector;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TripBookHandler extends BaseHandler {

	/**
	 * Holds the parsed response, then bkRoot once parseJsonString reassigns it; getDaysData and
	 * getContact read bkDays and bkContacts from it, so they must run after that reassignment.
	 */
	private JSONObject jsonObject;
	/**
	 * The book being built; it stays null unless a response with status "0" reaches bkRoot.
	 */
	BooKDao booKDao;
	public static ExecutorService executorServiceThreadPool;
	private Context context;
	/**
	 * Passed to onParsingError so the listener can tell which book failed to parse.
	 */
	private String bookId;
	private int box = 2;

	public TripBookHandler(Context context, String bookId) {
		this.context = context;
		this.bookId = bookId;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// The element name is compared case-insensitively, and only GetTripBookResult triggers
		// JSON parsing; GetTripBookResponse is matched but does nothing.
		if (localName.equalsIgnoreCase("GetTripBookResult")) {
			try {
				// currentValue holds the JSON text carried inside the GetTripBookResult element. A
				// JSONException from here or from parseJsonString, such as a missing bkRoot or
				// bkContacts, is reported through onParsingError with the book id.
				jsonObject = new JSONObject(new JSONTokener(currentValue));
				parseJsonString();
			} catch (JSONException e) {
				listner.onParsingError(bookId);
				e.printStackTrace();
			}

		} else if (localName.equalsIgnoreCase("GetTripBookResponse")) {

		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text over several characters calls, so the pieces are
		// appended to currentValue rather than replacing it; currentElement and currentValue come
		// from BaseHandler.
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}

	}

	private void parseJsonString() throws JSONException {
		if (jsonObject != null) {
			// Only status "0" leads to a book being built; any other status leaves booKDao
			// unchanged and calls no listener method.
			String status = getString(jsonObject, "status");
			if (status.equalsIgnoreCase("0")) { // check status before reading the book
				if (jsonObject.getString("status").equalsIgnoreCase("0")) {
					// From here on jsonObject points at the book root, not the whole response.
					jsonObject = jsonObject.getJSONObject("bkRoot");
					if (jsonObject != null) {
						booKDao = new BooKDao();
						booKDao.bookId = getString(jsonObject, "id");
						booKDao.bookImage = getString(jsonObject, "bkImg");
						booKDao.bookMapUrl = getString(jsonObject, "bkMaps");
						booKDao.bookMapSize = getString(jsonObject, "bkMapsSize");
						booKDao.bookTitle = getString(jsonObject, "bktitle");
						booKDao.bookTimestp = getString(jsonObject, "timestp");
						// Days are parsed before contacts; getContact writes into
						// booKDao.objContacts, so booKDao must already be created here.
						booKDao.vecDays = getDaysData();
						getContact();
					}
				}
			}
		}
	}

	/**
	 * method to parse the contat detail of bookModel
	 * 
	 * @throws JSONException
	 */
	private void getContact() throws JSONException {
		// Unlike the getString helper, these org.json getters throw JSONException when a key is
		// missing, which aborts the parse and reaches onParsingError. Only the first entry of
		// bkContacts is read, and an empty array throws.
		JSONArray contactArray = jsonObject.getJSONArray("bkContacts");
		if (contactArray != null) {
			JSONObject jsonContact = contactArray.getJSONObject(0);
			if (jsonContact != null) {
				booKDao.objContacts.assistancePhone = jsonContact.getString("asCtct");
				booKDao.objContacts.conciergeryPhone = jsonContact.getString("coCtct");
				booKDao.objContacts.emergencyPhone = jsonContact.getString("emCtct");
			}

			// ctctList comes from that same first contact object; each entry is appended to
			// objContacts.contactDetail, which must already be non-null.
			JSONArray jArray = jsonContact.getJSONArray("ctctList");
			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsonConDetail = jArray.getJSONObject(i);
					if (jsonConDetail != null) {
						ContactDetailDao contact = new ContactDetailDao();
						contact.email = jsonConDetail.getString("ctEmail");
						contact.name = jsonConDetail.getString("ctName");
						contact.phone = jsonConDetail.getString("ctPhone");
						contact.type = jsonConDetail.getString("ctType");
						booKDao.objContacts.contactDetail.add(contact);
					}
				}
			}
		}

	}

	/**
	 * method to parse the Day data where day is a Day JSONObjectArray
	 * 
	 * @return vector of DayDao
	 */
	private Vector<DayDao> getDaysData() {
		Vector<DayDao> vecDays = new Vector<DayDao>();
		// Reads bkDays from jsonObject, which is bkRoot at this point; entries that come back null
		// from getJsonObject are skipped.
		JSONArray dayArry = getJsonArray(jsonObject, "bkDays");
		if (dayArry != null) {
			int size = dayArry.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = getJsonObject(dayArry, i);
				if (object != null) {
					DayDao dayDao = new DayDao();
					// dayId is the entry's position in bkDays, not a value from the JSON, so a
					// skipped entry leaves a gap: if index 1 is skipped, the days get ids 0 and 2.
					dayDao.dayId = i;
					dayDao.tmeStamp = getString(object, "bkDate");
					dayDao.title = getString(object, "bkStep");

					dayDao.vecCategories = getCategorys(object);
					vecDays.add(dayDao);
				}
			}

		}
		LogUtils.infoLog("getDaysData", "" + vecDays.size());
		return vecDays;
	}

	/**
	 * method to parse the categories of a day
	 * 
	 * @param dayObject
	 * @return vector of CategoryDao
	 */
	private Vector<CategoryDao> getCategorys(JSONObject dayObject) {
		Vector<CategoryDao> vecCategory = new Vector<CategoryDao>();

		JSONArray arrCats = getJsonArray(dayObject, "bkCategories");
		if (arrCats != null) {
			int size = arrCats.length();
			for (int i = 0; i < size; i++) {
				JSONObject catObject = getJsonObject(arrCats, i);
				if (catObject != null) {
					CategoryDao categoryDao = new CategoryDao();
					categoryDao.contact = getString(catObject, "bkCatCtct");
					categoryDao.catGps = getString(catObject, "bkCatGPS");
					// The category id goes through getInt, while the other category fields go
					// through getString.
					categoryDao.catId = getInt(catObject, "bkCatId");
					categoryDao.catPicto = getString(catObject, "bkCatPicto").trim();
					categoryDao.catSubTitle = getString(catObject,
							"bkCatSTitle");
					categoryDao.catTitle = getString(catObject, "bkCatTitle");
					// Each category fills three nested lists (content, details and subcategories),
					// all read from the same catObject.
					categoryDao.vecCatContent = getCatContent(catObject);
					categoryDao.vecCatDetails = getCatDetailsData(catObject);
					categoryDao.vecCatSubCats = getCatSubCats(catObject);
					vecCategory.add(categoryDao);
				}
			}
			return vecCategory;
		}
		return vecCategory;
	}

	private Vector<CategoryContentDao> getCatContent(JSONObject catObject) {
		Vector<CategoryContentDao> vecContent = new Vector<CategoryContentDao>();
		JSONArray arrContent = getJsonArray(catObject, "bkCatContent");
		if (arrContent != null) {
			int size = arrContent.length();
			for (int i = 0; i < size; i++) {
				JSONObject conObject = getJsonObject(arrContent, i);
				if (conObject != null) {
					CategoryContentDao contentDao = new CategoryContentDao();
					contentDao.Label = getString(conObject, "bkLabel");
					contentDao.value = getString(conObject, "bkValue");
					vecContent.add(contentDao);
				}
			}
			return vecContent;
		}
		return vecContent;
	}

	/**
	 * method to parse the CategoryDetail data where CatDetail is a
	 * JSONObjectArray
	 * 
	 * @return vector of CategoryDetailsDao
	 */
	private Vector<CategoryDetailsDao> getCatDetailsData(JSONObject catObject) {

		Vector<CategoryDetailsDao> vecCatDetails = new Vector<CategoryDetailsDao>();
		JSONArray arrCatDetails = getJsonArray(catObject, "bkCatDetails");
		if (arrCatDetails != null) {
			int size = arrCatDetails.length();
			for (int i = 0; i < size; i++) {
				// The DAO is created before the null check and is dropped when the entry is null.
				CategoryDetailsDao detailsDao = new CategoryDetailsDao();
				JSONObject objDetail = getJsonObject(arrCatDetails, i);
				if (objDetail != null) {
					detailsDao.title = getString(objDetail, "bkCatDTitle");
					detailsDao.address1 = getString(objDetail, "bkDAddress1");
					detailsDao.address2 = getString(objDetail, "bkDAddress2");
					detailsDao.address3 = getString(objDetail, "bkDAddress3");
					detailsDao.description = getString(objDetail, "bkDDesc");
					detailsDao.room = getString(objDetail, "bkDRoom");
					detailsDao.voucher = getString(objDetail, "bkSCatDVoucher");
					detailsDao.vecCatImages = getCatDimages(objDetail);

					vecCatDetails.add(detailsDao);
				}
			}
		}
		LogUtils.infoLog("getCatDetailsData", "" + vecCatDetails.size());
		return vecCatDetails;
	}

	/**
	 * Always returns exactly one image entry, even when bkCatDimg is missing; in that case the URL
	 * comes from the text fallback below.
	 */
	private Vector<CatDImageDao> getCatDimages(JSONObject objDetail) {
		Vector<CatDImageDao> vecImages = new Vector<CatDImageDao>();

		CatDImageDao imageDao = new CatDImageDao();
		
		try {
			// The first array element is taken through toString; a missing key, a non-array value
			// or an empty array throws, and the catch sets the URL to "" so the fallback runs.
			imageDao.imageUrl = objDetail.getJSONArray("bkCatDimg").get(0).toString();
			LogUtils.infoLog("imageUrl", "" + imageDao.imageUrl);
		} catch (Exception e) {
			imageDao.imageUrl = "";
			LogUtils.infoLog("imageUrl","null");
		}
		

		// Where no first entry could be read, the raw text is used, stripped of its brackets and
		// quotes
		if (imageDao.imageUrl.length() == 0) {
			imageDao.imageUrl = getString(objDetail, "bkCatDimg");
			imageDao.imageUrl = imageDao.imageUrl.replace("[\"", "");
			imageDao.imageUrl = imageDao.imageUrl.replace("\"]", "");
		}
		
		// Worked example: raw text ["img\/a.png"] loses its brackets and quotes to give
		// img\/a.png, and getFormatUrl then turns this into img/a.png.
		imageDao.imageUrl = getFormatUrl(imageDao.imageUrl);
		
		LogUtils.infoLog("imageUrl", "" + imageDao.imageUrl);

		vecImages.add(imageDao);
		return vecImages;
	}

	private Vector<SubCategoryDao> getCatSubCats(JSONObject catObject) {
		Vector<SubCategoryDao> vecCatSubs = new Vector<SubCategoryDao>();
		JSONArray catSubCats = getJsonArray(catObject, "bkCatSubCats");
		if (catSubCats != null) {
			int size = catSubCats.length();
			for (int i = 0; i < size; i++) {
				JSONObject objSubcat = getJsonObject(catSubCats, i);
				if (objSubcat != null) {
					SubCategoryDao subCategoryDao = new SubCategoryDao();
					// The subcategory id goes through getInt; the POI list for each subcategory is
					// built by getSubPois.
					subCategoryDao.subCatId = getInt(objSubcat, "bkSCatId");
					subCategoryDao.subCatPic = getString(objSubcat, "bkSCatPic");
					subCategoryDao.subCatTitle = getString(objSubcat,
							"bkSCatTitle");
					subCategoryDao.vecSubCatPOI = getSubPois(objSubcat);
					vecCatSubs.add(subCategoryDao);
				}
			}

			return vecCatSubs;
		}
		return vecCatSubs;
	}

	private Vector<SubCategoryPOIDao> getSubPois(JSONObject subCatObj){
		Vector<SubCategoryPOIDao> vecPoiDaos = new Vector<SubCategoryPOIDao>();
		JSONArray arrSubPois = getJsonArray(subCatObj, "bkSCatPOI");
		if (arrSubPois != null) {
			int size = arrSubPois.length();
			for (int i = 0; i < size; i++) {
				JSONObject objPoi = getJsonObject(arrSubPois, i);
				if (objPoi != null) {
					SubCategoryPOIDao poiDao = new SubCategoryPOIDao();
					poiDao.accro = getString(objPoi, "bkPOIAccr");
					poiDao.address1 = getString(objPoi, "bkPOIAdd1");
					poiDao.address2 = getString(objPoi, "bkPOIAdd2");
					poiDao.address3 = getString(objPoi, "bkPOIAdd3");
					poiDao.poiCtCt = getString(objPoi, "bkPOICtct");
					poiDao.description = getString(objPoi, "bkPOIDesc");
					poiDao.poiGps = getString(objPoi, "bkPOIGPS");
					poiDao.poiRub = getString(objPoi, "bkPOIRub");
					poiDao.poiTitle = getString(objPoi, "bkPOITitle");
					poiDao.poiWeb = getString(objPoi, "bkPOIWeb");
					try {
						// The POI image is the first bkPOIImg entry read as a string. A missing or
						// empty array prints the stack trace and leaves "". Unlike category
						// images, no brackets or backslashes are stripped here.
						poiDao.urlImage = objPoi.getJSONArray("bkPOIImg").getString(0);
						LogUtils.errorLog("urlImage", ""+poiDao.urlImage);
					} catch (Exception e) {
						e.printStackTrace();
						poiDao.urlImage = "";
					}
					vecPoiDaos.add(poiDao);
				}
			}
		return vecPoiDaos;
		}
		return vecPoiDaos;
	}
	
	/**
	 * Builds one POIImageDao for each object in bkPOIImg, reading its rub, title and web keys;
	 * entries that are not objects are skipped.
	 */
	private Vector<POIImageDao> getSubPoiImags(JSONObject objSub){
		Vector<POIImageDao> vecPoiimges = new Vector<POIImageDao>();
		JSONArray arrPois = getJsonArray(objSub, "bkPOIImg");
		if(arrPois!=null){
			int size = arrPois.length();
			for(int i=0;i<size;i++){
				JSONObject objPoi = getJsonObject(arrPois, i);
				if(objPoi!=null){
					POIImageDao imageDao = new POIImageDao();
					imageDao.poiRub = getString(objPoi, "bkPOIRub"); 
					imageDao.poiTitle = getString(objPoi, "bkPOITitle");
					imageDao.poiWeb = getString(objPoi, "bkPOIWeb"); 
					vecPoiimges.add(imageDao);
				}
			}
			return vecPoiimges;
		}
		return vecPoiimges;
	}
	
	

	/**
	 * This method change the format of url
	 * 
	 * @param url
	 * @return
	 */
	private String getFormatUrl(String url) {

		// Removes every backslash, so JSON-escaped slashes such as \/ become /.
		return url.replace("\\", "");
	}

	@Override
	public Object getParseData() {
		// Returns null if no status "0" book was parsed. It may hold a book with incomplete
		// contacts if getContact threw after booKDao was created.
		return booKDao;
	}

}
