package com.elmetor.db.usda;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.elmetor.db.NutritionInfo;
import com.elmetor.db.ServingSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens an existing SR database on external storage. It never creates or migrates the schema, so
 * the file has to be present already.
 */
public class SRDatabaseHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	public static final String DB_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jacc/sr26.sqlite";
	public static final String FOOD_DESCRIPTION_COLUMN = "Long_Desc";
	
	public SRDatabaseHelper(Context context) {
		super (context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// do nothing - we didn't create the database
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing - we don't do upgrades
	}
	
	/* Takes a query string and returns a Cursor containing food names and NDB numbers. 
	 * If a search string contains several words, searches for them all in the name.
	 * The result columns are SRDatabaseHelper.FOOD_DESCRIPTION_COLUMN and "_id".
	 */
	public Cursor getFoodCursor(String query) {
		// Leading and trailing blanks are dropped, then the rest is split on runs of tabs or
		// spaces. With the limit of 20, anything after the 19th split stays in the last word.
		String[] query_words = query.trim().split("[\t ]+", 20); // limit to 20 words
		return getFoodCursor(query_words);
	}

	/**
	 * Returns null when there are no words, when the first word is empty, or when the database
	 * could not be opened. Callers must check for null.
	 */
	public Cursor getFoodCursor(String[] query_words) {
		Cursor result = null;
		
		// Multiple words are matched in order, each surrounded by wildcards.
		if (query_words.length < 1 || query_words[0].isEmpty())
			return result;
		
		StringBuilder query = new StringBuilder("SELECT NDB_No as _id, ");
		query.append(FOOD_DESCRIPTION_COLUMN);
		query.append(" FROM FOOD_DES WHERE ");
		query.append(FOOD_DESCRIPTION_COLUMN);
		query.append(" LIKE ?");
		StringBuilder pattern = new StringBuilder();
		// Words become one LIKE pattern: "raw apple" becomes "%raw% %apple%". The words must
		// therefore appear in this order, separated by at least one space.
		for (String word : query_words) {
			if (pattern.length() > 0)
				pattern.append(' ');
			pattern.append('%').append(word).append("%");
		}
		
		// The words go in as a bound parameter and are never spliced into the SQL. A % or _ typed
		// by the user still works as a LIKE wildcard.
		SQLiteDatabase db = getReadableDatabase();
		if (db != null)
			result = db.rawQuery(query.toString(), new String[] { pattern.toString() });
		
		return result;
	}
	
	// USDA nutrient numbers
    private static final int CALORIES = 208;
    private static final int TOTAL_FAT = 204;
    private static final int SATURATED_FAT = 606;
    private static final int TRANS_FAT = 605;
    private static final int POLYUNSATURATED_FAT = 646;
    private static final int MONOUNSATURATED_FAT = 645;
    private static final int CHOLESTEROL = 601;
    private static final int SODIUM = 307;
    private static final int TOTAL_CARBOHYDRATE = 205;
    private static final int DIETARY_FIBER = 291;
    private static final int SUGARS = 269;
    private static final int PROTEIN = 203;
    
	/* Gets a Cursor to the nutrition info. */
	 public Cursor getNutritionDataCursor(String NDB_No) {
		 StringBuilder query = new StringBuilder();
		 query.append("SELECT Nutr_No, Nutr_Val from NUT_DATA WHERE NDB_No=?;");
		 
		 Cursor result = null;
		 
		 SQLiteDatabase db = getReadableDatabase(); 
		 if (db != null)
			 result = db.rawQuery(query.toString(), new String[] { String.valueOf(NDB_No) });
		 
		 return result;
	 }
	 
	 /* Gets the nutritional info */
     // NOTE: the table has one row per nutrient for each food,
     // so collect the values in a loop
	 public NutritionInfo getNutritionData(String NDB_No) {
		 // Stays null if the cursor is null or the food has no nutrient rows, so callers must
		 // handle null.
		 NutritionInfo ninfo = null;
		 Cursor cur = getNutritionDataCursor(NDB_No);
		 if (cur != null) {
			 if (cur.getCount() > 0 && cur.moveToFirst()) {
				 ninfo = new NutritionInfo();
				 int nutr_no_col_index = cur.getColumnIndex("Nutr_No");
				 int nutr_val_col_index = cur.getColumnIndex("Nutr_Val");
				 do {
					 double amount = cur.getDouble(nutr_val_col_index);
					 // Rows with any other nutrient number are ignored. If a number shows up
					 // twice, the last row wins.
					 switch (cur.getInt(nutr_no_col_index)) {
					 case DIETARY_FIBER: ninfo.dietary_fiber = amount; break;
					 case CALORIES: ninfo.calories = amount; break;
					 case CHOLESTEROL: ninfo.cholesterol = amount; break;
					 case MONOUNSATURATED_FAT: ninfo.monounsaturated_fat = amount; break;
					 case POLYUNSATURATED_FAT: ninfo.polyunsaturated_fat = amount; break;
					 case PROTEIN: ninfo.protein = amount; break;
					 case SATURATED_FAT: ninfo.saturated_fat = amount; break;
					 case SODIUM: ninfo.sodium = amount; break;
					 case TOTAL_CARBOHYDRATE: ninfo.total_carbohydrate = amount; break;
					 case SUGARS: ninfo.sugars = amount; break;
					 case TOTAL_FAT: ninfo.total_fat = amount; break;
					 case TRANS_FAT: ninfo.trans_fat = amount; break;
					 }
				 } while (cur.moveToNext());
			 }
			 // The cursor is closed here, so callers never own it.
			 cur.close();
		 } 
		 return ninfo;
	 }
	 
	 /* Gets a Cursor to the serving size data */
	 public Cursor getServingSizeDataCursor(String NDB_No) {
		 StringBuilder query = new StringBuilder();
		 query.append("SELECT Amount, Msre_Desc, Gm_Wgt from WEIGHT WHERE NDB_No=?;");
		 
		 Cursor result = null;
		 
		 SQLiteDatabase db = getReadableDatabase(); 
		 if (db != null)
			 result = db.rawQuery(query.toString(), new String[] { String.valueOf(NDB_No) });
		 
		 return result;
	 }

	 /* Gets the serving size data */
	 public List<ServingSize> getServingSizeData(String NDB_No) {
		 // Every food gets a built-in 100-gram entry at index 0 whose gram weight equals its
		 // amount. This matches the per-100 g nutrient values.
		 ServingSize builtin_unit = new ServingSize();
		 builtin_unit.amount = 100;
		 builtin_unit.description = "grams";
		 builtin_unit.gram_weight = 100;
		 List<ServingSize> ret_val = new ArrayList<ServingSize>();
		 ret_val.add(builtin_unit);
		 
		 Cursor cur = getServingSizeDataCursor(NDB_No);
		 if (cur != null) {
			 // When there are no WEIGHT rows, or the cursor is null, the list still holds the
			 // grams entry, so it is never empty.
			 if (cur.getCount() > 0 && cur.moveToFirst()) {
				 int amount_col_index = cur.getColumnIndex("Amount");
				 int desc_col_index = cur.getColumnIndex("Msre_Desc");
				 int gm_weight_col_index = cur.getColumnIndex("Gm_Wgt");
				 do {
					 ServingSize new_unit = new ServingSize();
					 new_unit.amount = cur.getDouble(amount_col_index);
					 new_unit.description = cur.getString(desc_col_index);
					 new_unit.gram_weight = cur.getDouble(gm_weight_col_index);
					 ret_val.add(new_unit);
				 } while (cur.moveToNext());
			 }
			 cur.close();
		 } 
		 return ret_val;
	 }
}
