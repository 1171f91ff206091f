/*
 * Names for the database file, its version, and the tables and columns that SSCAppDB creates, kept
 * in one place so the schema and the queries agree.
 */
package com.welbero.sscapp.data;

import android.provider.BaseColumns;

/**
 * BaseColumns adds _ID and _COUNT, but the tables created in SSCAppDB have no such columns.
 */
public class SSCAppDBConstants implements BaseColumns {

	public static final String DATABASE = "SSCApp.db";
	/**
	 * Raising this makes SSCAppDB.onUpgrade drop and recreate all four tables, losing their rows.
	 */
	public static final int DATABASE_VERSION = 1;
	
//---------------------------------------------------------------------------//
//--- Table: StoreInfo ---------------//-------------------------------------//
	public final static String TABLE_STOREINFO = "storeinfo";
	/**
	 * Several tables reuse the column names ID, Province and City, so qualify them with the table
	 * name in joins.
	 */
	public final static String TABLE_STOREINFO_ID     = "ID";
	public final static String TABLE_STOREINFO_AscCode     = "AscCode";
	public final static String TABLE_STOREINFO_Province     = "Province";
	public final static String TABLE_STOREINFO_City     = "City";
	public final static String TABLE_STOREINFO_StationName     = "StationName";
	public final static String TABLE_STOREINFO_LinkMan     = "LinkMan";
	public final static String TABLE_STOREINFO_Tel     = "Tel";
	public final static String TABLE_STOREINFO_Email     = "Email";
	public final static String TABLE_STOREINFO_Address     = "Address";
	public final static String TABLE_STOREINFO_Fax     = "Fax";
	/**
	 * Latitude and Longitude are stored as TEXT, so readers must parse them into numbers.
	 */
	public final static String TABLE_STOREINFO_Latitude     = "Latitude";
	public final static String TABLE_STOREINFO_Longitude     = "Longitude";
	/**
	 * Also stored as TEXT, so ORDER BY on Rank or OrderID sorts by characters: 10 comes before 9.
	 */
	public final static String TABLE_STOREINFO_Rank     = "Rank";
	public final static String TABLE_STOREINFO_OrderID     = "OrderID";
	
//---------------------------------------------------------------------------//
//--- Table: CityList ----------------//-------------------------------------//
	public final static String TABLE_CITYLIST = "CityList";
	public final static String TABLE_CITYLIST_ID = "ID";
	public final static String TABLE_CITYLIST_Province = "Province";
	public final static String TABLE_CITYLIST_City = "City";
	
//---------------------------------------------------------------------------//
//--- Table: ProductList -------------//-------------------------------------//
		public final static String TABLE_PRODUCTLIST = "ProductList";
		public final static String TABLE_PRODUCTLIST_ID = "ID";
		public final static String TABLE_PRODUCTLIST_ProductTypeName = "ProductTypeName";
		public final static String TABLE_PRODUCTLIST_ParentID = "ParentID";
		
//---------------------------------------------------------------------------//
//--- Table: RecentCity --------------//-------------------------------------//
		public final static String TABLE_RECENT_CITY = "RecentCity";
		public final static String TABLE_RECENT_CITY_Province = "Province";
		public final static String TABLE_RECENT_CITY_City = "City";
	
}
