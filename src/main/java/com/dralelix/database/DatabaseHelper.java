package com.dralelix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.utilities.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens the bundled SQLite file directly by path, through one static handle shared by all callers.
 * The SQLiteOpenHelper callbacks are left empty, so no schema is created or migrated here.
 */
public class DatabaseHelper extends SQLiteOpenHelper{
 
    public static String apstorphe = "'";
	 public static String sep = ",";
    //The Android's default system path of your application database.
    public static String DB_PATH = "/data/data/com.dralelix/";
 
    
    public static SQLiteDatabase _database;
    private final Context myContext;
 
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseHelper(Context context) {
 
        // The version is fixed at 1. Since onCreate and onUpgrade do nothing, raising it would
        // change no schema.
        super(context, AppConstants.DATABASE_NAME, null, 1);
        this.myContext = context;
    }	
 
  /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
        // The copy runs only when opening the target path read-write fails. An existing file is
        // never overwritten, so a newer bundled asset does not replace it.
        boolean dbExist = checkDataBase();
        if(dbExist){
            //do nothing - database already exist
        }else{
        	try {
    			copyDataBase();
    		} catch (IOException e) {
    			// The IOException is rethrown as an Error, so callers that catch IOException will
    			// not catch it.
    			throw new Error("Error copying database");
    		}
        }
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){		
        SQLiteDatabase checkDB = null;
		try{
			String myPath = DB_PATH + AppConstants.DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		}catch(SQLiteException e){
			//database does't exist yet.
		}
		if(checkDB != null){
			checkDB.close();
		}
		// Returns true only if the open succeeded; the handle is closed before returning.
		return checkDB != null ? true : false;
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    public void copyDataBase() throws IOException{
 
    	// Path to the just created empty db
    	String outFileName = DB_PATH + AppConstants.DATABASE_NAME;
 
    	//Open your local db as the input stream, and the empty db as the output stream
    	try (InputStream myInput = myContext.getAssets().open(AppConstants.DATABASE_NAME);
    			OutputStream myOutput = new FileOutputStream(outFileName)) {
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[2048];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    	}
    }
    
    /**
     * Reopens only when the shared handle is null or closed; otherwise it returns the handle as
     * is. On failure the error is logged and the previous value, possibly null or closed, is
     * returned. CREATE_IF_NECESSARY makes an empty file if none exists.
     */
    public static SQLiteDatabase openDataBase()throws SQLException {
    	try{
			if(_database == null){
	    		_database = SQLiteDatabase.openDatabase(DB_PATH + AppConstants.DATABASE_NAME, 
	    				null,
	    				SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE);
	    	}
	    	else if(!_database.isOpen()){
	    		_database = SQLiteDatabase.openDatabase(DB_PATH + AppConstants.DATABASE_NAME, 
	    				null,
	    				SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE);
	    	}
    	}
    	catch(Exception e){
    		LogUtils.errorLog("DatabaseHelper", "openDataBase() - " + e.toString());
    	}
    	return _database;
	}	
	
    public static void closedatabase() {
		
    	if(_database != null){
    		_database.close();
    	}
    }	
    
    @Override
	public void onCreate(SQLiteDatabase db) {
 
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}
	/**
	 * Returns one array per row, each holding column name/value pairs in column order. Returns
	 * null when there are no rows, on any error, or when the shared handle has never been set.
	 */
	public static DictionaryEntry[][] get(String query_str){
		DictionaryEntry[][] data_arr=null;
		Cursor c=null;
		try{
			if(_database!=null){

				try{
					openDataBase();
					c= _database.rawQuery(query_str,null);

					if(c.moveToFirst()){
						data_arr=new DictionaryEntry[c.getCount()][];
						int row_indx=0;
						DictionaryEntry[] row_obj;
						DictionaryEntry dir;
						while(true){
							String[] columns=c.getColumnNames();
							row_obj=new DictionaryEntry[columns.length];
							for(int i=0;i<columns.length;i++){
								dir = new DictionaryEntry();
								dir.key=columns[i];
								int colIndex = c.getColumnIndex(dir.key);

								// A column named "Date", in any case, is read as a double; every
								// other column is read as a string.
								if(dir.key.equalsIgnoreCase("Date")){
									dir.value=c.getDouble(colIndex);
								}else{
									dir.value=c.getString(colIndex);
								}
								row_obj[i]=dir;
							}
							data_arr[row_indx++]=row_obj;
							if(!c.moveToNext()){
								break;
							}
						}
					}
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		finally{
			if(c!=null && !c.isClosed()){
				c.close();
			}
			// Runs even on success, so get always leaves _database closed; the next caller has to
			// reopen it through openDataBase.
			closedatabase();
		}

		return data_arr;
	}
	/**
	 * Deletes depth-first and stops at the first child that cannot be deleted, leaving the rest in
	 * place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * Copies the map asset into app-private files only when it cannot already be opened there.
	 * Returns whether it is present afterwards.
	 */
	public boolean Load()
	{
		boolean dbinstalled = true;
		try {
			InputStream is = myContext.openFileInput(AppConstants.DATABASE_NAME_MAP);
			is.close();
		}
		catch (java.io.FileNotFoundException ex)
		{
			dbinstalled = false;
		}
		catch (IOException ex)
		{
			dbinstalled = false;
		}
		if (!dbinstalled)
		{
			try
			{
				boolean stepfound = false;
				int step = 0;
				ZipFile zip = null;
				ZipEntry zipen = null;
				// Probe the installed apk names until the map asset is found
				while (!stepfound)
				{
					try
					{
						// Tries the app's own installed archive, then "com.dralelix-1.apk", "-2" and
						// so on. getEntry returns null rather than throwing, so the first archive
						// that opens ends the search.
						String str = step == 0 ? "" : ("-" + step);
						zip = new ZipFile(step == 0 ? myContext.getPackageCodePath() : "/data/app/com.dralelix" + str + ".apk");
						try
						{
							zipen = zip.getEntry("assets/" + AppConstants.DATABASE_NAME_MAP);
							stepfound = true;
						} catch (Exception ex) { stepfound = false; }
					} catch (Exception ex) { stepfound = false; }
					step++;
				}
				InputStream src = zip.getInputStream(zipen);
				OutputStream dest = myContext.openFileOutput(AppConstants.DATABASE_NAME_MAP, Context.MODE_PRIVATE);
				byte b[] = new byte[8192];
				while (true)
				{
					int len = src.read(b);
					if (len < 0)
						break;
					dest.write(b, 0, len);
				}
				src.close();
				dest.close();
				zip.close();
				openDataBase();
				dbinstalled = true;
			} catch (Exception ex) { LogUtils.errorLog("DatabaseHelper","Error copying database"); }
		}
		else
			openDataBase();
		return dbinstalled;
	}
	public static void create(String name)
	{
		SQLiteDatabase db = null;
		try
		{
			
			// Keeps the last path segment with its leading "/". For example "a/b/map.mbtiles"
			// gives "/map.mbtiles", appended to the tile directory. A name with no "/" makes
			// substring throw, which the catch below handles.
			String path1 = name.substring(name.lastIndexOf("/"), name.length());
			
			
			String path = FileManager.getFileForMbtile()+path1;
			File file = new File(path);

			if (file.exists())
			{
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
				if(db!=null)
				{
					// OPEN_READWRITE opens with localized collators, which rely on this table.
					// Creating it lets tile files built elsewhere open.
					String sql ="CREATE TABLE if not exists \"android_metadata\" (\"locale\" TEXT DEFAULT 'en_US')";
					db.execSQL(sql);
				}
				else
					LogUtils.errorLog("db", "null");
				db.close();
			}
		} catch (Exception ex) {  
			if (db != null)
				db.close();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns distinct zoom levels in ascending order. The list is empty when the file cannot be
	 * opened or has no tiles table.
	 */
	public static ArrayList<Integer> getZoomLevels(String path)
	{
		ArrayList<Integer> arrSize=new ArrayList<Integer>();
		
		SQLiteDatabase db = null;
		try
		{
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			if(db!=null)
			{
				String sql = "SELECT distinct zoom_level FROM tiles ORDER BY zoom_level asc";
				Cursor c = db.rawQuery(sql, null);
				if (c != null)
				{
					while (c.moveToNext())
						arrSize.add(c.getInt(0));
					c.close();
				}
				db.close();
				db = null;
			}
			else
				LogUtils.errorLog("db", "null");
		}
		catch (Exception ex)
		{
			if (db != null)
				db.close();
			ex.printStackTrace();
		}
		return arrSize;
	}
	
}
