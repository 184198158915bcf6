/*
 * Reads and writes a static int field of a real class by the reference field's name.
 */
package com.melvabex.sandbox.r;

import java.lang.reflect.Field;

public class StaticIntFieldDef {

	private Field field;

	/**
	 * A missing field does not fail construction; field stays null, so get returns 0 and set does
	 * nothing.
	 */
	public StaticIntFieldDef(Class clazz, Field field) throws Exception {
		try {
			this.field = clazz.getDeclaredField(field.getName());
            this.field.setAccessible(true);
		} catch (Exception e) {
			clazz.getName();
			field.getName();
		}
	}

	public int get() {
		try {
			return field.getInt(null);
		} catch (Exception e) {
		}
		return 0;
	}

	public void set(int value) {
		try {
			field.setInt(null, value);
		} catch (Exception e) {
		}
	}

}
