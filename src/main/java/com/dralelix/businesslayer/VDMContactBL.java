/*
 * Stores and reads a book's contact record and its contact detail rows in SQLite. insertContact
 * picks the next contact ID as one more than the current maximum, inserts the contact row linked
 * to the book, then passes that ID to insertConactDetail, which inserts each detail row under it.
 * getContact reads a book's contact row and attaches all its detail rows, while getContactDetail
 * returns only the first detail row of a contact. Each method holds VoyageursApplication.MyLock,
 * so reading the maximum ID and inserting are not interleaved with other code taking that lock;
 * exceptions are printed and swallowed.
 */
package com.dralelix.businesslayer;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dralelix.Dao.ContactDao;
import com.dralelix.Dao.ContactDetailDao;
import com.dralelix.VoyageursApplication;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.database.DictionaryEntry;
import com.dralelix.utilities.LogUtils;
import com.dralelix.utilities.Tools;

import java.util.Vector;

/**
 * used for save the contact detail of the book into the sql data base
 */
public class VDMContactBL {

    /**
     * used for inserting the contact detail of the book
     *
     * @param objContact contact object
     * @param bookId     id of the book
     */
    public void insertContact(ContactDao objContact, String bookId) {
        synchronized (VoyageursApplication.MyLock) {
            SQLiteStatement stmtInsert = null;
            SQLiteStatement stmtSelectRec = null;
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                // On an empty table Max(ID) is NULL, which simpleQueryForLong reads as 0, so the
                // first contact gets ID 1.
                stmtSelectRec = db.compileStatement("SELECT Max(ID) from VDM_Contact_Table");
                stmtInsert = db.compileStatement("INSERT INTO VDM_Contact_Table ( ID, AssistancePhone,ConciergeryPhone,EmergencyPhone,BookID) VALUES(?,?,?,?,?)");

                // The new ID is written back into objContact, so the caller sees it; for example,
                // a current maximum of 41 gives the contact ID 42.
                objContact.contactId = (int) stmtSelectRec.simpleQueryForLong();
                objContact.contactId = objContact.contactId + 1;
                stmtInsert.bindLong(1, objContact.contactId);
                stmtInsert.bindString(2, objContact.assistancePhone);
                stmtInsert.bindString(3, objContact.conciergeryPhone);
                stmtInsert.bindString(4, objContact.emergencyPhone);
                // The book's string ID is converted to a number because BookID is bound as a long.
                stmtInsert.bindLong(5, Tools.str2Long(bookId));

                stmtInsert.executeInsert();
                LogUtils.errorLog("insert", "into Contact");
                // Details are inserted only after the contact row succeeds; an exception earlier
                // skips them entirely.
                insertConactDetail(objContact.contactDetail, objContact.contactId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both compiled statements are released whether or not an insert threw.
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
     * used for inserting the contact detail of the book
     *
     * @param vecContactDetail contact detail objects to insert
     * @param contactId        id of the contact
     */
    public void insertConactDetail(Vector<ContactDetailDao> vecContactDetail, int contactId) {
        // Java monitors are reentrant, so insertContact can call this method while already holding
        // the same lock.
        synchronized (VoyageursApplication.MyLock) {
            SQLiteStatement stmtInsert = null;
            SQLiteStatement stmtSelectRec = null;
            try {
                SQLiteDatabase db = DatabaseHelper.openDataBase();
                stmtSelectRec = db.compileStatement("SELECT Max(ID) from  VDM_Contact_Detail_Table ");
                stmtInsert = db.compileStatement("INSERT INTO VDM_Contact_Detail_Table ( ID, Name,Phone,Type,Email,ContactId) VALUES(?,?,?,?,?,?)");

                // An empty vector inserts nothing.
                for (ContactDetailDao objContactDetail : vecContactDetail) {
                    // The maximum is queried again for each row because the previous insert raised
                    // it; for example, a maximum of 7 gives IDs 8 and then 9.
                    objContactDetail.contactDetailId = (int) stmtSelectRec.simpleQueryForLong() + 1;
                    stmtInsert.bindLong(1, objContactDetail.contactDetailId);
                    stmtInsert.bindString(2, objContactDetail.name);
                    stmtInsert.bindString(3, objContactDetail.phone);
                    stmtInsert.bindString(4, objContactDetail.type);
                    stmtInsert.bindString(5, objContactDetail.email);
                    stmtInsert.bindLong(6, contactId);

                    // A failure stops the loop, and rows already inserted stay in the table.
                    stmtInsert.executeInsert();
                    LogUtils.errorLog("insert", "into ContactDetail");
                }
            } catch (Exception e) {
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
     * used for getting the contact details of the book.
     *
     * @param bId id of the book for which your want to contact detail.
     * @return all contact detail
     */
    public ContactDao getContact(String bId) {
        synchronized (VoyageursApplication.MyLock) {
            ContactDao objContactDao = null;
            try {

                // sqlEscapeString quotes bId for the SQL text; only the first returned row is
                // used, with columns read in the insert order.
                DictionaryEntry[][] cursor = DatabaseHelper.get("SELECT * FROM VDM_Contact_Table where BookID =" + DatabaseUtils.sqlEscapeString(bId));
                if (cursor != null) {
                    objContactDao = new ContactDao();
                    // Once objContactDao exists, a later exception returns this partly filled
                    // object instead of null.
                    objContactDao.contactId = Integer.parseInt(cursor[0][0].value.toString());
                    objContactDao.assistancePhone = cursor[0][1].value.toString();
                    objContactDao.conciergeryPhone = cursor[0][2].value.toString();
                    objContactDao.emergencyPhone = cursor[0][3].value.toString();
                    // contactId is an int, so it is concatenated without quoting.
                    DictionaryEntry[][] cursorCD = DatabaseHelper.get("SELECT * FROM VDM_Contact_Detail_Table where ContactId =" + objContactDao.contactId);
                    if (cursorCD != null) {
                        for (int i = 0; i < cursorCD.length; i++) {
                            ContactDetailDao objContactDetailDao = new ContactDetailDao();
                            objContactDetailDao.contactDetailId = Integer.parseInt(cursorCD[i][0].value.toString());
                            objContactDetailDao.name = cursorCD[i][1].value.toString();
                            objContactDetailDao.phone = cursorCD[i][2].value.toString();
                            objContactDetailDao.type = cursorCD[i][3].value.toString();
                            objContactDetailDao.email = cursorCD[i][4].value.toString();

                            // Details read here keep contactId at its default 0; getContactDetail
                            // is the reader that fills it.
                            objContactDao.contactDetail.add(objContactDetailDao);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return objContactDao;
        }
    }

    /**
     * Used for getting contact details
     *
     * @param contactId contact id  for which you want to get the contact details
     * @return return the contactDetailDao object if the success fully get
     */
    public ContactDetailDao getContactDetail(int contactId) {
        synchronized (VoyageursApplication.MyLock) {
            ContactDetailDao objContactDetail = null;
            try {

                DictionaryEntry[][] cursor = DatabaseHelper.get("SELECT * FROM VDM_Contact_Detail_Table where ContactId =" + contactId);
                if (cursor != null) {
                    objContactDetail = new ContactDetailDao();
                    // Only the first detail row is returned.
                    objContactDetail.contactDetailId = Tools.str2Int(cursor[0][0].value.toString());
                    objContactDetail.name = cursor[0][1].value.toString();
                    objContactDetail.phone = cursor[0][2].value.toString();
                    objContactDetail.type = cursor[0][3].value.toString();
                    objContactDetail.email = cursor[0][4].value.toString();
                    // Column 5 holds the owning ContactId.
                    objContactDetail.contactId = Tools.str2Int(cursor[0][5].value.toString());


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when the query yields no result or fails before the object is created.
            return objContactDetail;
        }
    }
}
