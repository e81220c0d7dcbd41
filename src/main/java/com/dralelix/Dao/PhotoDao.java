/*
 * Holds a photo's id, URL, GPS string, numeric date and date text.
 */
package com.dralelix.Dao;

public class PhotoDao {
    public int photoId;
    public String url;
    public String gps;
    public double date;
    public String strDate;

}
