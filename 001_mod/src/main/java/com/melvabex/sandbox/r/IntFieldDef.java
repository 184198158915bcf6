package com.melvabex.sandbox.r;

import java.lang.reflect.Field;

/**
 * int counterpart of FieldDef. get returns the default value and set does nothing when access
 * fails.
 */
public class IntFieldDef {

	private Field field;

	public IntFieldDef(Class clazz, Field field) throws Exception {
		this.field = clazz.getDeclaredField(field.getName());
        this.field.setAccessible(true);
	}

	public int get(Object obj) {
		try {
			return field.getInt(obj);
		} catch (Exception e) {
		}
		return 0;
	}

	public void set(Object obj, int value) {
		try {
			field.setInt(obj, value);
		} catch (Exception e) {
		}
	}
}
