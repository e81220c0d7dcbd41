/*
 * Holds one book's fields plus its contact record and its days; bookId and bookKey start as empty
 * strings rather than null.
 */
package com.dralelix.Dao;

import java.util.Vector;

public class BooKDao extends BaseDao {

    public String bookId = "";

    public String bookKey = "";
    public String bookTitle;
    public String bookTimestp;
    public String bookImage;
    public String bookMapUrl;
    public String bookMapSize;
    public String bookdatedispo;
    public ContactDao objContacts = new ContactDao();
    public Vector<DayDao> vecDays = new Vector<>();

}
