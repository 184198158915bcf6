/*
 * Gives typed access to an instance field of a real class, found by the reference field's name and
 * made accessible once.
 */
package com.melvabex.sandbox.r;

import java.lang.reflect.Field;

public class FieldDef<T> {

	private Field field;

	public FieldDef(Class clazz, Field field) throws Exception {
		this.field = clazz.getDeclaredField(field.getName());
        this.field.setAccessible(true);
	}

	/**
	 * Returns null on any failure, so a null result does not tell a missing value from an error.
	 */
	public T get(Object obj) {
		try {
			return (T) field.get(obj);
		} catch (Exception e) {
		}
		return null;
	}

	public void set(Object obj, T value) {
		try {
			field.set(obj, value);
		} catch (Exception e) {
		}
	}

	@Override
	public String toString() {
		return "Field: " + field.getName();
	}
}
