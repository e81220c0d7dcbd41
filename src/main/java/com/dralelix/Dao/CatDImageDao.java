package com.dralelix.Dao;

/**
 * Used for storing a picture of a category detail
 */
public class CatDImageDao {

    /**
     * Starts as an empty string rather than null.
     */
    public String imageUrl = "";
}
