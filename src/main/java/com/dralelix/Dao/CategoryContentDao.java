package com.dralelix.Dao;

/**
 * Used for model of the sql database table
 */
public class CategoryContentDao {
    public int catConId;
    public int catId;
    /**
     * Label starts empty while value starts null; the ids default to zero.
     */
    public String Label = "";
    public String value;
}
