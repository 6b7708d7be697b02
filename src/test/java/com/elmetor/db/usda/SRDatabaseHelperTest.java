/*
 * Queries SRDatabaseHelper directly to pin down search splitting and word order, null for an empty
 * search, -1 for missing nutrients and a grams unit for a food without measures.
 */
package com.elmetor.db.usda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.elmetor.MainActivity;
import com.elmetor.db.NutritionInfo;
import com.elmetor.db.ServingSize;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The query rules the screen's jobs rest on, on the database MainActivity copies at start. */
@RunWith(RobolectricTestRunner.class)
public class SRDatabaseHelperTest {
	private SRDatabaseHelper helper;

	@Before
	public void openCopiedDatabase() {
		// Setting up MainActivity copies the database first, so the helper opens that copy.
		helper = new SRDatabaseHelper(Robolectric.setupActivity(MainActivity.class));
	}

	@Test
	public void foodSearchSplitsOnSpaceRunsAndTabsKeepingWordOrder() {
		// Runs of spaces and tabs count as one separator; both apple-skin foods come back in this
		// order.
		assertFoods(helper.getFoodCursor("apple \t\tskin"), "Apples, raw, with skin", "Apples, raw, without skin");
		// Reversed words match nothing, so word order counts.
		assertFoods(helper.getFoodCursor("skin apple"));
	}

	@Test
	public void foodSearchWithoutAFirstWordGivesNoCursor() {
		assertNull(helper.getFoodCursor(""));
		// Both an empty string and an empty word array give null, not an empty cursor.
		assertNull(helper.getFoodCursor(new String[0]));
	}

	@Test
	public void nutrientsMissingForAFoodStayUnknown() {
		NutritionInfo chicken = helper.getNutritionData("05062");
		assertEquals(165, chicken.calories, 0);
		assertEquals(-1, chicken.sugars, 0);
		assertEquals(-1, chicken.dietary_fiber, 0);
		assertEquals(-1, chicken.trans_fat, 0);
		// An id without nutrition data gives null rather than a record of unknowns.
		assertNull(helper.getNutritionData("99999"));
	}

	@Test
	public void servingSizesHoldGramsEvenWithoutMeasures() {
		// The same id still gets the grams unit, 100 of them weighing 100 g.
		List<ServingSize> units = helper.getServingSizeData("99999");
		assertEquals(1, units.size());
		assertEquals("grams", units.get(0).description);
		assertEquals(100, units.get(0).amount, 0);
		assertEquals(100, units.get(0).gram_weight, 0);
	}

	private static void assertFoods(Cursor cursor, String... descriptions) {
		assertEquals(descriptions.length, cursor.getCount());
		for (String description : descriptions) {
			cursor.moveToNext();
			assertEquals(description, cursor.getString(cursor.getColumnIndex(SRDatabaseHelper.FOOD_DESCRIPTION_COLUMN)));
		}
		cursor.close();
	}
}
