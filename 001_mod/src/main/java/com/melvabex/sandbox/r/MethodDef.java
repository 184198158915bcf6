/*
 * Wraps one declared method of a real class, named after the reference field, for calls on an
 * instance. Overloads are told apart by a MethodInfo or MethodReflectionInfo annotation; without
 * one, the first declared method with a matching name is taken.
 */
package com.melvabex.sandbox.r;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MethodDef<T> {

	private Method method;

	public MethodDef(Class<?> clazz, Field field) throws Exception {
		if (field.isAnnotationPresent(MethodInfo.class)) {
			MethodInfo info = field.getAnnotation(MethodInfo.class);
			method = clazz.getDeclaredMethod(field.getName(), info.value());
		} else if (field.isAnnotationPresent(MethodReflectionInfo.class)) {
			MethodReflectionInfo info = field
					.getAnnotation(MethodReflectionInfo.class);
			String[] methodType = info.value();

			Class[] parameterTypes = new Class[methodType.length];
			// A name that is neither primitive nor loadable makes Class.forName throw out of the
			// constructor, which ClassDef.init treats as a failure.
			for (int i = 0; i < methodType.length; i++) {
				Class<?> clz = PrimitiveTypeUtil
						.getPrimitiveClass(methodType[i]);
				if (clz == null) {
					parameterTypes[i] = Class.forName(methodType[i]);
				} else {
					parameterTypes[i] = clz;
				}
			}
			try {
				method = clazz.getDeclaredMethod(field.getName(),
						parameterTypes);
			} catch (Exception e) {
				throw e;
			}
		} else {
			// Only the name is compared, so with overloads the pick depends on getDeclaredMethods
			// order.
			Method[] methods = clazz.getDeclaredMethods();
			for (Method m : methods) {
				if (m.getName().equals(field.getName())) {
					method = m;
                    m.setAccessible(true);
					break;
				}
			}
			if (method != null) {
				return;
			} else {
				throw new NoSuchMethodException(field.getName());
			}
		}
        method.setAccessible(true);
	}

	public T invoke(Object obj, Object... args) {
		try {
			return (T) method.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike invoke, errors reach the caller; an exception thrown by the target arrives wrapped in
	 * InvocationTargetException.
	 */
	public T invokeWithException(Object obj, Object... args) throws Exception {
		T value = (T) method.invoke(obj, args);
		return value;
	}

	@Override
	@NonNull
	public String toString() {
		return "Method: " + (method == null ? "NULL" : method.getName());
	}
}
