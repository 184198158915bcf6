package com.melvabex.sandbox.r;

import java.lang.reflect.Field;

/**
 * boolean counterpart of FieldDef. get returns the default value and set does nothing when access
 * fails.
 */
public class BooleanFieldDef {

	private Field field;

	public BooleanFieldDef(Class clazz, Field field) throws Exception {
		this.field = clazz.getDeclaredField(field.getName());
        this.field.setAccessible(true);
	}

	public boolean get(Object obj) {
		try {
			return field.getBoolean(obj);
		} catch (Exception e) {
		}
		return false;
	}

	public void set(Object obj, boolean value) {
		try {
			field.setBoolean(obj, value);
		} catch (Exception e) {
		}
	}
}
