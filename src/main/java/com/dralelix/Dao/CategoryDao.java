/*
 * Holds one category of a day: titles, pictogram, contact and GPS strings, plus vectors of detail
 * entries, sub-categories and content rows, each starting empty.
 */
package com.dralelix.Dao;

import java.util.Vector;

public class CategoryDao extends BaseDao {

    public String catGps;
    public String contact;
    public String catCtct;
    public int dayId;
    public int catId;
    public Vector<CategoryDetailsDao> vecCatDetails = new Vector<>();
    public Vector<SubCategoryDao> vecCatSubCats = new Vector<>();
    public String catPicto = "";
    public Vector<CategoryContentDao> vecCatContent = new Vector<>();
    public String catTitle = "";
    public String catSubTitle = "";

}
