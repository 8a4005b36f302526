/*
 * Keeps a local SQLite copy of customer and spare-part records and lets callers search them.
 * Callers construct DBAdapter and then call open() before any insert, query or delete, because
 * those methods all use the db field that open() sets. close() ends the session. DatabaseHelper
 * creates both tables the first time the database is opened. Search methods build LIKE filters
 * with bound arguments and return Cursors that stay open for the caller to read and close.
 */
package com.meldemex.servomaxadmin;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter
{

	public static final String KEY_SPARE_ID="spareId";
	public static final String KEY_CUSTOMER_ID="customer_id";
	public static final String KEY_CUSTOMER_CODE="customer_code";
	public static final String KEY_NAME="name";
	public static final String KEY_MOBILE="mobile";
	public static final String KEY_CITY="city";
	public static final String KEY_AREA="area";
	public static final String KEY_ADDRESS="address";
	public static final String KEY_STATE="state";
	public static final String KEY_STATEID="stateId";
	public static final String KEY_CITYID="cityId";
	public static final String KEY_AREAID="areaId";
	public static final String KEY_CP="cp";
	public static final String KEY_SP="sp";
	public static final String KEY_ROWID = "_id";
	
	private static final String TAG = "DBAdapter";
	
	private static final String DATABASE_NAME = "servomaxadmin.db";
	private static String DB_PATH = "/data/data/com.meldemex.servomaxadmin/databases/"; //path to the application's databases
	/**
	 * Raising this number makes onUpgrade run on the next open, which drops both tables and loses
	 * every stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	
	private static final String TABLE_SPARE_PARTS = "spare_parts";
	private static final String TABLE_CUSTOMER = "customer";
	
	private static final String CREATE_TABLE_CUSTOMER = "create table customer (_id integer primary key autoincrement, "
			+ "customer_id text, customer_code text, name text, mobile text, city text, area text, address text, state text, stateId text, cityId text, areaId text);";
	
	private static final String CREATE_TABLE_SPARE_PARTS = "create table spare_parts (_id integer primary key autoincrement, "
			+ "spareId integer, name text);";
	
	private final Context context;

	private DatabaseHelper DBHelper;
	/**
	 * Stays null until open() runs, so calling any data method before open() throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase db;

	public DBAdapter(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
		
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
			
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(CREATE_TABLE_CUSTOMER);
			db.execSQL(CREATE_TABLE_SPARE_PARTS);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPARE_PARTS);
			// Recreating from the same schema strings ensures both tables exist again right after
			// the drops.
			onCreate(db);
		}
	}    
	
	
	//---opens the database---
	public DBAdapter open() throws SQLException 
	{
		// Creates the database file and tables on first use, or upgrades them if DATABASE_VERSION
		// changed.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public void close() 
	{
		DBHelper.close();
	}
	
	
	//---insert a spare part into the database---
	public long addSparePart(int spareId, String name)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SPARE_ID, spareId);
		initialValues.put(KEY_NAME, name);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
		return db.insert(TABLE_SPARE_PARTS, null, initialValues);
	}
	
	//---retrieves spare parts matching given name---
	public Cursor getSpareParts(String name) throws SQLException
	{
		String where1 = "";
		String where2 = "";
		String[] args = null;
		// name must be non-null. An empty name leaves both the where clause and args empty, so
		// every spare part is returned. For example, "ab" gives "select * from spare_parts where
		// name like ?" with the argument "%ab%".
		if(name.length()>0)
		{
			where1 = " name like ?";
			args = new String[]{"%"+name+"%"};
		}
	
		
		if(where1.length()>0)
		{
			where2 = " where"+where1;
		}
		Cursor cursor = db.rawQuery("select * from spare_parts"+where2, args);
		return cursor;
	}
	
	//---deletes spare parts
	public void deleteSpareParts()
	{
		// Removes every row but keeps the table. AUTOINCREMENT ids continue from their previous
		// maximum rather than restarting.
		db.execSQL("delete from "+TABLE_SPARE_PARTS);
	}
		
	//---add customer detail---
	public long addCustomer(String customer_id, String customer_code, String name, String mobile, String city, String area, String address, String state,String stateId,String cityId,String areaId)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CUSTOMER_ID, customer_id);
		initialValues.put(KEY_CUSTOMER_CODE, customer_code);
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_MOBILE, mobile);
		initialValues.put(KEY_CITY, city);
		initialValues.put(KEY_AREA, area);
		initialValues.put(KEY_ADDRESS, address);
		initialValues.put(KEY_STATE, state);
		initialValues.put(KEY_STATEID, stateId);
		initialValues.put(KEY_CITYID, cityId);
		initialValues.put(KEY_AREAID, areaId);
		return db.insert(TABLE_CUSTOMER, null, initialValues);
	}
	
	//---retrieves customers matching any of the given fields---
	public Cursor getCustomer(String name, String mobile, String city, String area, String address) throws SQLException
	{
		String where1 = "";
		String where2 = "";
		ArrayList<String> args = new ArrayList<String>();
		
		// All five parameters must be non-null, and each non-empty one adds a LIKE term joined by
		// Or, so a row that matches any single field is returned. For example, name "ab" and city
		// "xy" give " where name like ? Or city like ?" with the arguments ["%ab%", "%xy%"].
		if(name.length()>0)
		{
			where1 = " name like ?";
			args.add("%"+name+"%");
		}
		if(mobile.length()>0)
		{
			if(where1.length()>0)
			{
				where1 = where1+" Or";
			}
			where1 = where1+" mobile like ?";
			args.add("%"+mobile+"%");
		}
		if(city.length()>0)
		{
			if(where1.length()>0)
			{
				where1 = where1+" Or";
			}
			where1 = where1+" city like ?";
			args.add("%"+city+"%");
		}
		
		if(area.length()>0)
		{
			if(where1.length()>0)
			{
				where1 = where1+" Or";
			}
			where1 = where1+" area like ?";
			args.add("%"+area+"%");
		}
		
		if(address.length()>0)
		{
			if(where1.length()>0)
			{
				where1 = where1+" Or";
			}
			where1 = where1+" address like ?";
			args.add("%"+address+"%");
		}
		
		if(where1.length()>0)
		{
			where2 = " where"+where1;
		}
		
		// Prints a shortened form of the query; the statement actually run below selects distinct
		// named columns.
		System.out.println("query is==="+"select * from customer"+where2);
		
		// The argument list was filled in the same order the placeholders were appended, which
		// keeps each ? bound to its field. DISTINCT over every column except _id merges customers
		// inserted more than once, and the result has no _id column.
		Cursor cursor = db.rawQuery("select distinct "+KEY_CUSTOMER_ID+", "+KEY_CUSTOMER_CODE+", "+KEY_NAME+", "+KEY_MOBILE+", "+KEY_CITY+", "+KEY_AREA+", "+KEY_ADDRESS+", "+KEY_STATE+", "+KEY_STATEID+", "+KEY_CITYID+", "+KEY_AREAID+" from customer"+where2, args.toArray(new String[args.size()]));
		return cursor;
	}
	
	//---retrieves all customers---
	public Cursor getAllCustomer() throws SQLException
	{
		// Unlike getCustomer, this returns every column including _id, and rows are not
		// de-duplicated.
		Cursor cursor = db.rawQuery("select * from customer", null);
		return cursor;
	}
	
	//---deletes customers
	public void deleteCustomer()
	{
		db.execSQL("delete from "+TABLE_CUSTOMER);
	}
}
