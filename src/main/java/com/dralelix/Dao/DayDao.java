package com.dralelix.Dao;

import java.util.Vector;

/**
 * used for model of the sql database table
 */

public class DayDao extends BaseDao {
    public int dayId;
    public String tmeStamp = "";
    public String title = "";
    /**
     * The book id is kept as a string, matching BooKDao.bookId.
     */
    public String bookId = "";
    public Vector<CategoryDao> vecCategories = new Vector<>();

}
