/*
 * Holds twelve nutrient amounts for one food as public doubles, filled by
 * SRDatabaseHelper.getNutritionData and displayed by the gui NutritionInfo, which hides rows
 * holding negative values. Every field starts at -1, so a nutrient with no database row stays
 * marked unknown.
 */
package com.elmetor.db;

public class NutritionInfo
{
	public double calories;
	public double total_fat;
	public double saturated_fat;
	public double trans_fat;
	public double polyunsaturated_fat;
	public double monounsaturated_fat;
	public double cholesterol;
	public double sodium;
	public double total_carbohydrate;
	public double dietary_fiber;
	public double sugars;
	public double protein;

	public NutritionInfo()
	{
		calories		= -1;
		total_fat		= -1;
		saturated_fat	= -1;
		trans_fat		= -1;
		polyunsaturated_fat	= -1;
		monounsaturated_fat	= -1;
		cholesterol		= -1;
		sodium			= -1;
	    total_carbohydrate = -1;
	    dietary_fiber	= -1;
	    sugars			= -1;
	    protein			= -1;
	}

	/**
	 * Copies field by field, so scaling the copy leaves the source unchanged.
	 */
	public NutritionInfo(NutritionInfo other)
	{
		calories		= other.calories;
		total_fat		= other.total_fat;
		saturated_fat	= other.saturated_fat;
		trans_fat		= other.trans_fat;
		polyunsaturated_fat	= other.polyunsaturated_fat;
		monounsaturated_fat	= other.monounsaturated_fat;
		cholesterol		= other.cholesterol;
		sodium			= other.sodium;
	    total_carbohydrate = other.total_carbohydrate;
	    dietary_fiber	= other.dietary_fiber;
	    sugars			= other.sugars;
	    protein			= other.protein;
	}

	/**
	 * Scales all twelve fields in place, e.g. 250 calories times 0.3 become 75; any positive
	 * multiplier keeps the -1 unknown markers negative.
	 */
	public void multiply(double multiplier)
	{
		calories		*= multiplier;
		total_fat		*= multiplier;
		saturated_fat	*= multiplier;
		trans_fat		*= multiplier;
		polyunsaturated_fat	*= multiplier;
		monounsaturated_fat	*= multiplier;
		cholesterol		*= multiplier;
		sodium			*= multiplier;
	    total_carbohydrate *= multiplier;
	    dietary_fiber	*= multiplier;
	    sugars			*= multiplier;
	    protein			*= multiplier;
	}
}
