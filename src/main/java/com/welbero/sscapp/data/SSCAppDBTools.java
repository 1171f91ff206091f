/*
 * Stores and reloads app data in local SQLite tables: a province and city list, a three-level
 * product type tree, favorite stores and recently chosen cities. Each method builds a new SSCAppDB
 * from the saved context and opens the database. It does its work while holding the shared
 * SSCAppDB.DBlock monitor and closes the database before leaving, so calls from different threads
 * run one at a time. Nested data is flattened into rows that carry a parent key (Province for
 * cities, ParentID for products) and is rebuilt later with one query per parent. Get methods
 * return null, not an empty array, when no rows match.
 */
package com.welbero.sscapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welbero.sscapp.entity.CityEntity;
import com.welbero.sscapp.entity.LocationEntity;
import com.welbero.sscapp.entity.ProductEntity;
import com.welbero.sscapp.entity.ProvinceEntity;
import com.welbero.sscapp.entity.RootProductEntity;
import com.welbero.sscapp.entity.SecProductEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.util.DebugLog;

public class SSCAppDBTools {
	/**
	 * Kept only so that every call can construct its own SSCAppDB.
	 */
	private Context context;

	public SSCAppDBTools(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Replaces the whole CityList table with one row per city, each tagged with its province name.
	 * The delete runs before beginTransaction, so it commits by itself; only the inserts share the
	 * transaction.
	 */
	public void SaveCityList(ProvinceEntity[] citylist) {

		if (citylist != null) {
			synchronized (SSCAppDB.DBlock) {
				SSCAppDB SSCDB = new SSCAppDB(context);
				SQLiteDatabase db = SSCDB.getWritableDatabase();
				String table = "CityList";
				db.delete(table, null, null);
				db.beginTransaction();
				for (int i = 0; i < citylist.length; i++) {
					// A province whose Cities is null writes no rows. GetCityList derives
					// provinces only from city rows, so that province is not returned on reload.
					if (citylist[i].Cities != null) {
						ProvinceEntity provinceEntity = citylist[i];
						for (int j = 0; j < provinceEntity.Cities.length; j++) {
							CityEntity[] cityEntities = provinceEntity.Cities;
							ContentValues val = new ContentValues();
							val.put("Province", citylist[i].Province);
							val.put("ID", cityEntities[j].ID);
							val.put("City", cityEntities[j].City);
							db.insert(table, null, val);
						}
					}
				}
				// Marking the transaction successful before endTransaction is what commits the
				// inserts; without it endTransaction rolls them back.
				db.setTransactionSuccessful(); // Transaction success
				db.endTransaction(); // End the transaction.
				db.close();
			}
		} else {
			DebugLog.E("SaveCityList() citylist is null!!!!");
		}
	}

	/**
	 * Reads the distinct province names in ascending order, then runs a second query per province
	 * to load its cities, giving a two-level array rebuilt from the flat table.
	 */
	public ProvinceEntity[] GetCityList() {
		ProvinceEntity[] citylist = null;
		synchronized (SSCAppDB.DBlock) {
			SSCAppDB SSCDB = new SSCAppDB(context);
			SQLiteDatabase db = SSCDB.getReadableDatabase();
			String select = "select DISTINCT Province from CityList order by Province asc ";
			Cursor c = db.rawQuery(select, null);
			int count = c.getCount();
			if (count > 0) {
				citylist = new ProvinceEntity[count];
				int citylistIndex = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String province = c.getString(0);
					String selcity = "select * from CityList where Province = ?";
					Cursor c1 = db.rawQuery(selcity,
							new String[] { String.valueOf(province) });
					int citycount = c1.getCount();
					if (citycount > 0) {
						CityEntity[] cityEntities = new CityEntity[citycount];
						int index = 0;
						c1.moveToFirst();
						while (!c1.isAfterLast()) {
							CityEntity cityEntity = new CityEntity();
							cityEntity.ID = c1
									.getString(c1.getColumnIndex("ID"));
							cityEntity.City = c1.getString(c1
									.getColumnIndex("City"));
							cityEntities[index] = cityEntity;
							index++;
							c1.moveToNext();
						}
						citylist[citylistIndex] = new ProvinceEntity();
						citylist[citylistIndex].Cities = cityEntities;
						citylist[citylistIndex].Province = province;
					}
					// The index advances for every province row, so each array slot matches the
					// province's position in the sorted cursor.
					citylistIndex++;
					c1.close();
					c.moveToNext();
				}
			}
			c.close();
			db.close();
		}
		return citylist;
	}

