/*
 * Keeps local app data in an SQLite database named "loaddial" at schema version 1. The data
 * includes user_detail and presta rows, a title, a business address, list ids, points, oldLocation
 * entries and cart items. Each method gets a database from SQLiteOpenHelper and runs one query or
 * write. Single-row reads return a HashMap that is empty when the table has no rows, so callers
 * should check for keys rather than for null. getOldLocations and getCartItems return a Cursor
 * instead. Every column is TEXT, so prices, quantities and ids are stored and returned as strings.
 */
package com.selmevo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The DDL in these three fields has no IF NOT EXISTS, so it only succeeds when the table is
	 * absent. That holds on a fresh database, and after onUpgrade, which drops these tables before
	 * calling onCreate.
	 */
	String createUserDetailSql="CREATE TABLE user_detail(username TEXT,email TEXT,password TEXT,id TEXT,mobile TEXT)";
	String createPrestaSql="CREATE TABLE presta(prestaemail TEXT,prestapass TEXT,prestacustomer_id TEXT,id TEXT)";

	String createFreeListSql="CREATE TABLE freelistid(listid TEXT,id TEXT)";

	/**
	 * Version 1 is handed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade on
	 * the next open.
	 */
	public AppDatabaseHelper(Context context) {
		super(context, "loaddial", null, 1);

	}

	/**
	 * The framework runs this when the database file is first created. It makes nine tables. The
	 * three built from the fields have no Id column; the other six get an INTEGER PRIMARY KEY Id
	 * that SQLite fills in on insert.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS userpoint ( Id INTEGER PRIMARY KEY, point TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS wishlist ( Id INTEGER PRIMARY KEY, productid TEXT, dessort TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS oldLocation ( Id INTEGER PRIMARY KEY, type TEXT, location TEXT,date TEXT)");
		db.execSQL(createUserDetailSql);
		db.execSQL(createPrestaSql);
		db.execSQL(createFreeListSql);

		db.execSQL("CREATE TABLE IF NOT EXISTS titlelist ( Id INTEGER PRIMARY KEY, title TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS cartlist ( Id INTEGER PRIMARY KEY, productid TEXT, productname TEXT, price TEXT,wholesaleprice TEXT,image TEXT,qty TEXT,discount TEXT,productqty TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS business ( Id INTEGER PRIMARY KEY, businessadd TEXT)");

    }

	/**
	 * Drops seven tables and rebuilds through onCreate, so any version change loses their rows.
	 * titlelist and business are not dropped, so their rows survive. Their IF NOT EXISTS clauses
	 * let onCreate run over them without error.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS user_detail");
		db.execSQL("DROP TABLE IF EXISTS presta");
		db.execSQL("DROP TABLE IF EXISTS freelistid");
		db.execSQL("DROP TABLE IF EXISTS cartlist");
		db.execSQL("DROP TABLE IF EXISTS wishlist");
		db.execSQL("DROP TABLE IF EXISTS oldLocation");
		db.execSQL("DROP TABLE IF EXISTS userpoint");
		onCreate(db);
	}

	/**
	 * sqlEscapeString quotes the location and doubles inner quotes, then replace removes every
	 * quote. For example, Joe's Cafe becomes 'Joe''s Cafe' and then Joes Cafe. hasOldLocation
	 * applies the same steps, so its lookup matches the stored text.
	 */
	public void insertOldLocation(String type,String location,String date) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("location", DatabaseUtils.sqlEscapeString(location).replace("'",""));
		values.put("date", date);

		db.insert("oldLocation", null, values);
		Log.e("insertted", "null" + values.toString());
		db.close(); // Closing database connection
	}

	/**
	 * Returns a cursor over every oldLocation row, already moved to the first row. On an empty
	 * table moveToFirst returns false and getCount is 0. Closing the cursor is left to the caller.
	 */
	public Cursor getOldLocations() {
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM oldLocation", null);
		cursor.moveToFirst();
		Log.i("cursor size", "" + cursor.getCount());
		database.close();
		return cursor;


	}

	/**
	 * Reads only the first user_detail row, or returns an empty map when there is none. Indexes 0
	 * to 4 follow the SELECT column order, so changing that list means changing the map.put calls
	 * too.
	 */
	public HashMap<String, String> getUserDetail() {

		HashMap<String, String> map = new HashMap<String, String>();
		String selectQuery = "SELECT  username ,email ,password ,id ,mobile FROM user_detail";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		Log.i("cursor size", "" + cursor.getCount());
		if (cursor.getCount() > 0) {

			map.put("username", cursor.getString(0));
			map.put("email", cursor.getString(1));
			map.put("password", cursor.getString(2));
			map.put("id", cursor.getString(3));
			map.put("mobile", cursor.getString(4));

		}
		cursor.close();
		database.close();
		return map;
	}

	/**
	 * Returns the first titlelist row under key "title". The map is empty if saveTitle never ran
	 * or clearTitle emptied the table.
	 */
	public HashMap<String, String> getTitle() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT  title FROM titlelist",
				null);
		cursor.moveToFirst();
		Log.i("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			map.put("title", cursor.getString(0));
		}
		cursor.close();
		database.close();

		return map;
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any inner quote, so the whole
	 * string is compared as one SQL literal.
	 */
	public void deleteOldLocation(String location) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM oldLocation WHERE location = "+ DatabaseUtils.sqlEscapeString(location));
	}

	/**
	 * Strips quotes the same way insertOldLocation does before wrapping the value in quotes, so it
	 * compares against the stored form. Returns true when at least one row matches.
	 */
	public boolean hasOldLocation(String location) {
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery("Select * from oldLocation where location='"+DatabaseUtils.
				sqlEscapeString(location).replace("'","")+"'", null);


		boolean hasObject = false;
		if (cursor.getCount() > 0) {
			hasObject = true;
			cursor.close();
		}
		cursor.close();
		return hasObject;

	}

	/**
	 * Appends a row without removing earlier ones. getUserDetail reads only the first row, so
	 * clearUserDetail must run first for a new user to be the one returned.
	 */
	public void insertUserDetail(String username, String email, String password, String mobile,String id) {

		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("username", username);
		values.put("password", email);
		values.put("email", password);
		values.put("mobile", mobile);
		values.put("id", id);

		database.insert("user_detail", null, values);

		database.close();

	}

	/**
	 * Deleting all rows before the insert keeps titlelist at one row, so getTitle and hasTitle see
	 * only the latest title.
	 */
	public void saveTitle(String title) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		db.delete("titlelist",null, null);
		values.put("title", title);
		db.insert("titlelist", null, values);
		db.close(); // Closing database connection
	}



	/**
	 * Same delete-then-insert as saveTitle, which keeps business at a single row for
	 * getBusinessAddress.
	 */
	public void saveBusinessAddress(String businessadd) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		db.delete("business",null, null);
		values.put("businessadd", businessadd);
		Log.e("inseradd", "null" + values.toString());
		db.insert("business", null, values);
		db.close(); // Closing database connection
	}



	/**
	 * Returns the saved address under key "businessadd", or an empty map if none is stored.
	 */
	public HashMap<String, String> getBusinessAddress() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT  businessadd FROM business",
				null);
		cursor.moveToFirst();
		Log.i("cursor size", "" + cursor.getCount());

		if (cursor.getCount() > 0) {
			map.put("businessadd", cursor.getString(0));
		}
		cursor.close();
		database.close();

		return map;
	}

	/**
	 * True when titlelist holds any row. An empty string saved by saveTitle still counts.
	 */
	public boolean hasTitle() {
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery("Select * from titlelist", null);

		boolean hasObject = false;
		if (cursor.getCount() > 0) {
			hasObject = true;
			cursor.close();
		}
		cursor.close();
		return hasObject;

	}

	/**
	 * Number of user_detail rows; 0 means no user row is stored.
	 */
	public int getUserDetailCount() {
		String selectQuery = "SELECT  * FROM user_detail";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		int i = cursor.getCount();
		database.close();
		cursor.close();
		return i;
	}



	public void clearUserDetail() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("user_detail", null, null);
		db.close(); // Closing database connection
	}

	public void clearTitle() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("titlelist", null, null);
		db.close(); // Closing database connection
	}

	/**
	 * Appends without clearing. getPresta reads only the first row, so clearPresta beforehand
	 * keeps a single row.
	 */
	public void insertPresta(String id,String email,String customerId) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("prestaemail", id);
		values.put("prestapass", email);
		values.put("prestacustomer_id", customerId);

		db.insert("presta", null, values);

		db.close();

	}

	/**
	 * The customer id is selected second, so it is read at index 1. It is returned under key
	 * "prestacustomerid", without the underscore the column uses.
	 */
	public HashMap<String, String> getPresta() {

		HashMap<String, String> map = new HashMap<String, String>();
		String selectQuery = "SELECT  prestaemail ,prestacustomer_id ,prestapass FROM presta";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		Log.i("cursor size", "" + cursor.getCount());
		if (cursor.getCount() > 0) {

			map.put("prestaemail", cursor.getString(0));
			map.put("prestacustomerid", cursor.getString(1));
			map.put("prestapass", cursor.getString(2));

		}
		cursor.close();
		database.close();
		return map;
	}

	public int getPrestaCount() {
		String selectQuery = "SELECT  * FROM presta";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		int i = cursor.getCount();
		database.close();
		cursor.close();
		return i;
	}



	public void clearPresta() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("presta", null, null);
		db.close(); // Closing database connection
	}

	/**
	 * Appends one listid row and keeps earlier rows.
	 */
	public void insertFreeListId(String listid) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("listid", listid);

		db.insert("freelistid", null, values);

		db.close();

	}

	/**
	 * Only the first row's listid is returned, under key "listid". The map is empty when the table
	 * is empty.
	 */
	public HashMap<String, String> getFreeListIds() {

		HashMap<String, String> map = new HashMap<String, String>();
		String selectQuery = "SELECT  listid FROM freelistid";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		Log.i("cursor size", "" + cursor.getCount());
		if (cursor.getCount() > 0) {

			map.put("listid", cursor.getString(0));


		}
		cursor.close();
		database.close();
		return map;
	}

    /**
     * Appends a point row and keeps earlier ones.
     */
    public void insertUserPoint(String point) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("point", point);

        db.insert("userpoint", null, values);

        db.close(); // Closing database connection
    }

	/**
	 * Inserts a new cartlist row without checking for the same productid. hasCartItem lets callers
	 * choose between this and updateCartItem, so each product keeps one row.
	 */
	public void insertCartItem(String productid,String productName,String price,String image,String wholesaleprice,String qty,String discount,String productqty) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("productid", productid);
		values.put("productname", productName);
		values.put("price", price);
		values.put("image", image);
		values.put("wholesaleprice", wholesaleprice);
		values.put("qty", qty);
		values.put("discount", discount);
		values.put("productqty",productqty);

		Log.e("List Itemmmmm",values.toString());

		db.insert("cartlist", null, values);

		db.close(); // Closing database connection
	}



	/**
	 * Rewrites every cartlist row whose productid matches. discount is not among the values, so
	 * the discount stored at insert stays unchanged.
	 */
	public void updateCartItem(String productid,String productName,String price,String image,String wholesaleprice,String qty,String productqty) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("productid", productid);
		values.put("productname", productName);
		values.put("price", price);
		values.put("image", image);
		values.put("wholesaleprice", wholesaleprice);
		values.put("qty", qty);
		values.put("productqty",productqty);

		Log.e("List Itemmmmm",values.toString());

		db.update("cartlist", values, "productid=?", new String[]{String.valueOf(productid)});
	}

	/**
	 * The empty selection string means no WHERE clause, so all rows are returned. Columns are at
	 * indexes 0 (productid) to 7 (productqty). The cursor is left open at its first row for the
	 * caller to read and close.
	 */
	public Cursor getCartItems() {

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query("cartlist", new String[]{"productid",
				"productname","price","image", "wholesaleprice","qty","discount","productqty"}, "", null, null, null, null);
		cursor.moveToFirst();
		return cursor;

	}

	/**
	 * productid is bound as a ? argument, so it is compared as a value. True when any cart row has
	 * it.
	 */
	public boolean hasCartItem(String productid) {
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery("Select * from cartlist where productid=?", new String[]{String.valueOf(productid)});
		Log.e("proid","i"+productid);

		boolean hasObject = false;
		if (cursor.getCount() > 0) {
			hasObject = true;
			cursor.close();
		}
		cursor.close();
		return hasObject;

	}

	/**
	 * Removes every cartlist row with this productid, passed as a bound argument.
	 */
	public void deleteCartItem(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from cartlist where productid=?", new Object[]{String.valueOf(id)});
	}



}
