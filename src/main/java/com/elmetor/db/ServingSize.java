package com.elmetor.db;

/* Class for food serving size info.
 * The data comes from the WEIGHT table, read in the usda package.
 */
public class ServingSize {
	/* The amount of the item */
	public double amount;
	/* Description, e.g. "tbsp" for tablespoon.
	 * "grams" is not included in the database and is added
	 * by objects that use the database.
	 */
	public String description;
	/* Gram weight of 1 serving size of this food */
	public double gram_weight;
	
	/* Return a string suitable for use in e.g. a selection box. */
	@Override
	public String toString() {
		// The list shows only the description, so two entries with the same description look
		// identical.
		return description;
	}
}
