/*
 * Writes a day's itinerary tree into SQLite and reads it back as DAO objects. insertCategory walks
 * a DayDao's categories and, for each one, stores its content rows, its detail rows and its
 * subcategory associations, and the POIs of each association hang off the association row, so
 * every child row carries the ID just given to its parent. New IDs come from Max(ID)+1 on each
 * table and are written back into the DAO objects passed in. The getters rebuild DAO vectors from
 * the same tables by day, category, subcategory or booking ID. Every method runs inside the shared
 * VoyageursApplication.MyLock monitor, which Java lets the same thread re-enter when one insert
 * calls another.
 */
package com.dralelix.businesslayer;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dralelix.Dao.CategoryContentDao;
import com.dralelix.Dao.CategoryDao;
import com.dralelix.Dao.CategoryDetailsDao;
import com.dralelix.Dao.DayDao;
import com.dralelix.Dao.SubCategoryDao;
import com.dralelix.Dao.SubCategoryPOIDao;
import com.dralelix.VoyageursApplication;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.database.DictionaryEntry;
import com.dralelix.utilities.LogUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds no fields, so any instance behaves the same and all coordination between callers goes
 * through MyLock and the database.
 */
public class VDMCategoryBL {

	/**
	 * This method is used to insert the categories of a day
	 * 
	 * @param day
	 * 
	 */

	public void insertCategory(DayDao day) {
		// The nested insert methods each take this same monitor again; Java monitors are
		// reentrant, so those calls do not block, and no other caller that uses MyLock can
		// interleave its own Max(ID) reads while the day's tree is written.
		synchronized (VoyageursApplication.MyLock) {
			SQLiteStatement stmtSelectRec = null;
			SQLiteStatement stmtInsert = null;
			try {
				SQLiteDatabase database = DatabaseHelper.openDataBase();

				// Compiled once and run again on every pass, so each new ID sees the row inserted
				// on the previous pass: with a current maximum of 7 the first category gets 8 and
				// the next gets 9.
				stmtSelectRec = database.compileStatement("SELECT Max(ID) from VDM_Category_Table");
				stmtInsert = database
						.compileStatement("INSERT INTO VDM_Category_Table (ID,Title,SubTitle,Pictogramme,GPSCoordinate,Contact,DayId) VALUES(?,?,?,?,?,?,?)");

				// Order inside each pass matters: catId is set and the category row is stored
				// before the children are inserted, because content, detail and association rows
				// all bind objCat.catId as their parent key.
				Vector<CategoryDao> vecCategory = day.vecCategories;
				for (int i = 0; i < vecCategory.size(); i++) {
					CategoryDao objCat = vecCategory.get(i);
					// The ID is written back into the caller's CategoryDao, so after the call the
					// day's categories carry the IDs they were stored under.
					objCat.catId = (int) (stmtSelectRec.simpleQueryForLong() + 1);
					stmtInsert.bindLong(1, objCat.catId);
					// bindString throws on a null value, so any null field ends the loop. Rows
					// already inserted stay, since nothing here runs in a transaction; both
					// statements are closed either way.
					stmtInsert.bindString(2, objCat.catTitle);
					stmtInsert.bindString(3, objCat.catSubTitle);
					stmtInsert.bindString(4, objCat.catPicto);
					stmtInsert.bindString(5, objCat.catGps);
					stmtInsert.bindString(6, objCat.contact);
					// The day ID comes from the DayDao rather than from each category, so every
					// category of one call is stored under the same day.
					stmtInsert.bindLong(7, day.dayId);

					stmtInsert.executeInsert();

					LogUtils.errorLog("insert", "into category ");

					// inserting Category content

					insertCategoryContent(objCat);

					// inserting details content
					insertCatogoryDetail(objCat, day.dayId);

					// inserting POI
					insertAssociateCatSub(objCat, day.dayId);
				}
			} catch (Exception e) {
				// Failures are only printed and the method returns normally, so a caller cannot
				// tell a partial write from a full one.
				e.printStackTrace();
			} finally {
				if (stmtSelectRec != null) {
					stmtSelectRec.close();
				}
				if (stmtInsert != null) {
					stmtInsert.close();
				}
			}

		}
	}

