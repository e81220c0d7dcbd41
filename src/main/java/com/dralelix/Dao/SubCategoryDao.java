/*
 * Holds a sub-category's title, picture and id, with its points of interest.
 */
package com.dralelix.Dao;

import java.util.Vector;

public class SubCategoryDao extends BaseDao {
    public String subCatTitle;
    public String subCatPic;
    public int subCatId;
    public Vector<SubCategoryPOIDao> vecSubCatPOI = new Vector<>();
}
