/*
 * Stores and reads the day records of a book in VDM_Day_Table, and deletes a book together with
 * every row that hangs off its days. Inserting gives each day the next id after the current
 * maximum, writes that id back into the DayDao, and then passes the day to VDMCategoryBL so its
 * categories are stored under that id. Readers turn the rows returned by DatabaseHelper.get into
 * DayDao objects or plain values. The insert, the day-list read and remove run under
 * VoyageursApplication.MyLock.
 */
package com.dralelix.businesslayer;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dralelix.Dao.BooKDao;
import com.dralelix.Dao.DayDao;
import com.dralelix.VoyageursApplication;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.database.DictionaryEntry;
import com.dralelix.utilities.LogUtils;
import com.dralelix.utilities.Tools;

import java.util.Vector;

public class VDMDayBL {

	/**
	 * Inserts the days of obj.vecDays in vector order. Each id is taken from Max(ID) inside the
	 * shared lock, so other holders of MyLock cannot pick the same value in between. For example,
	 * if the largest id is 7, the days get 8, 9 and 10. An exception at one row ends the loop and
	 * is only printed, and the rows already inserted stay.
	 */
	public void insetDayDetails(BooKDao obj) {

		synchronized (VoyageursApplication.MyLock) {
			SQLiteDatabase Voyageurs_databse = null;
			SQLiteStatement stmtRecord = null;
			SQLiteStatement stmt = null;

			int longestIdOfDay = 0;

			String sql = "INSERT INTO VDM_Day_Table (ID,Date,Title,BookId) VALUES(?,?,?,?)";
			
			try {
				
				Voyageurs_databse = DatabaseHelper.openDataBase();
				// This query is run again for every day, so it sees the row just inserted. On an
				// empty table Max is NULL, which simpleQueryForLong reads as 0, so the first id is
				// 1.
				String sqlRecord = "SELECT Max(ID) from VDM_Day_Table";
				stmtRecord = Voyageurs_databse.compileStatement(sqlRecord);
				stmt = Voyageurs_databse.compileStatement(sql);
				DayDao objDay;
				int i;
				Vector<DayDao> vecDay = obj.vecDays;
				for (i = 0; i < vecDay.size(); i++) {
					objDay = vecDay.get(i);					
					longestIdOfDay = (int) (stmtRecord.simpleQueryForLong() + 1);
					// The id is written back into the DayDao so that insertCategory below can tie
					// the categories to this day.
					objDay.dayId = longestIdOfDay;
					stmt.bindLong(1, objDay.dayId);
					// The Date column holds the value that Tools.calculateTime derives from
					// tmeStamp, not the raw text. getMinMaxDateInBook compares these stored
					// values.
					stmt.bindLong(2, Tools.calculateTime(objDay.tmeStamp));
					stmt.bindString(3, objDay.title);
					// The book id comes from the parent BooKDao, so every day in one call is tied
					// to obj.bookId.
					stmt.bindString(4, obj.bookId);
					stmt.executeInsert();
					LogUtils.errorLog("insert", "into Day");
					VDMCategoryBL objCatBL = new VDMCategoryBL();
					objCatBL.insertCategory(objDay);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (stmtRecord != null) {
					stmtRecord.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			}

		}
	}

	/**
	 * Columns are read by position as ID, Date, Title, BookId, so changing the table's column
	 * order would shift the fields. The result is null when get returns null. If a row fails to
	 * parse, the exception is printed and the days read so far are returned.
	 */
	public Vector<DayDao> getDayDeatails(String bookId) {

		Vector<DayDao> vecDayDao = null;
		synchronized (VoyageursApplication.MyLock) {
			try {
				// sqlEscapeString quotes the id. String.valueOf turns a null id into the text
				// "null".
				String query = "SELECT * FROM VDM_Day_Table WHERE BookId =" + DatabaseUtils.sqlEscapeString(String.valueOf(bookId));
				DictionaryEntry[][] data = DatabaseHelper.get(query);
				if ( data!=null ) {
					vecDayDao = new Vector<DayDao>();
					
					for ( int i = 0; i < data.length; i ++) {				
						DayDao objDayDao = new DayDao();			
						
						objDayDao.dayId = Integer.parseInt(data[i][0].value.toString());
						// tmeStamp receives the stored Date value as text, that is the
						// calculateTime result, not the string that was given to the insert.
						objDayDao.tmeStamp = data[i][1].value.toString();
						objDayDao.title =  data[i][2].value.toString();	
						objDayDao.bookId = data[i][3].value.toString();	
						vecDayDao.add(objDayDao);
					}
				}
			}
			catch (Exception ex) {				
				ex.printStackTrace();
			}
		}
		return vecDayDao; 
	}
	
	/**
	 * Returns {earliest Date, latest Date} of the book's days as text, or null when get returns
	 * null. The aggregate yields a single row, and row 0 is the one read.
	 */
	public String[] getMinMaxDateInBook(String bkId) {
		String[] date = null; 
		try {
			String query = "SELECT Min(Date),Max(Date) from VDM_Day_Table where bookid=" + DatabaseUtils.sqlEscapeString(String.valueOf(bkId));
			DictionaryEntry[][] data = DatabaseHelper.get(query);
			if ( data!=null ) {
				for ( int i = 0; i < data.length; i ++) {				
					date = new String[2];
					date[0] = data[0][0].value.toString();	
					date[1] = data[0][1].value.toString();	
						
				}
			}
			
		}
		catch (Exception ex) {				
			ex.printStackTrace();
		}
		return date;
		
	}
	
	/**
	 * Return minimum id of days from given book
	 * @param bkId
	 * @return
	 */
	public int getMinIdOfDay(String bkId) {
		// 0 stays the result when get returns null or when the conversion throws. Tools.str2Int
		// converts the text.
		int dayId = 0; 
		try {
			String query = "SELECT Min(ID) from VDM_Day_Table where bookid=" + DatabaseUtils.sqlEscapeString(String.valueOf(bkId));
			DictionaryEntry[][] data = DatabaseHelper.get(query);
			if ( data!=null ) {
				for ( int i = 0; i < data.length; i ++) {				
					dayId = Tools.str2Int(data[0][0].value.toString());					
				}
			}
		}
		catch (Exception ex) {				
			ex.printStackTrace();
		}
		return dayId;
		
	}

	public void getBo() {

	}

	/**
	 * Deletes the deepest tables first: sub-category POIs, category/sub-category links, category
	 * content, category details, categories, days, and then the book row. Every subquery reaches
	 * the book's rows through VDM_Day_Table, so the days have to go after all the tables that find
	 * their rows through them. Reordering would leave rows that no later statement can reach. No
	 * transaction is opened here, so an exception part-way keeps the deletes already done and is
	 * only printed.
	 */
	public void remove(BooKDao obj) {
		
		synchronized (VoyageursApplication.MyLock) {
			SQLiteDatabase Voyageurs_databse = null;
			try {
				Voyageurs_databse = DatabaseHelper.openDataBase();
				String sql = "delete from VDM_SubCategoryPOI_Table where AssocCatSubId IN " +
										"(Select Id from VDM_Assoc_Cat_Sub_Table Where categoryId " +
												"In ( select id from VDM_Category_Table where DayId IN  " +
												"(select vdt.id from VDM_Day_Table vdt where BookId= ?)))";
				Voyageurs_databse.execSQL(sql, new Object[] { obj.bookId });
				
				sql = "delete from VDM_Assoc_Cat_Sub_Table where CategoryId IN " +
										"(Select vct.ID from VDM_Category_Table vct where DayId IN " +
										"(select vdt.id from VDM_Day_Table vdt where BookId= ?))" ;							
				Voyageurs_databse.execSQL(sql, new Object[] { obj.bookId });
				
				sql = "delete from VDM_CategoryContent_Table where CategoryId IN " +
				"(Select vct.ID from VDM_Category_Table vct where DayId IN " +
				"(select vdt.id from VDM_Day_Table vdt where BookId= ?))" ;
				Voyageurs_databse.execSQL(sql, new Object[] { obj.bookId });
				
				sql = "delete from VDM_CategoryDetail_Table where CategoryId IN " +
				"(Select vct.ID from VDM_Category_Table vct where DayId IN " +
				"(select vdt.id from VDM_Day_Table vdt where BookId= ?))" ;
				Voyageurs_databse.execSQL(sql, new Object[] { obj.bookId });				
				
				sql = "delete  from VDM_Category_Table " +
										" where DayId IN " +
										"(select vdt.id from VDM_Day_Table vdt where BookId=?)";
				Voyageurs_databse.execSQL(sql, new Object[] { obj.bookId });
				
				sql = "delete  from VDM_Day_Table " +
											" where BookId=?";
				Voyageurs_databse.execSQL(sql, new Object[] { obj.bookId });
				
				// The book table is matched on its ID column, which holds the value stored as
				// BookId in the other tables.
				Voyageurs_databse.delete("VDM_Book_Table", "ID = ?",new String[] { obj.bookId });
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (Voyageurs_databse != null) {
					Voyageurs_databse.close();
				}

			}

		}
	}
}
