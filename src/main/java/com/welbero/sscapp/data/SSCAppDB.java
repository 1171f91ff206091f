/*
 * Opens the app's SQLite file and defines its four tables, all built from names in
 * SSCAppDBConstants with every column typed TEXT. onCreate builds the tables when the file is
 * first created. onUpgrade drops and rebuilds them all, so any version bump discards stored rows.
 * Instance hands out one shared helper for the process.
 */
package com.welbero.sscapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbero.sscapp.util.DebugLog;

public class SSCAppDB extends SQLiteOpenHelper {

	private static final String      	  TAG = "[StalentsDB]";
	
	/**
	 * Created on the first Instance call and kept for the life of the process.
	 */
	private static SSCAppDB instance;
	
	public final static Object DBlock = new Object();
	
	public SSCAppDB(Context context) {
		
		super(context, SSCAppDBConstants.DATABASE, null,
				SSCAppDBConstants.DATABASE_VERSION);
	}
	
	/**
	 * Only the first caller's context is used; later calls return the same helper whatever context
	 * they pass. Each call writes a log line.
	 */
	static public SSCAppDB Instance(Context context){
		
		DebugLog.I(TAG, "STalentsDB Instance!");
		
		if(instance == null){
			instance = new SSCAppDB(context);	
		}
		return instance;
	}


	/**
	 * Lets a caller pick another file name, cursor factory or version; such a helper is separate
	 * from the shared instance.
	 */
	public SSCAppDB(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version){
		
		super(context, name, cursorFactory, version);
	}
	

	
	@Override
	public void onCreate(SQLiteDatabase db) {

		// No primary key or uniqueness constraint, so inserting the same store twice leaves two
		// rows.
		db.execSQL("CREATE TABLE "+SSCAppDBConstants.TABLE_STOREINFO+" ("
		        	+SSCAppDBConstants.TABLE_STOREINFO_ID+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_AscCode+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_Province+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_City+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_StationName+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_LinkMan+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_Tel+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_Email+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_Address+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_Fax+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_Latitude+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_Longitude+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_Rank+" TEXT,"
		        	+SSCAppDBConstants.TABLE_STOREINFO_OrderID+" TEXT"
		        +");");
		   
		db.execSQL("CREATE TABLE "+SSCAppDBConstants.TABLE_CITYLIST+" ("
		        	+SSCAppDBConstants.TABLE_CITYLIST_Province+" TEXT,"
		        	+SSCAppDBConstants.TABLE_CITYLIST_ID+" TEXT,"
		        	+SSCAppDBConstants.TABLE_CITYLIST_City+" TEXT"
		        +");");
		
		db.execSQL("CREATE TABLE "+SSCAppDBConstants.TABLE_PRODUCTLIST+" ("
	        	+SSCAppDBConstants.TABLE_PRODUCTLIST_ID+" TEXT,"
	        	+SSCAppDBConstants.TABLE_PRODUCTLIST_ProductTypeName+" TEXT,"
	        	+SSCAppDBConstants.TABLE_PRODUCTLIST_ParentID+" TEXT"
	        +");");
		
		db.execSQL("CREATE TABLE "+SSCAppDBConstants.TABLE_RECENT_CITY+" ("
	        	+SSCAppDBConstants.TABLE_RECENT_CITY_Province+" TEXT,"
	        	+SSCAppDBConstants.TABLE_RECENT_CITY_City+" TEXT"
	        +");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Every table is gone before onCreate runs, and IF EXISTS keeps a table that was never
		// created from failing the upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + SSCAppDBConstants.TABLE_STOREINFO);
		db.execSQL("DROP TABLE IF EXISTS " + SSCAppDBConstants.TABLE_CITYLIST);
		db.execSQL("DROP TABLE IF EXISTS " + SSCAppDBConstants.TABLE_PRODUCTLIST);
		db.execSQL("DROP TABLE IF EXISTS " + SSCAppDBConstants.TABLE_RECENT_CITY);
		
		onCreate(db);
	}

}
