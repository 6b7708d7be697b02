/*
 * Binds the twelve nutrition-table rows of an activity's layout and fills them from a
 * com.elmetor.db.NutritionInfo. The constructor looks up every row, value and units view once by
 * id, so it must run after the activity's content view holding those ids is set, otherwise
 * findViewById gives null and later calls throw. setText(ninfo) then rounds each amount into its
 * value view and shows the row, or hides the row when the amount is negative, which is how the -1
 * unknown marker from the db class reaches the screen. clear() only blanks the value texts and
 * leaves visibility as it was.
 */
package com.elmetor.gui;

import android.app.Activity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.elmetor.R;

public class NutritionInfo
{
	/**
	 * Groups the three views of one table row so one helper can show, hide or fill any nutrient
	 * the same way.
	 */
	private class RowControls
	{
		public TableRow row;
		public TextView value;
		public TextView units;
	}
	/**
	 * One RowControls per nutrient, mirroring the twelve fields of the db NutritionInfo by name.
	 */
	private RowControls calories;
	private RowControls total_fat;
	private RowControls saturated_fat;
	private RowControls trans_fat;
	private RowControls polyunsaturated_fat;
	private RowControls monounsaturated_fat;
	private RowControls cholesterol;
	private RowControls sodium;
	private RowControls total_carbohydrate;
	private RowControls dietary_fiber;
	private RowControls sugars;
	private RowControls protein;

	public NutritionInfo(Activity activity)
	{
		calories = new RowControls();
		total_fat = new RowControls();
		saturated_fat = new RowControls();
		trans_fat = new RowControls();
		polyunsaturated_fat = new RowControls();
		monounsaturated_fat = new RowControls();
		cholesterol = new RowControls();
		sodium = new RowControls();
		total_carbohydrate = new RowControls();
		dietary_fiber = new RowControls();
		sugars = new RowControls();
		protein = new RowControls();
		
		// The casts assume the layout ids refer to TableRow and TextView widgets; a different
		// widget type throws ClassCastException here.
		calories.row = (TableRow) activity.findViewById(R.id.calories_row);
		total_fat.row = (TableRow) activity.findViewById(R.id.total_fat_row);
		saturated_fat.row = (TableRow) activity.findViewById(R.id.saturated_fat_row);
		trans_fat.row = (TableRow) activity.findViewById(R.id.trans_fat_row);
		polyunsaturated_fat.row = (TableRow) activity.findViewById(R.id.polyunsaturated_fat_row);
		monounsaturated_fat.row = (TableRow) activity.findViewById(R.id.monounsaturated_fat_row);
		cholesterol.row = (TableRow) activity.findViewById(R.id.cholesterol_row);
		sodium.row = (TableRow) activity.findViewById(R.id.sodium_row);
		total_carbohydrate.row = (TableRow) activity.findViewById(R.id.total_carbohydrate_row);
		dietary_fiber.row = (TableRow) activity.findViewById(R.id.dietary_fiber_row);
		sugars.row = (TableRow) activity.findViewById(R.id.sugars_row);
		protein.row = (TableRow) activity.findViewById(R.id.protein_row);

		calories.value = (TextView) activity.findViewById(R.id.calories);
		total_fat.value = (TextView) activity.findViewById(R.id.total_fat);
		saturated_fat.value = (TextView) activity.findViewById(R.id.saturated_fat);
		trans_fat.value = (TextView) activity.findViewById(R.id.trans_fat);
		polyunsaturated_fat.value = (TextView) activity.findViewById(R.id.polyunsaturated_fat);
		monounsaturated_fat.value = (TextView) activity.findViewById(R.id.monounsaturated_fat);
		cholesterol.value = (TextView) activity.findViewById(R.id.cholesterol);
		sodium.value = (TextView) activity.findViewById(R.id.sodium);
		total_carbohydrate.value = (TextView) activity.findViewById(R.id.total_carbohydrate);
		dietary_fiber.value = (TextView) activity.findViewById(R.id.dietary_fiber);
		sugars.value = (TextView) activity.findViewById(R.id.sugars);
		protein.value = (TextView) activity.findViewById(R.id.protein);

		calories.units = (TextView) activity.findViewById(R.id.calories_units);
		total_fat.units = (TextView) activity.findViewById(R.id.total_fat_units);
		saturated_fat.units = (TextView) activity.findViewById(R.id.saturated_fat_units);
		trans_fat.units = (TextView) activity.findViewById(R.id.trans_fat_units);
		polyunsaturated_fat.units = (TextView) activity.findViewById(R.id.polyunsaturated_fat_units);
		monounsaturated_fat.units = (TextView) activity.findViewById(R.id.monounsaturated_fat_units);
		cholesterol.units = (TextView) activity.findViewById(R.id.cholesterol_units);
		sodium.units = (TextView) activity.findViewById(R.id.sodium_units);
		total_carbohydrate.units = (TextView) activity.findViewById(R.id.total_carbohydrate_units);
		dietary_fiber.units = (TextView) activity.findViewById(R.id.dietary_fiber_units);
		sugars.units = (TextView) activity.findViewById(R.id.sugars_units);
		protein.units = (TextView) activity.findViewById(R.id.protein_units);
	}

	/**
	 * Blanks only the value texts; rows hidden by an earlier setText stay hidden and units keep
	 * their text.
	 */
	public void clear() {
		calories.value.setText("");
		total_fat.value.setText("");
		saturated_fat.value.setText("");
		trans_fat.value.setText("");
		polyunsaturated_fat.value.setText("");
		monounsaturated_fat.value.setText("");
		cholesterol.value.setText("");
		sodium.value.setText("");
		total_carbohydrate.value.setText("");
		dietary_fiber.value.setText("");
		sugars.value.setText("");
		protein.value.setText("");
	}

	/**
	 * ninfo must not be null, yet SRDatabaseHelper.getNutritionData returns null for a food with
	 * no NUT_DATA rows.
	 */
	public void setText(final com.elmetor.db.NutritionInfo ninfo) {
		setText(calories, ninfo.calories);
		setText(total_fat, ninfo.total_fat);
		setText(saturated_fat, ninfo.saturated_fat);
		setText(trans_fat, ninfo.trans_fat);
		setText(polyunsaturated_fat, ninfo.polyunsaturated_fat);
		setText(monounsaturated_fat, ninfo.monounsaturated_fat);
		setText(cholesterol, ninfo.cholesterol);
		setText(sodium, ninfo.sodium);
		setText(total_carbohydrate, ninfo.total_carbohydrate);
		setText(dietary_fiber, ninfo.dietary_fiber);
		setText(sugars, ninfo.sugars);
		setText(protein, ninfo.protein);
	}

	/* Sets a value in a row; a negative (unknown) value hides the row */
	private void setText(RowControls rc, double amount) {
		// Negative means unknown, e.g. the -1 left by the db NutritionInfo constructor; 0 is a
		// real amount and is shown.
		if (amount < 0)
			rc.row.setVisibility(View.GONE);
		else {
			// Math.round rounds half up to a long, e.g. 2.5 shows as 3 and 0.4 as 0, so small
			// amounts display as 0.
			rc.value.setText(Long.toString(Math.round(amount)));
			rc.row.setVisibility(View.VISIBLE);
			// Showing the row alone would leave a value or units view that was hidden by itself
			// still hidden.
			rc.value.setVisibility(View.VISIBLE);
			rc.units.setVisibility(View.VISIBLE);
		}
	}
}