	/**
	 * Links each subcategory of a category to it for one day and stores that subcategory's POIs
	 * under the new link row. The subcategory row itself is found or created by title through
	 * getSubCategoryId, so two categories that name the same subcategory share one
	 * VDM_SubCategory_Table row and differ only in their association rows.
	 */
	public void insertAssociateCatSub(CategoryDao categoryDao, int dayId) {
		synchronized (VoyageursApplication.MyLock) {
			try {
				SQLiteDatabase database = DatabaseHelper.openDataBase();

				SQLiteStatement stmtSelectRec = database
						.compileStatement("SELECT Max(ID) from VDM_Assoc_Cat_Sub_Table");
				// No ID is bound in this insert, so the association ID is left to the database,
				// unlike the other tables whose IDs this class computes.
				SQLiteStatement stmtInsert = database
						.compileStatement("INSERT INTO VDM_Assoc_Cat_Sub_Table (CategoryId,SubCategoryId, dayId) VALUES(?,?,?)");

				// Each pass stores the link first and reads the maximum ID only afterwards, so the
				// POI rows get the ID of this pass's association; the getters later reach those
				// POIs through that ID.
				for (int i = 0; i < categoryDao.vecCatSubCats.size(); i++) {
					SubCategoryDao subcategory = categoryDao.vecCatSubCats
							.get(i);

					// getSubCategoryId yields 0 when its own query throws, and that 0 is then
					// stored as the SubCategoryId of the link.
					int id = getSubCategoryId(subcategory);
					stmtInsert.bindLong(1, categoryDao.catId);
					stmtInsert.bindLong(2, id);
					stmtInsert.bindLong(3, dayId);

					stmtInsert.executeInsert();

					// the highest ID is the association just inserted
					insertSubCategoryPOI(subcategory.vecSubCatPOI,
							(int) stmtSelectRec.simpleQueryForLong());
				}

				stmtSelectRec.close();
				stmtInsert.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns the ID of the row whose Title equals the subcategory's title, creating that row
	 * through insertSubCategory when none matches. If several rows share the title, the first row
	 * the cursor yields wins. Returns 0 when the query throws.
	 */
	public int getSubCategoryId(SubCategoryDao subCategory) {
		synchronized (VoyageursApplication.MyLock) {
			Cursor cursor = null;
			int id = 0;
			try {
				SQLiteDatabase database = DatabaseHelper.openDataBase();
				// store this title under its normalized form
				if(subCategory.subCatTitle.equalsIgnoreCase("A voir, \ufffd faire")){
					// The rewrite also changes the caller's SubCategoryDao, so the new title is
					// what insertSubCategory stores and what the caller sees afterwards.
					subCategory.subCatTitle="A voir / A faire";
				}
				cursor = database.rawQuery(
						"Select ID from VDM_SubCategory_Table where Title = ?",
						new String[] { subCategory.subCatTitle });
				// On an empty result moveToFirst fails, but getCount is checked before any column
				// is read, so getInt runs only when a row exists.
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					id = cursor.getInt(0);
					
				} else {
					// insertSubCategory takes the same MyLock this thread already holds, so the
					// nested call does not wait.
					id = insertSubCategory(subCategory);
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
			return id;
		}
	}

	/**
	 * This method is used to insert object of class categoryDetailDao
	 * 
	 * @param catDao
	 * 
	 */
	public void insertCatogoryDetail(CategoryDao catDao, int dayId) {
		// Stores every detail of one category for one day; each row gets Max(ID)+1 and carries
		// both the category ID and the day ID, which getCategoryDetail filters on together.
		synchronized (VoyageursApplication.MyLock) {
			try {
				SQLiteDatabase database = DatabaseHelper.openDataBase();

				SQLiteStatement stmtSelectRec = database
						.compileStatement("SELECT Max(ID) from VDM_CategoryDetail_Table");
				SQLiteStatement stmtInsert = database
						.compileStatement("INSERT INTO VDM_CategoryDetail_Table (ID,Title,Address1,Address2,Address3,Description,Room,Image,Voucher,CategoryId,DayId) "
								+ "VALUES(?,?,?,?,?,?,?,?,?,?,?)");

				Vector<CategoryDetailsDao> vecCatDetail = catDao.vecCatDetails;
				for (int i = 0; i < vecCatDetail.size(); i++) {
					CategoryDetailsDao objCat = vecCatDetail.get(i);
					// Written back to the caller's detail object, like the other generated IDs.
					objCat.catDetailId = (int) (stmtSelectRec
							.simpleQueryForLong() + 1);
					stmtInsert.bindLong(1, objCat.catDetailId);

					stmtInsert.bindString(2, objCat.title);
					stmtInsert.bindString(3, objCat.address1);
					stmtInsert.bindString(4, objCat.address2);
					stmtInsert.bindString(5, objCat.address3);
					stmtInsert.bindString(6, objCat.description);
					stmtInsert.bindString(7, objCat.room);
					// Only the first image URL is stored; a detail with no image stores "".
					stmtInsert.bindString(8, objCat.vecCatImages.isEmpty() ? "" : objCat.vecCatImages.get(0).imageUrl);
					stmtInsert.bindString(9, objCat.voucher);
					stmtInsert.bindLong(10, catDao.catId);
					stmtInsert.bindLong(11, dayId);

					stmtInsert.executeInsert();

					LogUtils.errorLog("insert", "into category Detail");
				}

				stmtSelectRec.close();
				stmtInsert.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * This method is used to insert object of class categoryContentDao
	 * 
	 * @param catDao
	 * 
	 */
	public void insertCategoryContent(CategoryDao catDao) {
		// Stores one category's label and value pairs, each under a fresh Max(ID)+1 ID and the
		// parent's catId; unlike detail rows these carry no day ID, so they reach a day only
		// through their category.
		synchronized (VoyageursApplication.MyLock) {
			try {
				SQLiteDatabase database = DatabaseHelper.openDataBase();

				SQLiteStatement stmtSelectRec = database
						.compileStatement("SELECT Max(ID) from VDM_CategoryContent_Table");
				SQLiteStatement stmtInsert = database
						.compileStatement("INSERT INTO VDM_CategoryContent_Table (ID,Label,Value,CategoryId) VALUES(?,?,?,?)");

				Vector<CategoryContentDao> vecCatContent = catDao.vecCatContent;
				for (int i = 0; i < vecCatContent.size(); i++) {
					CategoryContentDao objCat = vecCatContent.get(i);
					objCat.catConId = (int) (stmtSelectRec
							.simpleQueryForLong() + 1);
					stmtInsert.bindLong(1, objCat.catConId);

					stmtInsert.bindString(2, objCat.Label);
					stmtInsert.bindString(3, objCat.value);
					stmtInsert.bindLong(4, catDao.catId);

					stmtInsert.executeInsert();

					LogUtils.errorLog("insert", "into category content");
				}

				stmtSelectRec.close();
				stmtInsert.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * This method is used to insert object of class subCategoryPOIDao
	 * 
	 * @param vecSubCatPOI
	 * 
	 */
	public void insertSubCategoryPOI(Vector<SubCategoryPOIDao> vecSubCatPOI,
			int associateId) {
		// Stores POIs against one association row; associateId must already be the ID of a stored
		// association, because the readers join AssocCatSubId back to VDM_Assoc_Cat_Sub_Table to
		// find them.
		synchronized (VoyageursApplication.MyLock) {
			try {
				SQLiteDatabase database = DatabaseHelper.openDataBase();

				SQLiteStatement stmtSelectRec = database
						.compileStatement("SELECT Max(ID) from VDM_SubCategoryPOI_Table");
				SQLiteStatement stmtInsert = database
						.compileStatement("INSERT INTO VDM_SubCategoryPOI_Table"
								+ " (ID,Accro,Address1,Address2,Address3,Contact,Description,GPSCoordinate,UrlImage,Rubrique,Title,UrlWeb,"
								+ "AssocCatSubId) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");

				for (int i = 0; i < vecSubCatPOI.size(); i++) {
					SubCategoryPOIDao objCat = vecSubCatPOI.get(i);
					objCat.poiId = (int) (stmtSelectRec.simpleQueryForLong() + 1);
					stmtInsert.bindLong(1, objCat.poiId);

					stmtInsert.bindString(2, objCat.accro);
					stmtInsert.bindString(3, objCat.address1);
					stmtInsert.bindString(4, objCat.address2);
					stmtInsert.bindString(5, objCat.address3);
					stmtInsert.bindString(6, objCat.poiCtCt);
					stmtInsert.bindString(7, objCat.description);
					stmtInsert.bindString(8, objCat.poiGps);
					stmtInsert.bindString(9, objCat.urlImage);
					stmtInsert.bindString(10, objCat.poiRub);
					stmtInsert.bindString(11, objCat.poiTitle);
					stmtInsert.bindString(12, objCat.poiWeb);
					// associateId is the same for every POI in the vector, tying them all to one
					// category, subcategory and day link.
					stmtInsert.bindLong(13, associateId);
					// The POI ID is logged before the insert runs, so a logged ID does not prove
					// that the row was stored.
					LogUtils.errorLog("poi", objCat.poiId + "   ");
					stmtInsert.executeInsert();

					LogUtils.errorLog("insert", "into category POI");
				}

				stmtSelectRec.close();
				stmtInsert.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * This method is used to insert object of class subCategoryDao
	 * 
	 * @param subCategoey
	 * 
	 */
	public int insertSubCategory(SubCategoryDao subCategoey) {
		// Creates one subcategory row with ID Max(ID)+1 and returns that ID, also writing it into
		// subCategoey.subCatId.
		synchronized (VoyageursApplication.MyLock) {
			SQLiteDatabase database = null;
			try {
				database = DatabaseHelper.openDataBase();
				SQLiteStatement stmtSelectRec = database
						.compileStatement("SELECT Max(ID) from VDM_SubCategory_Table");
				SQLiteStatement stmtInsert = database
						.compileStatement("INSERT INTO VDM_SubCategory_Table (ID,Title,Pictogramme) "
								+ "VALUES(?,?,?)");

				subCategoey.subCatId = (int) (stmtSelectRec
						.simpleQueryForLong() + 1);
				stmtInsert.bindLong(1, subCategoey.subCatId);
				stmtInsert.bindString(2, subCategoey.subCatTitle);
				stmtInsert.bindString(3, subCategoey.subCatPic);

				stmtInsert.executeInsert();
				LogUtils.errorLog("insert", "into subCategory");
				stmtSelectRec.close();
				stmtInsert.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The field is set before the insert runs, so if only the insert fails the returned ID
			// names a row that was not stored; if opening the database or the Max query fails, the
			// earlier value of subCatId comes back.
			return subCategoey.subCatId;
		}
	}

	/**
	 * This method is used return image for listview item
	 * 
	 * @param picId
	 * @return icon file name
	 * 
	 */

	private String getImageIcon(String picId) {
		// Maps four pictogram IDs to icon file names by case-insensitive string match; any other
		// value, including an empty string, yields "", and a null picId throws.
		String strIcon = "";
		if (picId.equalsIgnoreCase("25")) {
			strIcon = "ico_afaire.png";
		} else if (picId.equalsIgnoreCase("26")) {
			strIcon = "ico_calendrier.png";
		} else if (picId.equalsIgnoreCase("27")) {
			strIcon = "ico_shopping.png";
		} else if (picId.equalsIgnoreCase("28")) {
			strIcon = "ico_sortir.png";
		}
		return strIcon;
	}

	/**
	 * This method is used to return object of class categoryDao
	 * 
	 * @param dayId
	 * @return vector of categoryDao
	 */

	public Vector<CategoryDao> getCategoryItemByDayId(int dayId) {

		synchronized (VoyageursApplication.MyLock) {

			// Stays null when DatabaseHelper.get returns null, so a null vector, not an empty one,
			// reaches the caller in that case.
			Vector<CategoryDao> vecCategoryDao = null;
			try {
				DictionaryEntry data[][] = DatabaseHelper
						.get("SELECT * FROM VDM_Category_Table WHERE DayId ="
								+ dayId);
				if (data != null) {
					vecCategoryDao = new Vector<CategoryDao>();
					for (int i = 0; i < data.length; i++) {

						CategoryDao objCatrgory = new CategoryDao();
						// Columns are read by position from SELECT *, in the order the insert
						// writes them: ID, Title, SubTitle, Pictogramme, GPSCoordinate, Contact,
						// DayId. A null value in any of them makes toString throw, and the method
						// then returns the categories built before that row.
						objCatrgory.catId = Integer.parseInt(data[i][0].value
								.toString());
						objCatrgory.catTitle = data[i][1].value.toString();
						objCatrgory.catSubTitle = data[i][2].value.toString();
						objCatrgory.catPicto = data[i][3].value.toString();
						objCatrgory.catGps = data[i][4].value.toString();
						objCatrgory.contact = data[i][5].value.toString();
						objCatrgory.dayId = Integer
								.parseInt(data[i][6].value.toString());
						vecCategoryDao.add(objCatrgory);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecCategoryDao;
		}
	}

	/**
	 * This method is used to return vector of class CategoryContent
	 * 
	 * @param CatId
	 * @return vector of categoryContentDao
	 */
	public Vector<CategoryContentDao> getCategoryContent(int CatId) {

		synchronized (VoyageursApplication.MyLock) {

			Vector<CategoryContentDao> vecCatConDao = null;
			try {
				DictionaryEntry data[][] = DatabaseHelper
						.get("SELECT * FROM VDM_CategoryContent_Table WHERE CategoryId ="
								+ CatId);
				if (data != null) {
					vecCatConDao = new Vector<CategoryContentDao>();
					for (int i = 0; i < data.length; i++) {

						// Only columns 0 to 2 are read, so the returned objects carry ID, Label
						// and value but not the CategoryId they were queried by.
						CategoryContentDao objCatrgory = new CategoryContentDao();
						objCatrgory.catConId = Integer
								.parseInt(data[i][0].value.toString());
						objCatrgory.Label = data[i][1].value.toString();
						objCatrgory.value = data[i][2].value.toString();
						vecCatConDao.add(objCatrgory);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecCatConDao;
		}
	}

	/**
	 * This method is used to return vector of class CategoryDetails
	 * 
	 * @param CatId
	 * @return vector of categoryDetailsDao
	 */

	public Vector<CategoryDetailsDao> getCategoryDetail(int CatId, int dayId) {

		synchronized (VoyageursApplication.MyLock) {

			Vector<CategoryDetailsDao> vecCatDetailDao = null;
			try {
				// Runs two queries: the detail rows for the category and day, and the day's Date,
				// which is copied onto every returned detail.
				DictionaryEntry data[][] = DatabaseHelper
						.get("select * from VDM_CategoryDetail_Table where CategoryId = "
								+ CatId + " AND DayId=" + dayId);
				
				DictionaryEntry data1[][] = DatabaseHelper
						.get("select Date from VDM_Day_Table where ID="
								+ dayId);
				// If the detail query returns null the result is null; the Date row is read only
				// inside the loop, so a missing day matters only when details exist.
				if (data != null) {
					vecCatDetailDao = new Vector<CategoryDetailsDao>();
					for (int i = 0; i < data.length; i++) {

						CategoryDetailsDao objCatrgoryDetail = new CategoryDetailsDao();
						objCatrgoryDetail.catDetailId = Integer
								.parseInt(data[i][0].value.toString());
						objCatrgoryDetail.title = data[i][1].value.toString();
						objCatrgoryDetail.address1 = data[i][2].value
								.toString();
						objCatrgoryDetail.address2 = data[i][3].value
								.toString();
						objCatrgoryDetail.address3 = data[i][4].value
								.toString();
						objCatrgoryDetail.description = data[i][5].value
								.toString();
						objCatrgoryDetail.room = data[i][6].value.toString();
						objCatrgoryDetail.image = data[i][7].value.toString();
						// Voucher is the only column here checked for null; a null voucher stays
						// null instead of throwing.
						objCatrgoryDetail.voucher = data[i][8].value == null ? null
								: data[i][8].value.toString();
						// The Date text is parsed as a double and truncated, so a stored value
						// such as "1500.7" becomes 1500; if the day query returned null, the
						// exception ends the loop and an empty vector comes back.
						objCatrgoryDetail.date=(long) Double.parseDouble(data1[0][0].value.toString());
						objCatrgoryDetail.categoryId = Integer
								.parseInt(data[i][9].value.toString());
						objCatrgoryDetail.dayId = Integer.parseInt(data[i][10].value
								.toString());

						vecCatDetailDao.add(objCatrgoryDetail);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecCatDetailDao;
		}
	}

	/**
	 * This method is used to return vector of class SubCategory
	 * 
	 * @param CatId
	 * @return vector of subcategoryDao
	 */
	public Vector<SubCategoryDao> getSubCategory(int CatId) {

		synchronized (VoyageursApplication.MyLock) {

			Vector<SubCategoryDao> vecCatDetailDao = null;
			try {
				
				// Returns the subcategories linked to the category through any association row,
				// whatever the day, in ascending ID order; IN keeps each subcategory once even
				// when several association rows point at it.
				String query = "select * from vdm_subcategory_table where Id in (select "
					+ "subcategoryId from vdm_assoc_cat_sub_table where categoryId ="
					+ CatId + ")   order by ID Asc";
				DictionaryEntry data[][] = DatabaseHelper.get(query);
				if (data != null) {
					vecCatDetailDao = new Vector<SubCategoryDao>();
					for (int i = 0; i < data.length; i++) {

						SubCategoryDao objCatrgoryDetail = new SubCategoryDao();
						objCatrgoryDetail.subCatId = Integer
								.parseInt(data[i][0].value.toString());
						objCatrgoryDetail.subCatTitle = data[i][1].value
								.toString();
						objCatrgoryDetail.subCatPic = data[i][2].value
								.toString();
						
						vecCatDetailDao.add(objCatrgoryDetail);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecCatDetailDao;
		}
	}

	/**
	 * This method is used to return vector of class SubCategoryPOI
	 * 
	 * @param CatId
	 * @param subCatId
	 * @return vector of subCategoryPOIDao
	 */
	public Vector<SubCategoryPOIDao> getSubCategoryPOI(int CatId, int subCatId) {

		synchronized (VoyageursApplication.MyLock) {

			Vector<SubCategoryPOIDao> vecPOI = null;
			try {
				// POIs are found through every association row matching both IDs, so POIs stored
				// under that pair on several days all come back together.
				DictionaryEntry data[][] = DatabaseHelper
						.get("select * from VDM_SubCategoryPOI_Table where AssocCatSubId "
								+ "in (select ID from vdm_assoc_cat_sub_table where categoryId ="
								+ CatId
								+ " and subcategoryId =" + subCatId + ")");
				if (data != null) {
					vecPOI = new Vector<SubCategoryPOIDao>();
					for (int i = 0; i < data.length; i++) {

						SubCategoryPOIDao objPOI = new SubCategoryPOIDao();
						objPOI.poiId = Integer.parseInt(data[i][0].value
								.toString());
						objPOI.accro = data[i][1].value.toString();
						objPOI.address1 = data[i][2].value.toString();
						objPOI.address2 = data[i][3].value.toString();
						objPOI.address3 = data[i][4].value.toString();
						objPOI.poiCtCt = data[i][5].value.toString();
						objPOI.description = data[i][6].value.toString();
						objPOI.poiGps = data[i][7].value.toString();
						objPOI.urlImage = data[i][8].value.toString();
						objPOI.poiRub = data[i][9].value.toString();
						objPOI.poiTitle = data[i][10].value.toString();
						objPOI.poiWeb = data[i][11].value.toString();
						objPOI.assocCatSubId = data[i][12].value.toString();

						vecPOI.add(objPOI);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecPOI;
		}
	}

	/**
	 * This method is used to return the distinct rubriques of the POIs of a
	 * category and subcategory
	 * 
	 * @param CatId
	 * @param subCatId
	 * @return vector of rubriques
	 */
	public Vector<String> getRubrique(int CatId, int subCatId) {

		synchronized (VoyageursApplication.MyLock) {

			Vector<String> vecString = null;
			try {
				// Only the Rubrique column is read, and DISTINCT keeps one entry per value, so the
				// vector lists each rubrique of the pair's POIs once.
				DictionaryEntry data[][] = DatabaseHelper
						.get("select distinct rubrique from vdm_subcategoryPOI_table where "
								+ "assoccatsubId in (select id from vdm_assoc_cat_sub_table where categoryId ="
								+ CatId + " and subcategoryId = " + subCatId
								+ ")");
				if (data != null) {
					vecString = new Vector<String>();
					for (int i = 0; i < data.length; i++) {
						vecString.add(data[i][0].value.toString());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecString;
		}
	}

	/**
	 * This method is used to return the pictogram of the subcategory of an
	 * association
	 * 
	 * @param assId
	 * @return pictogram
	 */
	public String getSubCategoryPic(String assId) {

		synchronized (VoyageursApplication.MyLock) {
			String str = "";
			try {

				// sqlEscapeString wraps the ID in single quotes and doubles any quote inside it; a
				// null assId becomes the text 'null' through String.valueOf.
				DictionaryEntry data[][] = DatabaseHelper
						.get("select Pictogramme from VDM_SubCategory_Table where id in (select SubCategoryId from VDM_Assoc_Cat_Sub_Table where id = "
								+ DatabaseUtils.sqlEscapeString(String.valueOf(assId)) + ")");
				if (data != null) {
					// Only the first row's pictogram is used; if data holds no rows, the index
					// fails, the exception is caught and "" is returned.
					str = data[0][0].value.toString();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
	}

	/**
	 * This method is used to return vector of class CategoryDetailsDao
	 * 
	 * @param bkId
	 * @return vector of CategoryDetailsDao
	 */
	public ArrayList<CategoryDetailsDao> getVoucherForTrip(String bkId) {

		synchronized (VoyageursApplication.MyLock) {
			ArrayList<CategoryDetailsDao> vecCatDetailDao = new ArrayList<CategoryDetailsDao>();
			// Joins details to days so that each voucher row carries its day ID and that day's
			// Date; rows whose voucher is NULL or empty are left out, and bkId is bound as a
			// parameter rather than concatenated.
			String query = "select cdt.id,cdt.Title,cdt.voucher ,dt.id, dt.date from VDM_CategoryDetail_Table "
					+ "cdt, VDM_Day_Table dt where cdt.dayid = dt.id AND dt.bookid=?"
					+ " and cdt .Voucher not null and cdt.voucher !=''";
			Cursor cursor = null;
			try {
				DatabaseHelper.openDataBase();
				// Reads straight from DatabaseHelper._database after openDataBase; the finally
				// block closes both the cursor and the database, even when the query fails.
				cursor = DatabaseHelper._database.rawQuery(query, new String[] { bkId });

				cursor.moveToFirst();

				/* Loop through all Results */
				for (int i = 0; i < cursor.getCount(); i++) {
					CategoryDetailsDao objCatrgoryDetail = new CategoryDetailsDao();
					// Column 3 is dt.id and column 4 is dt.date; getLong reads the date directly,
					// unlike getCategoryDetail, which parses it as a double.
					objCatrgoryDetail.catDetailId = cursor.getInt(0);
					objCatrgoryDetail.title = cursor.getString(1);
					objCatrgoryDetail.voucher = cursor.getString(2);
					objCatrgoryDetail.dayId = cursor.getInt(3);
					objCatrgoryDetail.date = cursor.getLong(4);
					vecCatDetailDao.add(objCatrgoryDetail);
					cursor.moveToNext();
				}
				// Closing here is repeated in finally only when the cursor is not already closed,
				// since that block checks isClosed first.
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed())
					cursor.close();

				DatabaseHelper.closedatabase();
			}
			return vecCatDetailDao;

		}
	}

	/**
	 * This method is used to return vector of vouchers
	 * 
	 * @param bkId
	 * @return vector of Voucher
	 */
	public Vector<String> getVouchers(String bkId) {

		synchronized (VoyageursApplication.MyLock) {
			Vector<String> vecVouchers = new Vector<String>();
			// Returns every non-empty voucher of the booking's days, duplicates kept, in no
			// specified order.
			String query = "select voucher from VDM_CategoryDetail_Table where "
					+ " voucher!=''and voucher not  null and dayid in (select id from VDM_Day_Table where bookid =?"
					+ ")";
			Cursor cursor = null;
			try {
				DatabaseHelper.openDataBase();
				cursor = DatabaseHelper._database.rawQuery(query, new String[] { bkId });

				cursor.moveToFirst();

				/* Loop through all Results */
				for (int i = 0; i < cursor.getCount(); i++) {
					vecVouchers.add(cursor.getString(0));
					cursor.moveToNext();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed())
					cursor.close();

				DatabaseHelper.closedatabase();
			}
			return vecVouchers;

		}
	}

	/**
	 * This method is used to return vector of images
	 * 
	 * @param bkId
	 * @return vector of images
	 */
	public Vector<String> getImages(String bkId) {

		synchronized (VoyageursApplication.MyLock) {
			Vector<String> vecImages = new Vector<String>();
			// The image column holds the first image URL stored by insertCatogoryDetail, or ""
			// when a detail had none; the image!='' filter drops those empty entries.
			String query = "select image from VDM_CategoryDetail_Table where "
					+ " image!=''and image not null and dayid in (select id from VDM_Day_Table where bookid =?"
					+ ")";
			Cursor cursor = null;
			try {
				DatabaseHelper.openDataBase();
				cursor = DatabaseHelper._database.rawQuery(query, new String[] { bkId });

				cursor.moveToFirst();

				/* Loop through all Results */
				for (int i = 0; i < cursor.getCount(); i++) {
					vecImages.add(cursor.getString(0));
					cursor.moveToNext();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed())
					cursor.close();

				DatabaseHelper.closedatabase();
			}
			return vecImages;

		}
	}

	/**
	 * This method is used to return vector of class CategoryDetailsDao for a
	 * particular day
	 * 
	 * @param dayId
	 * @return vector of CategoryDetailsDao
	 */
	public ArrayList<CategoryDetailsDao> getVoucherForTripForDay(int dayId) {

		synchronized (VoyageursApplication.MyLock) {
			ArrayList<CategoryDetailsDao> vecCatDetailDao = new ArrayList<CategoryDetailsDao>();
			// dayId is concatenated into the SQL as a number. The voucher != '' test alone also
			// drops NULL vouchers, because a comparison with NULL yields NULL, which WHERE treats
			// as false.
			String query = "SELECT CategoryId,Title,Voucher,DayId FROM VDM_CategoryDetail_Table where dayid="
					+ dayId + " and voucher !=''";
			Cursor cursor = null;
			try {
				DatabaseHelper.openDataBase();
				cursor = DatabaseHelper._database.rawQuery(query, null);
				cursor.moveToFirst();
				/* Loop through all Results */
				for (int i = 0; i < cursor.getCount(); i++) {
					CategoryDetailsDao objCatrgoryDetail = new CategoryDetailsDao();
					// Column 0 is CategoryId, so catDetailId here holds the category's ID rather
					// than the detail row's ID, and no date is read.
					objCatrgoryDetail.catDetailId = cursor.getInt(0);
					objCatrgoryDetail.title = cursor.getString(1);
					objCatrgoryDetail.voucher = cursor.getString(2);
					objCatrgoryDetail.dayId = cursor.getInt(3);
					vecCatDetailDao.add(objCatrgoryDetail);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (cursor != null && !cursor.isClosed())
					cursor.close();

				DatabaseHelper.closedatabase();
			}
			return vecCatDetailDao;
		}

	}

	/**
	 * This method is used to return vector of class SubCategoryPOI for a
	 * particular day
	 * 
	 * @param dayId
	 * @return vector of SubCategoryPOIDao
	 */
	public Vector<SubCategoryPOIDao> getAllPOIByDayId(int dayId) {

		synchronized (VoyageursApplication.MyLock) {

			Vector<SubCategoryPOIDao> vecPOI = null;
			try {
				// Walks from the day to its categories, then to their association rows, then to
				// the POIs hanging off those rows; dayId is inserted as a quoted literal.
				DictionaryEntry data[][] = DatabaseHelper
						.get("SELECT * FROM VDM_SubCategoryPOI_Table WHERE AssocCatSubId IN (SELECT ID FROM VDM_Assoc_Cat_Sub_Table WHERE CategoryId IN (SELECT ID FROM VDM_Category_Table WHERE DayId="
								+ "'" + dayId + "'))");
				if (data != null) {
					vecPOI = new Vector<SubCategoryPOIDao>();
					for (int i = 0; i < data.length; i++) {

						SubCategoryPOIDao objPOI = new SubCategoryPOIDao();
						objPOI.poiId = Integer.parseInt(data[i][0].value
								.toString());
						objPOI.accro = data[i][1].value.toString();
						objPOI.address1 = data[i][2].value.toString();
						objPOI.address2 = data[i][3].value.toString();
						objPOI.address3 = data[i][4].value.toString();
						objPOI.poiCtCt = data[i][5].value.toString();
						objPOI.description = data[i][6].value.toString();
						objPOI.poiGps = data[i][7].value.toString();
						objPOI.urlImage = data[i][8].value.toString();
						objPOI.poiRub = data[i][9].value.toString();
						objPOI.poiTitle = data[i][10].value.toString();
						objPOI.poiWeb = data[i][11].value.toString();
						objPOI.assocCatSubId = data[i][12].value.toString();

						vecPOI.add(objPOI);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecPOI;
		}
	}

	/**
	 * This method is used to return vector of class SubCategoryPOI for a
	 * particular trip
	 * 
	 * @param bkId
	 * @return vector of SubCategoryPOIDao
	 */
	public Vector<SubCategoryPOIDao> getPOIByBookId(String bkId) {

		synchronized (VoyageursApplication.MyLock) {

			Vector<SubCategoryPOIDao> vecPOI = null;
			try {
				// An association qualifies only if both its category and its own DayId belong to a
				// day of the booking; the escaped bkId appears twice, once for each check.
				DictionaryEntry data[][] = DatabaseHelper
						.get("SELECT * FROM VDM_SubCategoryPOI_Table WHERE AssocCatSubId IN (SELECT ID FROM VDM_Assoc_Cat_Sub_Table WHERE CategoryId IN (SELECT ID FROM VDM_Category_Table WHERE DayId IN (SELECT ID FROM VDM_Day_Table WHERE BookId = "
								+ DatabaseUtils.sqlEscapeString(String.valueOf(bkId))
								+ "))"
								+ " AND DayId IN (SELECT ID FROM VDM_Day_Table WHERE BookId = "
								+ DatabaseUtils.sqlEscapeString(String.valueOf(bkId)) + "))");
				if (data != null) {
					vecPOI = new Vector<SubCategoryPOIDao>();
					for (int i = 0; i < data.length; i++) {

						SubCategoryPOIDao objPOI = new SubCategoryPOIDao();
						objPOI.poiId = Integer.parseInt(data[i][0].value
								.toString());
						objPOI.accro = data[i][1].value.toString();
						objPOI.address1 = data[i][2].value.toString();
						objPOI.address2 = data[i][3].value.toString();
						objPOI.address3 = data[i][4].value.toString();
						objPOI.poiCtCt = data[i][5].value.toString();
						objPOI.description = data[i][6].value.toString();
						objPOI.poiGps = data[i][7].value.toString();
						objPOI.urlImage = data[i][8].value.toString();
						objPOI.poiRub = data[i][9].value.toString();
						objPOI.poiTitle = data[i][10].value.toString();
						objPOI.poiWeb = data[i][11].value.toString();
						objPOI.assocCatSubId = data[i][12].value.toString();

						vecPOI.add(objPOI);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecPOI;
		}
	}

	/**
	 * This method is used to return vector of class categoryDao for a
	 * particular trip
	 * 
	 * @param bkId
	 * @return vector of CategoryDao
	 */
	public Vector<CategoryDao> getCategoryByBookId(String bkId) {

		synchronized (VoyageursApplication.MyLock) {

			Vector<CategoryDao> vecCategoryDao = null;
			try {
				// Collects the categories of every day of the booking into one vector; each row is
				// read by position, as in getCategoryItemByDayId.
				DictionaryEntry data[][] = DatabaseHelper
						.get("select * from VDM_Category_Table where DayId IN (select ID from VDM_Day_Table where BookId ="
								+ DatabaseUtils.sqlEscapeString(String.valueOf(bkId)) + ")");
				if (data != null) {
					vecCategoryDao = new Vector<CategoryDao>();
					for (int i = 0; i < data.length; i++) {

						CategoryDao objCatrgory = new CategoryDao();
						objCatrgory.catId = Integer.parseInt(data[i][0].value
								.toString());
						objCatrgory.catTitle = data[i][1].value.toString();
						objCatrgory.catSubTitle = data[i][2].value.toString();
						objCatrgory.catPicto = data[i][3].value.toString();
						objCatrgory.catGps = data[i][4].value.toString();
						objCatrgory.contact = data[i][5].value.toString();
						objCatrgory.dayId = Integer
								.parseInt(data[i][6].value.toString());
						vecCategoryDao.add(objCatrgory);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return vecCategoryDao;
		}
	}
}
