/*
 * Holds one point of interest: address lines, description, image URL, poiTitle, poiRub, poiWeb,
 * poiGps, poiCtCt and accro strings, its assocCatSubId link, and a vector of image entries.
 */
package com.dralelix.Dao;

import java.util.Vector;

public class SubCategoryPOIDao extends BaseDao {

    public int poiId;
    public String assocCatSubId;
    public String accro;
    public String address1;
    public String address2;
    public String address3;
    public String description;
    public String urlImage;
    public String poiTitle;
    public String poiRub;
    public String poiWeb;
    public String poiGps;
    public String poiCtCt;
    public Vector<POIImageDao> vecPoiImage = new Vector<>();

}
