package com.dralelix.Dao;

/**
 * Used for model of the sql database table
 */
public class POIImageDao extends BaseDao {
    /**
     * These fields share their names with poiWeb, poiTitle and poiRub in SubCategoryPOIDao.
     */
    public String poiWeb;
    public String poiTitle;
    public String poiRub;
}
