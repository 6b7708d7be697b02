/*
 * Runs MainActivity under Robolectric and acts as a user would: it types in the food box, picks a
 * listed food, chooses a unit and enters an amount, then checks the table's text and rows. Each
 * test gets a fresh launch from launch(). The food filter answers on its own thread, so type()
 * polls through waitUntil(), which drains the main looper between sleeps. pick() and selectUnit()
 * drain the looper once after acting, so posted listeners have run before anything is asserted.
 */
package com.elmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmetor.db.usda.SRDatabaseHelper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** Drives the main screen's jobs as a user does, on the bundled raw/sr26 database. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Must match a listed description exactly, since pick() compares with equals.
	 */
	private static final String CHICKEN = "Chicken, broilers or fryers, breast, meat only, cooked, roasted";

	private MainActivity activity;
	private AutoCompleteTextView food;
	private EditText amount;
	private Spinner units;

	@Before
	public void launch() {
		// Window focus is given because the auto-complete box shows its drop-down only with both
		// focus and window focus; without it type() times out.
		activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		food = activity.findViewById(R.id.food);
		amount = activity.findViewById(R.id.serving_size);
		units = activity.findViewById(R.id.serving_size_units);
	}

	@Test
	public void startsWithDatabaseCopiedAndEmptyScreen() {
		// Launch copies the bundled database to SRDatabaseHelper.DB_NAME, so a non-empty file
		// there shows the copy happened.
		assertTrue(new File(SRDatabaseHelper.DB_NAME).length() > 0);
		assertEquals(activity.getString(R.string.food_selector_initial_text), food.getText().toString());
		assertScreenEmpty();
	}

	@Test
	public void startWithStorageFolderBlockedShowsErrorWithoutCrash() throws Exception {
		File db = new File(SRDatabaseHelper.DB_NAME);
		db.delete();
		// The folder can be deleted only once it is empty, so the database file goes first;
		// createNewFile then succeeds only if the folder is gone.
		db.getParentFile().delete();
		assertTrue(db.getParentFile().createNewFile()); // a file where the folder should be
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			assertEquals("Error setting up the application database.", ShadowToast.getTextOfLatestToast());
		} finally {
			// Removes the blocking file so later launches can create the folder again.
			db.getParentFile().delete();
		}
	}

	@Test
	public void aboutShowsTextWithLink() {
		shadowOf(activity).clickMenuItem(R.id.about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		TextView message = dialog.findViewById(android.R.id.message);
		assertTrue(message.getText().toString().contains("Standard Reference, Release 26"));
		// Exactly one link span, and LinkMovementMethod makes it respond to taps.
		assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
	}

	@Test
	public void searchListsFoodsHoldingTheWordsInOrder() {
		type("apple");
		// Three foods hold apple; adding skin narrows the list to two, and the second is the
		// without-skin entry.
		assertEquals(3, listed().getCount());
		type("apple skin");
		assertEquals(2, listed().getCount());
		assertEquals("Apples, raw, without skin", listedAt(1));
		// Blank text must close the list.
		food.setText("  ");
		waitUntil(() -> !food.isPopupShowing());
	}

	@Test
	public void pickShowsGramsAndPer100gValues() {
		pick("chicken breast roasted", CHICKEN);
		assertEquals(3, units.getCount());
		assertEquals("grams", units.getItemAtPosition(0).toString());
		assertEquals("cup, chopped or diced", units.getItemAtPosition(1).toString());
		assertEquals(0, units.getSelectedItemPosition());
		// Grams come first and are selected with amount 100, so the table shows per-100 g values;
		// the sugars and trans fat rows hide for this food.
		assertEquals("100.0", amount.getText().toString());
		assertValue(R.id.calories, "165");
		assertValue(R.id.total_fat, "4");
		assertValue(R.id.protein, "31");
		assertValue(R.id.sodium, "74");
		assertEquals(View.GONE, activity.findViewById(R.id.sugars_row).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.trans_fat_row).getVisibility());
	}

	@Test
	public void anotherUnitRescalesTable() {
		pick("chicken breast roasted", CHICKEN);
		selectUnit(2); // 0.5 breast, bone and skin removed: 86 g
		assertEquals("0.5", amount.getText().toString());
		// 165 per 100 g times 86/100 is 141.9, shown as 142; protein scales the same way to about
		// 27.
		assertValue(R.id.calories, "142");
		assertValue(R.id.protein, "27");
	}

	@Test
	public void doneRescalesToTypedAmount() {
		pick("chicken breast roasted", CHICKEN);
		selectUnit(1); // 1 cup: 140 g
		// 165 times 140/100 gives 231; two cups give 462.
		assertValue(R.id.calories, "231");
		amount.setText("2");
		amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertValue(R.id.calories, "462");
		// Neither a non-number nor an empty box changes the table, which keeps 462.
		amount.setText("two");
		amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
		amount.setText("");
		amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertValue(R.id.calories, "462");
	}

	@Test
	public void changingFoodTextThenLeavingStartsOver() {
		pick("banana", "Bananas, raw");
		food.requestFocus();
		// Editing the picked description and then moving focus away must reset the box to its
		// initial text and clear the screen.
		food.setText("Bananas");
		amount.requestFocus();
		idle();
		assertEquals(activity.getString(R.string.food_selector_initial_text), food.getText().toString());
		assertScreenEmpty();
	}

	private void assertScreenEmpty() {
		assertEquals("", amount.getText().toString());
		assertEquals(0, units.getCount());
		for (int id : new int[] { R.id.calories, R.id.total_fat, R.id.saturated_fat, R.id.trans_fat,
				R.id.polyunsaturated_fat, R.id.monounsaturated_fat, R.id.cholesterol, R.id.sodium,
				R.id.total_carbohydrate, R.id.dietary_fiber, R.id.sugars, R.id.protein })
			assertValue(id, "");
	}

	private void assertValue(int id, String expected) {
		assertEquals(expected, ((TextView) activity.findViewById(id)).getText().toString());
	}

	/** Types into the food box and waits until the list shows what the filter found. */
	private void type(String text) {
		food.requestFocus();
		food.setText(text);
		// the list is up to date once every food in it holds every word
		waitUntil(() -> {
			// A count above zero is required, so a search matching nothing times out; only the
			// listed side is lowercased, so text must be lowercase words split by single spaces,
			// and a list left over from a broader search fails until the new one arrives.
			if (!food.isPopupShowing() || listed().getCount() == 0)
				return false;
			for (int i = 0; i < listed().getCount(); i++)
				for (String word : text.split(" "))
					if (!listedAt(i).toLowerCase().contains(word))
						return false;
			return true;
		});
	}

	/** Types, then clicks the listed food with the given description. */
	private void pick(String text, String description) {
		type(text);
		for (int i = 0; i < listed().getCount(); i++) {
			if (description.equals(listedAt(i))) {
				// Clicks through the popup's shadow, then drains the looper so the click has
				// filled the screen before the check.
				ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(i);
				idle();
				assertEquals(description, food.getText().toString());
				return;
			}
		}
		throw new AssertionError(description + " not listed");
	}

	private void selectUnit(int position) {
		// Draining the looper lets the selection listener and its effects run before the caller
		// asserts.
		units.setSelection(position);
		idle();
	}

	private SimpleCursorAdapter listed() {
		return (SimpleCursorAdapter) food.getAdapter();
	}

	private String listedAt(int position) {
		return listed().convertToString((Cursor) listed().getItem(position)).toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The food filter runs on a thread of its own and posts its result to the main looper. */
	private static void waitUntil(BooleanSupplier condition) {
		// 500 rounds of 20 ms bound the wait at about ten seconds; each round delivers posted
		// results before testing the condition.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
