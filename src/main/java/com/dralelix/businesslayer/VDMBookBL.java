package com.dralelix.businesslayer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dralelix.Dao.BooKDao;
import com.dralelix.VoyageursApplication;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.database.DictionaryEntry;
import com.dralelix.utilities.LogUtils;

import java.util.Vector;

/**
 * used to get and save VDM book data
 */
public class VDMBookBL {
    /**
     * used for inserting Book details
     *
     * @param objBook book object
     * @return false when the book could not be stored
     */
    public boolean insertBook(BooKDao objBook) {
        // Every method in VDMBookBL and VDMContactBL holds VoyageursApplication.MyLock, so their
        // database work never interleaves. insertContact below takes the lock again, which Java
        // monitors allow.
        synchronized (VoyageursApplication.MyLock) {
            SQLiteStatement stmtInsert = null;
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // Compile the insert book statement
                stmtInsert = db
                        .compileStatement("INSERT INTO VDM_Book_Table ( ID, Key,Title,Timestamp,UrlCoverBook,UrlMap,MapsSize,Welcome_No) VALUES(?,?,?,?,?,?,?,?)");
                //Insert data into book table
                stmtInsert.bindString(1, objBook.bookId);
                stmtInsert.bindString(2, objBook.bookKey);
                // bindString rejects null, and bookTitle and the later string fields start null in
                // BooKDao. Each one must be set, or the insert throws and nothing below runs.
                stmtInsert.bindString(3, objBook.bookTitle);
                stmtInsert.bindString(4, objBook.bookTimestp);
                stmtInsert.bindString(5, objBook.bookImage);
                stmtInsert.bindString(6, objBook.bookMapUrl);
                stmtInsert.bindString(7, objBook.bookMapSize);
                // A new book always starts with a welcome count of 0.
                stmtInsert.bindLong(8, 0);
                stmtInsert.executeInsert();

                //Contact Details
                VDMContactBL objContactBL = new VDMContactBL();
                // This runs only after the book row is inserted. insertContact catches its own
                // errors, so day insertion still follows a contact failure.
                objContactBL.insertContact(objBook.objContacts, objBook.bookId);
                //Day Details
                VDMDayBL objDayBL = new VDMDayBL();
                objDayBL.insetDayDetails(objBook);
                LogUtils.errorLog("insert", "into book");
            } catch (Exception e) {
                // The caller is told that the book was not stored.
                e.printStackTrace();
                return false;
            } finally {
                if (stmtInsert != null) {
                    stmtInsert.close();
                }
                if (db != null) {
                    db.close();
                }

            }
            return true;
        }
    }

    /**
     * used for getting all Book from database
     *
     * @return Vector of all book
     */
    public Vector<BooKDao> getBooKs() {

        synchronized (VoyageursApplication.MyLock) {
            Vector<BooKDao> vecBook = null;
            try {

                // Rows come back oldest timestamp first. Fields are read by position, so the
                // indexes below must follow the table's column order. Position 0 is not read, and
                // bookMapSize comes from position 13.
                DictionaryEntry[][] cursor = DatabaseHelper.get("SELECT * FROM VDM_Book_Table order by Timestamp asc");
                // Returns null rather than an empty vector when get returns null or fails first. A
                // failure inside the loop returns the rows read so far.
                if (cursor != null) {
                    vecBook = new Vector<>();
                    for (int i = 0; i < cursor.length; i++)

                    {
                        BooKDao objBookDao = new BooKDao();
                        objBookDao.bookId = cursor[i][1].value.toString();
                        objBookDao.bookKey = cursor[i][2].value.toString();
                        objBookDao.bookTitle = cursor[i][3].value.toString();
                        objBookDao.bookTimestp = cursor[i][4].value.toString();
                        objBookDao.bookImage = cursor[i][5].value.toString();
                        objBookDao.bookMapUrl = cursor[i][6].value.toString();
                        objBookDao.bookMapSize = cursor[i][13].value.toString();

                        vecBook.add(objBookDao);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vecBook;
        }
    }

    /**
     * Used for getting BooK object by it's ID
     *
     * @param bookId id of book
     * @return the book, or null if it could not be read
     */
    public BooKDao getBook(String bookId) {
        synchronized (VoyageursApplication.MyLock) {
            BooKDao objBookDao = null;
            try {

                // sqlEscapeString quotes the id as a SQL string literal, and only the first
                // matching row is read.
                DictionaryEntry[][] cursor = DatabaseHelper.get("SELECT * FROM VDM_Book_Table where ID=" + DatabaseUtils.sqlEscapeString(bookId));
                if (cursor != null) {
                    objBookDao = new BooKDao();
                    objBookDao.bookId = cursor[0][1].value.toString();
                    objBookDao.bookKey = cursor[0][2].value.toString();
                    objBookDao.bookTitle = cursor[0][3].value.toString();
                    objBookDao.bookTimestp = cursor[0][4].value.toString();
                    objBookDao.bookImage = cursor[0][5].value.toString();
                    objBookDao.bookMapUrl = cursor[0][6].value.toString();
                    objBookDao.bookMapSize = cursor[0][13].value.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return objBookDao;
        }
    }

    /**
     * used for checking of Book details is already exist or not
     *
     * @param ID  book id
     * @param TME timestamp of book
     * @return true, if a book with this id and timestamp already exists.
     */
    public boolean isExist(String ID, String TME) {
        synchronized (VoyageursApplication.MyLock) {
            int iCount = 0;
            Cursor cursor = null;
            SQLiteDatabase db = null;
            boolean isExistBook = false;
            try {

                db = DatabaseHelper.openDataBase();
                // This matches both ID and Timestamp, so a stored book with a different timestamp
                // counts as absent.
                cursor = db.rawQuery("Select Count(*) from VDM_Book_Table where ID=? and Timestamp =?", new String[]{ID, TME});
                cursor.moveToFirst();
                iCount = cursor.getInt(0);
                if (iCount > 0) {
                    isExistBook = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            // Also false after any error, so an error looks the same as no match.
            return isExistBook;
        }
    }

    /**
     * used for getting the Book welcome count
     *
     * @param strBookId id of book
     * @return welcome count of the book.
     */
    public int getWelcomeCount(String strBookId) {
        synchronized (VoyageursApplication.MyLock) {
            int iCount = 0;
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                cursor = db.rawQuery("Select Welcome_No from VDM_Book_Table where ID=?", new String[]{strBookId});
                // With no matching row, getInt on the empty cursor throws and 0 is returned.
                // Negative stored values also give 0.
                cursor.moveToFirst();
                if (cursor.getInt(0) > 0) {
                    iCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return iCount;
        }
    }

    /**
     * used for getting book title by it's id
     *
     * @param bkId id of book
     * @return book title of book id
     */
    public String getBookTitle(String bkId) {
        synchronized (VoyageursApplication.MyLock) {
            String strTitle = "";
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                cursor = db.rawQuery("Select Title from VDM_Book_Table where ID=?", new String[]{bkId});
                // The title stays empty when no book has this id.
                if (cursor.moveToFirst()) {
                    strTitle = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return strTitle;
        }
    }

    /**
     * used for setting the welcome count
     *
     * @param BkId  id of book
     * @param count new welcome count
     */
    public void increaseWelcomeCount(String BkId, int count) {
        // Stores count as given; the current value is neither read nor added to, so the caller
        // must pass the new total.
        synchronized (VoyageursApplication.MyLock) {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();

                // New value for one column
                ContentValues values = new ContentValues();
                values.put("Welcome_No", count);
                // No row changes when no book has this id.
                db.update("VDM_Book_Table", values, "ID =?", new String[]{BkId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Used for removing the book detail from the local database and also remove the day,category details.
     *
     * @param bookId the id of book for removing the book detail from local database.
     */
    public void removeBook(String bookId) {
        synchronized (VoyageursApplication.MyLock) {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.openDataBase();
                // This single argument fills the one placeholder in each statement below.
                Object[] args = new Object[]{bookId};
                // Child tables are cleared before their parents because each subquery reaches its
                // rows through parent rows. POIs are found via category links; links, contents and
                // details via categories; categories via days; contact details via contacts. The
                // book row goes last.
                db.execSQL("delete from VDM_SubCategoryPOI_Table where AssocCatSubId IN (Select Id from VDM_Assoc_Cat_Sub_Table Where categoryId In ( select id from VDM_Category_Table where DayId IN  (select vdt.id from VDM_Day_Table vdt where BookId= ?)))", args);
                db.execSQL("delete from VDM_Assoc_Cat_Sub_Table where CategoryId IN (Select vct.ID from VDM_Category_Table vct where DayId IN (select vdt.id from VDM_Day_Table vdt where BookId= ?))", args);
                db.execSQL("delete from VDM_CategoryContent_Table where CategoryId IN (Select vct.ID from VDM_Category_Table vct where DayId IN (select vdt.id from VDM_Day_Table vdt where BookId= ?))", args);
                db.execSQL("delete from VDM_CategoryDetail_Table where CategoryId IN (Select vct.ID from VDM_Category_Table vct where DayId IN (select vdt.id from VDM_Day_Table vdt where BookId= ?))", args);
                db.execSQL("delete  from VDM_Category_Table  where DayId IN (select vdt.id from VDM_Day_Table vdt where BookId=?)", args);
                db.execSQL("delete  from VDM_Contact_Detail_Table  where ContactId IN (select vdt.id from VDM_Contact_Table vdt where BookID=?)", args);
                db.execSQL("delete  from VDM_Contact_Table where BookID=?", args);
                db.execSQL("delete  from VDM_Day_Table  where BookId=?", args);
                db.delete("VDM_Book_Table", "ID = ?", new String[]{bookId});
            } catch (Exception e) {
                // The deletes run without a transaction, so a failure keeps the deletes already
                // done.
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

}
