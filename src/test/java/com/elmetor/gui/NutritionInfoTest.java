/*
 * Fills the screen's nutrition table through gui.NutritionInfo and checks each row's text and
 * visibility as values move between unknown and known.
 */
package com.elmetor.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elmetor.MainActivity;
import com.elmetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The table's rule: unknown (negative) values hide their row, known ones show it again, rounded. */
@RunWith(RobolectricTestRunner.class)
public class NutritionInfoTest {
	@Test
	public void unknownValuesHideRowsUntilKnownAgainAndClearKeepsThemHidden() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		NutritionInfo table = new NutritionInfo(activity);
		com.elmetor.db.NutritionInfo values = new com.elmetor.db.NutritionInfo();
		values.sugars = 2.5;
		values.protein = 0.4;
		// A fresh value object leaves calories unknown, so its row hides; 2.5 shows as 3 and 0.4
		// as 0.
		table.setText(values);
		assertEquals("3", text(activity, R.id.sugars));
		assertEquals("0", text(activity, R.id.protein));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sugars_row).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.calories_row).getVisibility());

		values.sugars = -1;
		// Zero counts as known: the calories row shows with text 0, while sugars set back to -1
		// hides again.
		values.calories = 0;
		table.setText(values);
		assertEquals(View.GONE, activity.findViewById(R.id.sugars_row).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.calories_row).getVisibility());
		assertEquals("0", text(activity, R.id.calories));

		// clear() blanks the text but does not bring hidden rows back.
		table.clear();
		assertEquals("", text(activity, R.id.calories));
		assertEquals(View.GONE, activity.findViewById(R.id.sugars_row).getVisibility());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
