/*
 * Stores user names in VDM_UserName and lists them sorted, with both methods holding
 * VoyageursApplication.MyLock.
 */
package com.dralelix.businesslayer;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dralelix.VoyageursApplication;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.database.DictionaryEntry;

import java.util.ArrayList;

public class VDM_UserNameBL {
	
	/**
	 * Adds one row per call and does not check for an existing name. A failure is printed and
	 * nothing is returned to the caller.
	 */
	public void insertUserName(String userName) {		

		synchronized (VoyageursApplication.MyLock) {
			SQLiteDatabase Voyageurs_databse = null;

			String sql = "INSERT INTO VDM_UserName ( name )"
					+ " VALUES(?)";

			try {
				Voyageurs_databse = DatabaseHelper.openDataBase();
				SQLiteStatement stmt = Voyageurs_databse.compileStatement(sql);
				stmt.bindString(1, userName);
				stmt.executeInsert();
				stmt.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (Voyageurs_databse != null) {
					Voyageurs_databse.close();
				}

			}

		}
		
	}
	
	/**
	 * Never returns null: the list is empty when get returns null, and holds the names read so far
	 * if a row throws. SQLite's default binary ordering is case-sensitive, so "Zoe" sorts before
	 * "adam".
	 */
	public ArrayList<String> getUseName() {
		synchronized (VoyageursApplication.MyLock) {
			
			ArrayList<String> vecBooks = new ArrayList<String>();
			
			try {
				String query = "SELECT name FROM VDM_UserName order by name asc";
				DictionaryEntry[][] data = DatabaseHelper.get(query);
				if ( data!=null ) {
					
					for ( int i = 0; i < data.length; i ++) {				
						
						vecBooks.add(data[i][0].value.toString());
					}
				}
			}
			catch (Exception ex) {				
				ex.printStackTrace();
			}
			return vecBooks; 
		}
	}
	
}
