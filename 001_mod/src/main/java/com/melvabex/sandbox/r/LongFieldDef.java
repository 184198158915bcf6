package com.melvabex.sandbox.r;

import java.lang.reflect.Field;

/**
 * long counterpart of FieldDef. get returns the default value and set does nothing when access
 * fails.
 */
public class LongFieldDef {

	private Field field;

	public LongFieldDef(Class clazz, Field field) throws Exception {
		this.field = clazz.getDeclaredField(field.getName());
        this.field.setAccessible(true);
	}

	public long get(Object obj) {
		try {
			return field.getLong(obj);
		} catch (Exception e) {
		}
		return 0;
	}

	public void set(Object obj, long value) {
		try {
			field.setLong(obj, value);
		} catch (Exception e) {
		}
	}
}