	/**
	 * Returns the cities stored under one province in cursor order, or null when there are none.
	 * String.valueOf turns a null argument into the text "null", which is then matched literally.
	 */
	public CityEntity[] GetCityOfProvince(String province) {
		CityEntity[] citylist = null;
		synchronized (SSCAppDB.DBlock) {
			SSCAppDB SSCDB = new SSCAppDB(context);
			SQLiteDatabase db = SSCDB.getReadableDatabase();
			String select = "select * from CityList where Province = ?";
			Cursor c = db.rawQuery(select,
					new String[] { String.valueOf(province) });
			int citycout = c.getCount();
			if (citycout > 0) {
				CityEntity[] cityEntities = new CityEntity[citycout];
				int index = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					cityEntities[index] = new CityEntity();
					cityEntities[index].ID = c
							.getString(c.getColumnIndex("ID"));
					cityEntities[index].City = c.getString(c
							.getColumnIndex("City"));
					index++;
					c.moveToNext();
				}
				citylist = cityEntities;
			}
			c.close();
			db.close();
		}
		return citylist;
	}

	/**
	 * Flattens the product tree into ProductList rows linked by ParentID. Example: root R1 with
	 * child S1, which holds P1 and P2, becomes the rows (R1, ROOT), (S1, R1), (P1, S1), (P2, S1).
	 */
	public void SaveProductList(RootProductEntity[] productlist) {

		if (productlist != null) {
			synchronized (SSCAppDB.DBlock) {
				SSCAppDB SSCDB = new SSCAppDB(context);
				SQLiteDatabase db = SSCDB.getWritableDatabase();
				String table = "ProductList";
				db.delete(table, null, null);
				db.beginTransaction();
				for (int i = 0; i < productlist.length; i++) {
					// A root with null Childs is skipped entirely, including its own row.
					if (productlist[i].Childs != null) {
						SecProductEntity[] secProductEntities = productlist[i].Childs;
						ContentValues rootval = new ContentValues();
						rootval.put("ID", productlist[i].ID);
						rootval.put("ProductTypeName",
								productlist[i].ProductTypeName);
						rootval.put("ParentID", "ROOT");
						db.insert(table, null, rootval);

						for (int j = 0; j < secProductEntities.length; j++) {
							ProductEntity[] productEntities = secProductEntities[j].SecChilds;
							ContentValues secval = new ContentValues();
							secval.put("ID", secProductEntities[j].ID);
							secval.put("ProductTypeName",
									secProductEntities[j].ProductTypeName);
							secval.put("ParentID", productlist[i].ID);
							db.insert(table, null, secval);
							// Each second-level entry must have a non-null SecChilds; an empty
							// array writes only the second-level row.
							for (int k = 0; k < productEntities.length; k++) {
								ContentValues val = new ContentValues();
								val.put("ID", productEntities[k].ID);
								val.put("ProductTypeName",
										productEntities[k].ProductTypeName);
								val.put("ParentID", secProductEntities[j].ID);
								db.insert(table, null, val);
							}
						}
					}
				}
				db.setTransactionSuccessful(); // Transaction success
				db.endTransaction(); // End the transaction.
				db.close();
			}
		} else {
			DebugLog.E("SaveProductList() productlist is null!!!!");
		}
	}

	/**
	 * Rebuilds the three-level tree from the flat table with nested queries: one for the roots,
	 * one per root for its children, and one per child for its products. The total query count
	 * grows with the number of second-level entries.
	 */
	public RootProductEntity[] GetProductList() {
		RootProductEntity[] productlist = null;
		synchronized (SSCAppDB.DBlock) {
			SSCAppDB SSCDB = new SSCAppDB(context);
			SQLiteDatabase db = SSCDB.getReadableDatabase();
			String rootselect = "select * from ProductList where ParentID ='ROOT'";
			Cursor c = db.rawQuery(rootselect, null);
			int rootcount = c.getCount();
			if (rootcount > 0) {
				RootProductEntity[] rootproducts = new RootProductEntity[rootcount];
				int rootindex = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					RootProductEntity rootProduct = new RootProductEntity();
					rootProduct.ID = c.getString(c.getColumnIndex("ID"));
					rootProduct.ProductTypeName = c.getString(c
							.getColumnIndex("ProductTypeName"));

					String secselect = "select * from ProductList where ParentID = ?";

					Cursor c1 = db.rawQuery(secselect,
							new String[] { String.valueOf(rootProduct.ID) });
					int seccount = c1.getCount();
					// A root with no child rows keeps Childs null.
					if (seccount > 0) {
						SecProductEntity[] secProductEntities = new SecProductEntity[seccount];
						int secindex = 0;
						c1.moveToFirst();
						while (!c1.isAfterLast()) {
							SecProductEntity secProduct = new SecProductEntity();
							secProduct.ID = c1.getString(c1
									.getColumnIndex("ID"));
							secProduct.ProductTypeName = c1.getString(c1
									.getColumnIndex("ProductTypeName"));

							String trdselect = "select * from ProductList where ParentID = ?";
							Cursor c2 = db.rawQuery(trdselect,
									new String[] { String.valueOf(secProduct.ID) });
							int trdcount = c2.getCount();
							// With no third-level rows SecChilds stays null, so an empty array
							// that was saved comes back as null.
							if (trdcount > 0) {
								ProductEntity[] productEntities = new ProductEntity[trdcount];
								int trdindex = 0;
								c2.moveToFirst();
								while (!c2.isAfterLast()) {
									ProductEntity product = new ProductEntity();
									product.ID = c2.getString(c2
											.getColumnIndex("ID"));
									product.ProductTypeName = c2.getString(c2
											.getColumnIndex("ProductTypeName"));
									productEntities[trdindex] = product;
									trdindex++;
									c2.moveToNext();
								}
								secProduct.SecChilds = productEntities;
							}
							secProductEntities[secindex] = secProduct;
							secindex++;
							// Each per-child cursor is closed before moving on, so only the three
							// cursors for the current path are open at once.
							c2.close();
							c1.moveToNext();
						}
						rootProduct.Childs = secProductEntities;
					}
					c1.close();
					rootproducts[rootindex] = rootProduct;
					rootindex++;
					c.moveToNext();
				}
				productlist = rootproducts;
			}
			c.close();
			db.close();
		}
		return productlist;
	}

	/**
	 * Inserts the store only if no row with the same ID exists; an existing row is left as it is
	 * and is not updated.
	 */
	public void SaveFavoriteStore(StoreInfoEntity storeInfoEntity) {

		if (storeInfoEntity != null) {
			synchronized (SSCAppDB.DBlock) {
				SSCAppDB SSCDB = new SSCAppDB(context);
				SQLiteDatabase db = SSCDB.getWritableDatabase();
				String select = "select * from storeinfo where ID = ?";
				Cursor cursor = db.rawQuery(select,
						new String[] { String.valueOf(storeInfoEntity.ID) });
				if (cursor.getCount() == 0) {
					ContentValues val = new ContentValues();
					val.put("Address", storeInfoEntity.Address);
					val.put("AscCode", storeInfoEntity.AscCode);
					val.put("City", storeInfoEntity.City);
					val.put("Email", storeInfoEntity.Email);
					val.put("Fax", storeInfoEntity.Fax);
					val.put("ID", storeInfoEntity.ID);
					val.put("Latitude", storeInfoEntity.Latitude);
					val.put("LinkMan", storeInfoEntity.LinkMan);
					val.put("Longitude", storeInfoEntity.Longitude);
					val.put("OrderID", storeInfoEntity.OrderID);
					val.put("Province", storeInfoEntity.Province);
					val.put("Rank", storeInfoEntity.Rank);
					val.put("StationName", storeInfoEntity.StationName);
					val.put("Tel", storeInfoEntity.Tel);

					db.insert("storeinfo", null, val);
				}
				cursor.close();
				db.close();
			}
		} else {
			DebugLog.E("SaveFavoriteStore() storeInfoEntity is null!!!!");
		}
	}

	/**
	 * Returns every favorite store in cursor order, or null if the table is empty.
	 */
	public StoreInfoEntity[] GetFavoriteStore() {
		StoreInfoEntity[] storelist = null;
		synchronized (SSCAppDB.DBlock) {
			SSCAppDB SSCDB = new SSCAppDB(context);
			SQLiteDatabase db = SSCDB.getReadableDatabase();
			String select = "select * from storeinfo";
			Cursor c = db.rawQuery(select, null);
			int count = c.getCount();
			if (count > 0) {
				StoreInfoEntity[] tmplist = new StoreInfoEntity[count];
				int index = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					StoreInfoEntity storeinfo = new StoreInfoEntity();
					storeinfo.Address = c.getString(c.getColumnIndex("Address"));
					storeinfo.AscCode = c.getString(c.getColumnIndex("AscCode"));
					storeinfo.City = c.getString(c.getColumnIndex("City"));
					storeinfo.Email = c.getString(c.getColumnIndex("Email"));
					storeinfo.Fax = c.getString(c.getColumnIndex("Fax"));
					storeinfo.ID = c.getString(c.getColumnIndex("ID"));
					String latitude = c.getString(c.getColumnIndex("Latitude"));
					// Coordinates are read back as strings and parsed, so a null or non-numeric
					// stored value makes Double.valueOf throw.
					storeinfo.Latitude = Double.valueOf(latitude);
					storeinfo.LinkMan = c.getString(c.getColumnIndex("LinkMan"));
					String longitude = c.getString(c
							.getColumnIndex("Longitude"));
					storeinfo.Longitude = Double.valueOf(longitude);
					storeinfo.Province = c.getString(c
							.getColumnIndex("Province"));
					storeinfo.Rank = c.getString(c.getColumnIndex("Rank"));
					storeinfo.StationName = c.getString(c
							.getColumnIndex("StationName"));
					storeinfo.Tel = c.getString(c.getColumnIndex("Tel"));
					tmplist[index] = storeinfo;
					index++;
					c.moveToNext();
				}
				storelist = tmplist;
			}
			c.close();
			db.close();
		}
		return storelist;
	}

	/**
	 * True only if at least one row had this ID; a null ID returns false without opening the
	 * database.
	 */
	public boolean DeleteFavoriteStore(String ID) {
		boolean ret = false;
		if (ID != null) {
			synchronized (SSCAppDB.DBlock) {
				SSCAppDB SSCDB = new SSCAppDB(context);
				SQLiteDatabase db = SSCDB.getWritableDatabase();
				String delString = "ID = ?";
				int delcout = db.delete("storeinfo", delString,
						new String[] { ID });
				if (delcout > 0) {
					ret = true;
				}
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Returns up to three cities, newest first, and skips the row at the cursor end. Cursor order
	 * is treated as insertion order. Example: rows A, B, C, D, E give D, C, B; rows A, B give only
	 * A. With zero or one row the result is null.
	 */
	public LocationEntity[] GetRecentCityList() {
		LocationEntity[] recentCityList = null;
		synchronized (SSCAppDB.DBlock) {
			SSCAppDB SSCDB = new SSCAppDB(context);
			SQLiteDatabase db = SSCDB.getReadableDatabase();
			String select = "select * from RecentCity";
			Cursor c = db.rawQuery(select, null);
			int count = c.getCount();
			// The row at the end is always excluded, so one stored city is not enough to return a
			// list.
			if (count > 1) {
				c.moveToLast();
				c.moveToPrevious();
				// Array size is the number of rows left after skipping the last, capped at three:
				// count 3 gives 2 and count 5 gives 3.
				int listcount = count < 4 ? count - 1 : 3;
				LocationEntity[] tmplist = new LocationEntity[listcount];
				int index = 0;
				// The index cap matches the array size, so the loop stops at the start of the
				// cursor or after three entries, whichever comes first.
				while (!c.isBeforeFirst() && index < 3) {
					LocationEntity locationEntity = new LocationEntity();
					locationEntity.City = c.getString(c.getColumnIndex("City"));
					locationEntity.Province = c.getString(c
							.getColumnIndex("Province"));
					tmplist[index] = locationEntity;
					index++;
					c.moveToPrevious();
				}
				recentCityList = tmplist;
			}
			c.close();
			db.close();
		}
		return recentCityList;
	}

	/**
	 * Deletes any existing row for the same city and province, then inserts it again, so choosing
	 * a city again moves it to the end of the table, where GetRecentCityList reads from. cityinfo
	 * must be non-null.
	 */
	public void SetRecentCityList(LocationEntity cityinfo) {
		synchronized (SSCAppDB.DBlock) {
			SSCAppDB SSCDB = new SSCAppDB(context);
			SQLiteDatabase db = SSCDB.getWritableDatabase();
			String delString = "City = ? and Province = ?";
			db.delete("RecentCity", delString, new String[] {
					String.valueOf(cityinfo.City),
					String.valueOf(cityinfo.Province) });

			ContentValues val = new ContentValues();
			val.put("City", cityinfo.City);
			val.put("Province", cityinfo.Province);
			db.insert("RecentCity", null, val);
			db.close();
		}
	}

	/**
	 * Clears recent cities and favorite stores only; CityList and ProductList keep their rows.
	 */
	public void DeleteAll() {
		synchronized (SSCAppDB.DBlock) {
			SSCAppDB SSCDB = new SSCAppDB(context);
			SQLiteDatabase db = SSCDB.getWritableDatabase();
			db.delete("RecentCity", null, null);
			db.delete("storeinfo", null, null);
			db.close();
		}
	}
}
