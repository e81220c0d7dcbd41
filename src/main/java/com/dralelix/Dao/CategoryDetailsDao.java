/*
 * Holds one category detail entry: three address lines, room, voucher, a numeric date, title,
 * description, image and a vector of extra images.
 */
package com.dralelix.Dao;

import java.util.Vector;

public class CategoryDetailsDao extends BaseDao {
    public String address1;
    public String address2;
    public String address3;
    public long date;
    public String room;
    public String voucher;
    public int categoryId;
    public int catDetailId;
    public String image = "";
    public String title;
    public String description;
    public int dayId;
    public Vector<CatDImageDao> vecCatImages = new Vector<>();
}
