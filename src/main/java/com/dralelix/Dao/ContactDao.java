/*
 * Holds a book's contact row, with three phone numbers and its list of contact details.
 */
package com.dralelix.Dao;

import java.util.Vector;

public class ContactDao extends BaseDao {
    public int contactId;
    public String assistancePhone;
    public String conciergeryPhone;
    public String emergencyPhone;
    public int bookId;
    public Vector<ContactDetailDao> contactDetail = new Vector<>();

}
