/*
 * Keeps photo records (file path, GPS text, and a date in Unix seconds) in VDM_Photo_Table and
 * returns them as PhotoDao lists for grouped, album, map, per-day and per-location views. The
 * album and per-day readers check each stored thumbnail path and its "full_image" counterpart on
 * disk. When one is missing they delete the other file, drop the row through removePhoto, and call
 * themselves again so that the returned list is built from the rows that remain. Every method
 * holds VoyageursApplication.MyLock. Java monitors are reentrant, so those nested calls made under
 * the lock do not block.
 */
package com.dralelix.businesslayer;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dralelix.Dao.PhotoDao;
import com.dralelix.VoyageursApplication;
import com.dralelix.database.DatabaseHelper;
import com.dralelix.database.DictionaryEntry;
import com.dralelix.utilities.LogUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

public class VDMPhotoBL {


	/**
	 * Inserts each photo with one compiled statement that is bound again for every row. ID is not
	 * bound, so the table supplies it. An exception stops the loop at that row, and the earlier
	 * rows remain.
	 */
	public void storePhotoDetails(Vector<PhotoDao> vecPhoto) {

		synchronized (VoyageursApplication.MyLock) {
			SQLiteDatabase Voyageurs_databse = null;
			SQLiteStatement stmt = null;
	
			String sql = "INSERT INTO VDM_Photo_Table (url,gps,date) VALUES(?,?,?)";
			
			try {
				
				Voyageurs_databse = DatabaseHelper.openDataBase();			
				stmt = Voyageurs_databse.compileStatement(sql);
				
				for (int i = 0 ; i< vecPhoto.size(); i ++ ) {
					
					stmt.bindString(1, vecPhoto.get(i).url);
					stmt.bindString(2, vecPhoto.get(i).gps);
					stmt.bindDouble(3, vecPhoto.get(i).date);
					stmt.executeInsert();
					LogUtils.errorLog("insert", "into photo");
				}			
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally{
				if(stmt!=null){
					stmt.close();
				}
				if(Voyageurs_databse!=null){
					Voyageurs_databse.close();
					}
			}
			
		}
		
	}
	
	public Vector<PhotoDao> getPhoto(String bookId) {

		Vector<PhotoDao> vecPhoto = null;
		synchronized (VoyageursApplication.MyLock) {
			try {
				String query = "SELECT * FROM VDM_Photo_Table WHERE " ;
				DictionaryEntry[][] data = DatabaseHelper.get(query);
				if ( data!=null ) {
					vecPhoto = new Vector<PhotoDao>();
					
					for ( int i = 0; i < data.length; i ++) {				
						PhotoDao objPhoto = new PhotoDao();			
						
						objPhoto.photoId = Integer.parseInt(data[i][0].value.toString());
						objPhoto.url = data[i][1].value.toString();
						objPhoto.gps =  data[i][2].value.toString();	
						objPhoto.date = Double.parseDouble(data[i][3].value.toString());
						vecPhoto.add(objPhoto);
					}
				}
			}
			catch (Exception ex) {				
				ex.printStackTrace();
			}
		}
		return vecPhoto; 
	}
	
	/**
	 * Returns one row for each distinct gps value, ordered by date. In SQLite the columns that are
	 * not grouped come from one row of each group, so the ID, url and date returned belong to one
	 * photo taken at that location.
	 */
	public Vector<PhotoDao> getPhotoByGPSGroup() {

		Vector<PhotoDao> vecPhoto = null;
		synchronized (VoyageursApplication.MyLock) {
			try {
				String query = "SELECT * FROM VDM_Photo_Table group by gps  order by date" ;
				DictionaryEntry[][] data = DatabaseHelper.get(query);
				if ( data!=null ) {
					vecPhoto = new Vector<PhotoDao>();
					
					for ( int i = 0; i < data.length; i ++) {				
						PhotoDao objPhoto = new PhotoDao();			
						
						objPhoto.photoId = Integer.parseInt(data[i][0].value.toString());
						objPhoto.url = data[i][1].value.toString();
						objPhoto.gps =  data[i][2].value.toString();	
						objPhoto.date = Double.parseDouble(data[i][3].value.toString());
						vecPhoto.add(objPhoto);
					}
				}
			}
			catch (Exception ex) {				
				ex.printStackTrace();
			}
		}
		return vecPhoto; 
	}
	
	/**
	 * Builds one album entry for each local calendar day on which photos were taken.
	 */
	public Vector<PhotoDao> getPhotoAlbum(){
		Vector<PhotoDao> vecPhoto = null;
		synchronized (VoyageursApplication.MyLock) {
			DatabaseHelper.openDataBase();
			
			Vector<String> vecUrls = new Vector<String>();
			// The group key is dd/mm/yyyy, computed from the Unix-seconds date in local time. A
			// photo taken at 23:30 local time therefore joins that local day, even when UTC is
			// already on the next day. url and gps are returned only for the row whose ID equals
			// the day's max(id).
			String query = "select " +
							"strftime('%d', datetime(date, 'unixepoch', 'localtime')) || '/' || strftime('%m', datetime(date, 'unixepoch', 'localtime')) || '/'  || strftime('%Y', datetime(date, 'unixepoch', 'localtime')), " +
							"case ID when max(id) then url end, case ID when max(id) then gps end " +
							"FROM VDM_Photo_Table GROUP BY strftime('%d', datetime(date, 'unixepoch', 'localtime')) || '/'" +
							"  || strftime('%m', datetime(date, 'unixepoch', 'localtime')) || '/' " +
							" || strftime('%Y', datetime(date, 'unixepoch', 'localtime'))" ;
			
			// A Cursor is used here instead of get, reading the connection that openDataBase has
			// just prepared.
			Cursor cursor = DatabaseHelper._database.rawQuery(query , null);
			
			vecPhoto = new Vector<PhotoDao>();
			// Set to false when any day fails the file check. The finally block uses it to decide
			// whether to clean up and reload.
			Boolean isExist = true;
			
			try {
				if (cursor.moveToFirst()) {
					vecPhoto = new Vector<PhotoDao>();					
					do {
						PhotoDao objPhoto = new PhotoDao();
						objPhoto.strDate = cursor.getString(0);
						objPhoto.url= cursor.getString(1);
						objPhoto.gps= cursor.getString(2);									
						
						File file = new File(objPhoto.url);
						// The full-size path is the stored url with every "thumbnail" replaced by
						// "full_image". For example, .../thumbnail/a.jpg becomes
						// .../full_image/a.jpg.
						File fileFull = new File(objPhoto.url.replace("thumbnail", "full_image"));
						
						// An entry is kept only if both files exist; the remaining file is deleted
						// at once.
						if (!file.exists() || !fileFull.exists()) {
							vecUrls.add(objPhoto.url);
							file.delete();
							fileFull.delete();
							isExist = false;
						}else{
							vecPhoto.add(objPhoto);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}	
				
				// Drop entries whose files are missing and reload the album
				if (!isExist) {
					// Each pass removes the rows it flagged, and the reload runs the file check
					// again. The recursion ends once a pass finds every file in place. A day that
					// lost its chosen photo can show a different row on the next pass.
					for (String url : vecUrls) {
						removePhoto(url);
					}
					vecPhoto = getPhotoAlbum();
				}
			}
		}
		
		return vecPhoto;
	}
	
	/**
	 * Deletes every row whose url equals the argument, so duplicates of one path are all removed
	 * at once. It opens the database and closes it itself.
	 */
	public void removePhoto(String url){
		synchronized (VoyageursApplication.MyLock) {
			String query = "delete from VDM_Photo_Table where url = ?";
			SQLiteDatabase Voyageurs_databse = null;
			try{
				Voyageurs_databse = DatabaseHelper.openDataBase();				
				SQLiteStatement stmt = Voyageurs_databse.compileStatement(query);			
				stmt.bindString(1, url);
				stmt.execute();
				
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				if(Voyageurs_databse!=null){
					Voyageurs_databse.close();
				}
			}
		}
		
	}	
	
	/**
	 * Returns one row per gps value among rows with a non-null url, ordered by date ascending. The
	 * other columns come from one row of each group.
	 */
	public Vector<PhotoDao> getPhotoMap(){ 
		synchronized (VoyageursApplication.MyLock) {
			String query = "select ID, url, gps, date from VDM_Photo_Table where url is not null group by gps order by date asc";
			Vector<PhotoDao> vecPhoto = null;

			try {
				
				DictionaryEntry[][] data = DatabaseHelper.get(query);
				if ( data!=null ) {
					vecPhoto = new Vector<PhotoDao>();
					
					for ( int i = 0; i < data.length; i ++) {				
						PhotoDao objPhoto = new PhotoDao();			
						objPhoto.photoId = Integer.parseInt(data[i][0].value.toString());
						objPhoto.url = data[i][1].value.toString();
						objPhoto.gps = data[i][2].value.toString();
						objPhoto.date = Double.parseDouble(data[i][3].value.toString());
						vecPhoto.add(objPhoto);
					}
				}							
			} catch (Exception ex) {
						ex.printStackTrace();		
			}				
			return vecPhoto;
		}
	}
	
	/**
	 * Expects "d/m/y" text: index 0 is the day, 1 the month and 2 the year. The split and the
	 * parsing happen before the try, so malformed text throws to the caller instead of returning
	 * null.
	 */
	public Vector<PhotoDao> getPhotoByDate(String date){
		synchronized (VoyageursApplication.MyLock) {
			
			String[] dates = date.split("/");
			Calendar calendar = Calendar.getInstance();
			// Calendar months start at 0, so the month is reduced by one.
			calendar.set(Integer.parseInt(dates[2]),Integer.parseInt(dates[1])-1,Integer.parseInt(dates[0]),0,0);					
			// The day starts at midnight, whatever second it is now.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Long milis = calendar.getTimeInMillis();
			final int MILLIS_IN_DAY = 86400000;
			long startDay = milis; 			
			// The window runs to the next local midnight, 24 hours (86400000 ms) but on a day that
			// changes the clock. Both bounds are converted to Unix seconds to match the date
			// column, and both are exclusive.
			calendar.add(Calendar.DATE, 1);
			long endDay = calendar.getTimeInMillis();
			// The divisions are exact because the milliseconds were set to 0. Only numbers enter
			// the SQL text below.
			startDay = startDay/1000;
			endDay = endDay/1000;
			
			String query = "select ID, url, gps, date from VDM_Photo_Table " +
						"WHERE " + startDay + " < date AND date < " + endDay  +
						" and url is not null";
			Vector<PhotoDao> vecPhoto = null;
	
			try {
				
				DictionaryEntry[][] data = DatabaseHelper.get(query);
				if ( data!=null ) {
					Vector<String> vecUrls = new Vector<String>();
					vecPhoto = new Vector<PhotoDao>();
					
					for ( int i = 0; i < data.length; i ++) {				
						PhotoDao objPhoto = new PhotoDao();			
						objPhoto.photoId = Integer.parseInt(data[i][0].value.toString());
						objPhoto.url = data[i][1].value.toString();
						objPhoto.gps = data[i][2].value.toString();
						objPhoto.date = Double.parseDouble(data[i][3].value.toString());
						
						File file = new File(objPhoto.url);
						File fileFull = new File(objPhoto.url.replace("thumbnail", "full_image"));
						
						// The cleanup differs from the album's. A missing thumbnail deletes the
						// full image, and a missing full image deletes the thumbnail. Either way
						// the url is queued for row removal.
						if (!file.exists()) {
							vecUrls.add(objPhoto.url);
							fileFull.delete();
						} else if(file.exists() && !fileFull.exists()){
							vecUrls.add(objPhoto.url);
							file.delete();
						} else{
							vecPhoto.add(objPhoto);
						}
					}
					
					for (String url : vecUrls) {
						removePhoto(url);
					}	
					// The reload runs only after at least one removal. Its result replaces the
					// list built here and runs the file check again on the rows that remain.
					if (vecUrls.size() > 0) {
						vecPhoto = getPhotoByDate(date);
					} 
			}
							
			} catch (Exception ex) {
						ex.printStackTrace();		
			}				
			return vecPhoto;
		}
		
	}
		
	/**
	 * Only url is filled in. The other fields of each PhotoDao keep their defaults.
	 */
	public Vector<PhotoDao> getAllPhotos() {
		synchronized (VoyageursApplication.MyLock) {
			String query = "select url from VDM_Photo_Table";
			Vector<PhotoDao> vecPhoto = null;
			
			try {

				DictionaryEntry[][] data = DatabaseHelper.get(query);
				if (data != null) {
					vecPhoto = new Vector<PhotoDao>();

					for (int i = 0; i < data.length; i++) {
						PhotoDao objPhoto = new PhotoDao();
						objPhoto.url = data[i][0].value.toString();
						vecPhoto.add(objPhoto);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return vecPhoto;
		}
	}
	
	/**
	 * IN with a single escaped literal works as an exact match on the gps text. Columns are read
	 * by position as ID, url, gps, date.
	 */
	public Vector<PhotoDao> getPhotoByGps(String gps) {
		synchronized (VoyageursApplication.MyLock) {
			String query = "select ID, url, gps, date from VDM_Photo_Table WHERE gps in (" +  DatabaseUtils.sqlEscapeString(String.valueOf(gps)) + ")";
			Vector<PhotoDao> vecPhoto = null;

			try {

				DictionaryEntry[][] data = DatabaseHelper.get(query);
				if (data != null) {
					vecPhoto = new Vector<PhotoDao>();

					for (int i = 0; i < data.length; i++) {
						PhotoDao objPhoto = new PhotoDao();
						objPhoto.photoId = Integer.parseInt(data[i][0].value.toString());
						objPhoto.url = data[i][1].value.toString();
						objPhoto.gps = data[i][2].value.toString();
						objPhoto.date = Double.parseDouble(data[i][3].value.toString());
						vecPhoto.add(objPhoto);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return vecPhoto;

		}

	}
	
}
