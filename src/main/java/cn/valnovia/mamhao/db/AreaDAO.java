/*
 * Reads the area table of the bundled SQLite file that DBImporter opens. The lookups form a chain:
 * provinces, then the cities of one province, then the areas of one city, and finally the areaId
 * of the chosen path. Each method opens the database, reads one column with DISTINCT, and closes
 * both cursor and database before it returns, so no connection is held between calls. The file
 * must already have been copied there by DBImporter.copyDB, or the query finds no area table.
 */
package cn.valnovia.mamhao.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AreaDAO {
	private DBImporter importer;
	private String table = "area";
	public AreaDAO(Context context) {
		importer=new DBImporter(context);
	}
	
	public ArrayList<String> queryProvinces(){
		SQLiteDatabase db=importer.openDataBase();
		// DISTINCT (first argument true) makes each province appear once, although many rows share
		// it; no ORDER BY is given, so the order is whatever SQLite returns.
		Cursor c=db.query(true, table, new String[]{"province"}, null, null, null, null, null, null, null);
		ArrayList<String> provinces=new ArrayList<String>();
		while(c.moveToNext()){
			provinces.add(c.getString(0));
		}
		c.close();
		db.close();
		return provinces;
	}
	
	public ArrayList<String> queryCitys(String province){
		SQLiteDatabase db=importer.openDataBase();
		// The province is passed as a bound argument, so names with quotes need no escaping; an
		// unknown province gives an empty list.
		Cursor c=db.query(true, table, new String[]{"city"}, "province = ?", new String[]{province}, null, null, null, null, null);
		ArrayList<String> citys=new ArrayList<String>();
		while(c.moveToNext()){
			citys.add(c.getString(0));
		}
		c.close();
		db.close();
		return citys;
	}
	
	public ArrayList<String> queryAreas(String city){
		SQLiteDatabase db=importer.openDataBase();
		Cursor c=db.query(true, table, new String[]{"area"}, "city = ?", new String[]{city}, null, null, null, null, null);
		ArrayList<String> areas=new ArrayList<String>();
		while(c.moveToNext()){
			// Rows with a null or empty area are skipped, so a city without subdivisions yields an
			// empty list rather than a blank entry.
			if (!TextUtils.isEmpty(c.getString(0))) {
				areas.add(c.getString(0));
			}
		}
		c.close();
		db.close();
		return areas;
	}
	
	public String queryAreaId(String[] areas){
		SQLiteDatabase db=importer.openDataBase();
		Cursor c;
		// A two-element path matches on province and city only. Any other length reads three
		// entries, so fewer than three throws ArrayIndexOutOfBoundsException and entries beyond
		// the third are ignored.
		if (areas.length == 2) {
			c=db.query(true, table, new String[]{"areaId"}, "province = ? and city = ?", new String[]{areas[0],areas[1]}, null, null, null, null, null);
		}else {
			c=db.query(true, table, new String[]{"areaId"}, "province = ? and city = ? and area = ?", new String[]{areas[0],areas[1],areas[2]}, null, null, null, null, null);
		}
		// The fallback 943 is returned when no row matches.
		int areaId = 943;
		// Only the first matching row is read; if several rows match, the rest are ignored.
		if(c.moveToNext()){
			areaId = c.getInt(0);
		}
		c.close();
		db.close();
		return new StringBuilder(String.valueOf(areaId)).toString();
	}
}
