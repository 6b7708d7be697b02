/*
 * Lets the user pick a food from a bundled database by typing, choose an amount and unit, and see
 * nutrition values scaled to that amount. onCreate first copies the raw database resource to disk
 * if it is absent, then wires an autocomplete field whose cursor adapter queries the helper for
 * each typed constraint. Choosing a suggestion loads that food's nutrition data and fills the
 * serving-units spinner. Choosing a unit, or pressing Done in the amount field, recomputes the
 * scaled values. The handlers share state through m_nutrition_info and m_selectedFoodString, and
 * Reset clears all of it when the food text no longer matches the chosen item.
 */
package com.elmetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.CursorToStringConverter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetor.db.NutritionInfo;
import com.elmetor.db.ServingSize;
import com.elmetor.db.usda.SRDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MainActivity extends Activity implements OnItemClickListener,
		OnFocusChangeListener {
	
	/**
	 * Supplies the suggestion cursors, nutrition data and serving units; it is created in onCreate
	 * and used by the filter and the item handlers.
	 */
	private SRDatabaseHelper mDBAdapter;
	private SimpleCursorAdapter mCursorAdapter;

	AutoCompleteTextView m_acFood;
	private EditText m_serving_size;
	private Spinner m_serving_size_units;

	private LinearLayout m_input_container;

	private NutritionInfo m_nutrition_info;
	private com.elmetor.gui.NutritionInfo m_nutrition_info_gui;

	/**
	 * Description of the last chosen suggestion, compared with the field text on focus loss to
	 * detect edits; Reset empties it.
	 */
	private String m_selectedFoodString = "";

	public static final String COLUMN_ID = "_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try
		{
			// make sure we have sr26 in the files directory
			validateDatabase();
			
			// set up the database adapter and the cursor adapter that
			// manages returning cursor data
			setContentView(R.layout.activity_main);
			mDBAdapter = new SRDatabaseHelper(this);
			mCursorAdapter = new SimpleCursorAdapter(
					this,
					android.R.layout.simple_list_item_2,
					null, // cursors come from the Filter Query Provider
					new String[] { "Long_Desc" },
					new int[] { android.R.id.text1 }, 0);
			// Runs for each typed constraint; a null constraint yields a null cursor, which the
			// adapter shows as no suggestions.
			mCursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
				public Cursor runQuery(CharSequence constraint) {
					Cursor foodCursor = null;
					if (constraint != null) {
						String query = constraint.toString();
						foodCursor = mDBAdapter.getFoodCursor(query);
					}
					return foodCursor;
				}
			});
			// Puts the Long_Desc of a chosen row into the text field, not the cursor's default
			// string form.
			mCursorAdapter.setCursorToStringConverter(new CursorToStringConverter() {

				@Override
				public CharSequence convertToString(Cursor cur) {
					int i = cur.getColumnIndex("Long_Desc");
					return cur.getString(i);
				}
			});
					
			// find our gui items
			m_input_container = (LinearLayout) findViewById(R.id.inputs);
			m_acFood = (AutoCompleteTextView) findViewById(R.id.food);
			m_acFood.setAdapter(mCursorAdapter);
			m_acFood.setOnItemClickListener(this);
			m_acFood.setOnFocusChangeListener(this);

			m_serving_size = (EditText) findViewById(R.id.serving_size);
			m_serving_size
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Only the Done action recomputes; moving focus to the container takes
							// it off the amount field.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								update_nutrition_info();
								m_serving_size.clearFocus();
								m_input_container.requestFocus();
								
								InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								in.hideSoftInputFromWindow(v.getWindowToken(), 0);
							}
							// Returning false lets the system's default handling of the action run
							// as well.
							return false;
						}
					});

			m_serving_size_units = (Spinner) findViewById(R.id.serving_size_units);
			m_serving_size_units
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// put the amount into the serving size text box
							ServingSize units = (ServingSize) m_serving_size_units.getSelectedItem();
							// Filling in the unit's own amount makes a fresh unit choice start at
							// a multiplier of gram_weight / 100, e.g. 28.35 grams gives 0.2835.
							m_serving_size.setText(Double.toString(units.amount));

							// update our information label
							update_nutrition_info();
							m_acFood.clearFocus();
							m_input_container.requestFocus();
							
							hideKeyboard(parent);
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// Making the spinner focusable lets onFocusChange see it gain focus, where the
			// keyboard is hidden and the dropdown opened.
			m_serving_size_units.setFocusable(true);
			m_serving_size_units.setFocusableInTouchMode(true);
			m_serving_size_units.setOnFocusChangeListener(this);
			
			m_nutrition_info_gui = new com.elmetor.gui.NutritionInfo(this);
		}
		catch(IOException e)
		{
			// TO DO:  Bad database file?
			Toast.makeText(this, "Error setting up the application database.", Toast.LENGTH_LONG).show();
			return;
		}
		// Reached only when setup finished, as it depends on the views found above.
		Reset();
	}

	private void validateDatabase() throws IOException
	{
		File dbFile = new File(SRDatabaseHelper.DB_NAME);
		// The copy runs only when the file is absent. It is written under a temporary name and
		// renamed only when complete, so a copy that stopped partway is made again at the next start.
		if( !dbFile.exists() )
		{
			// need to create it, first with the directory structure
			// and then with the sr26 file (including proper name)
			dbFile.getParentFile().mkdirs();
			File partFile = new File(SRDatabaseHelper.DB_NAME + ".part");
			partFile.createNewFile();
			try (InputStream in = getResources().openRawResource(R.raw.sr26);
					OutputStream out = new FileOutputStream(partFile)) {
				final int bufferSize = 100;
				byte[] buffer = new byte[bufferSize];
				int bytesRead;
				// read returns how many bytes it filled, so only that many are written, and -1
				// ends the copy.
				while(-1 != (bytesRead = in.read(buffer)))
				{
					out.write(buffer, 0, bytesRead);
				}
			}
			// renameTo reports failure by returning false rather than throwing, so it is turned
			// into an IOException that reaches onCreate's handler.
			if (!partFile.renameTo(dbFile))
				throw new IOException("Could not rename " + partFile);
		}
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		// Leaving the food field with text that differs from the chosen description, for example
		// after typing without picking a suggestion, discards the loaded data.
		if (v == m_acFood && !hasFocus) {
			String textBoxValue = m_acFood.getText().toString();
			if (!textBoxValue.equals(m_selectedFoodString)) {
				Reset(); // the text field has been changed since loading this,
							// start over
			}
		} else if (v == m_serving_size_units && hasFocus) {
			// don't let the text get focus, just appear to
			// hide the keyboard
			hideKeyboard(v);
			m_serving_size_units.performClick();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is a row of the cursor from runQuery; column 0 is used as the food key and
		// column 1 as the text kept for comparison.
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		String NDB_No = c.getString(0);
		m_selectedFoodString = c.getString(1);
		// A null or empty key leaves the earlier nutrition data and units in place.
		if (NDB_No != null && !NDB_No.isEmpty()) {
			m_nutrition_info = mDBAdapter.getNutritionData(NDB_No);
			load_serving_size_units_spinner(NDB_No);
		}
	}

	public void Reset() {
		// put the initial text back into the food field and clear the rest
		m_acFood.setText(R.string.food_selector_initial_text);
		m_serving_size.setText("");
		// With an empty adapter getSelectedItem returns null, so update_nutrition_info does
		// nothing until a food is chosen.
		m_serving_size_units.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, new String[] {}));
		// An empty object rather than null.
		m_nutrition_info = new NutritionInfo();
		m_nutrition_info_gui.clear();
		m_selectedFoodString = "";
	}

	public void update_nutrition_info() {
		Editable serving_size_value_editable = m_serving_size.getText();
		if (serving_size_value_editable != null) {
			String serving_size_value = serving_size_value_editable.toString();
			if (!serving_size_value.isEmpty()) {
				try {
					// Non-numeric text throws NumberFormatException, caught below, which leaves
					// the display as it was.
					double serving_size = Double.parseDouble(serving_size_value);
					ServingSize units = (ServingSize)m_serving_size_units.getSelectedItem();
					if (units != null) {
						// Converts the amount to grams and divides by 100; e.g. amount 2 in a unit
						// where amount 1 weighs 28.35 g gives (2 / 1) * 28.35 / 100 = 0.567.
						double multiplier = (serving_size / units.amount)
								* units.gram_weight / 100;
						update_nutrition_info(multiplier);
					}
				} catch (Exception e) {
					// TO DO: log information
				}
			}
		}
	}

	public void update_nutrition_info(double multiplier) {
		if (m_nutrition_info != null) {
			// multiply is called on the new object, not on m_nutrition_info, and only the new
			// object is displayed.
			NutritionInfo newInfo = new NutritionInfo(m_nutrition_info);
			newInfo.multiply(multiplier);
			m_nutrition_info_gui.setText(newInfo);
		}
	}

	public void load_serving_size_units_spinner(String NDB_No) {
		if (NDB_No != null && !NDB_No.isEmpty()) {
			
			List<ServingSize> servingSizeUnits = mDBAdapter.getServingSizeData(NDB_No);
			ArrayAdapter<ServingSize> adapter = new ArrayAdapter<ServingSize>(this,
					android.R.layout.simple_spinner_item, servingSizeUnits);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_serving_size_units.setAdapter(adapter);
			// Selects the first unit so that a unit is chosen as soon as the food is.
			m_serving_size_units.setSelection(0);
		}
	}

	/* Instance state is neither restored nor saved */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		android.view.MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.about: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setCancelable(true); 
			String msg = getResources().getString(R.string.about_text);
			builder.setMessage(Html.fromHtml(msg)); 
			AlertDialog dialog = builder.create(); 
			// The message view is found only after show(), so the link handling is set after it;
			// LinkMovementMethod makes links in the HTML text clickable.
			dialog.show(); 
			((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance()); 
			handled = true;
			break;
		}

		default:
			// Items other than about go to the Activity's default handling.
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}
	
	/**
	 * Closes the soft keyboard for the window that holds the given view; both spinner paths call
	 * it.
	 */
	public void hideKeyboard(View view)
	{
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
