/*
 * Gives typed access to a static field of a real class, looked up by the reference field's name.
 */
package com.melvabex.sandbox.r;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class StaticFieldDef<T> {

	private Field field;

	public StaticFieldDef(Class clazz, Field field) throws Exception {
		this.field = clazz.getDeclaredField(field.getName());
        this.field.setAccessible(true);
	}

	/**
	 * Gives null on any failure; set likewise ignores failures.
	 */
	public T get() {
		try {
			T obj = (T) field.get(null);
			return obj;
		} catch (Exception e) {
		}
		return null;
	}

	public void set(T value) {
		try {
			field.set(null, value);
		} catch (Exception e) {
		}
	}

	@Override
	@NonNull
	public String toString() {
		return "Static Field: " + field.getName();
	}
}
