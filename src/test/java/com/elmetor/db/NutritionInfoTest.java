/*
 * Checks that multiply(1.18) turns calories 89 into 105.02 and each other public field, left at
 * its default of -1, into -1.18, so unknowns stay negative.
 */
package com.elmetor.db;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class NutritionInfoTest {
	@Test
	public void multiplyScalesEveryNutrientAndKeepsUnknownsNegative() throws Exception {
		NutritionInfo info = new NutritionInfo();
		info.calories = 89;
		info.multiply(1.18);
		assertEquals(105.02, info.calories, 1e-9);
		for (Field field : NutritionInfo.class.getFields())
			if (!field.getName().equals("calories"))
				assertEquals(field.getName(), -1.18, field.getDouble(info), 1e-9);
	}
}
