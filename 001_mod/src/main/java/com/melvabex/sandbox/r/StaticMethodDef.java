/*
 * Wraps a declared static method of a real class, found by the reference field's name and called
 * with a null receiver. Annotated fields select the overload by parameter types; unannotated ones
 * take the first method of that name.
 */
package com.melvabex.sandbox.r;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StaticMethodDef<T> {

	private java.lang.reflect.Method method;

	public StaticMethodDef(Class<?> clazz, Field field) throws Exception {
		if (field.isAnnotationPresent(MethodInfo.class)) {
			MethodInfo info = field.getAnnotation(MethodInfo.class);
			method = clazz.getDeclaredMethod(field.getName(), info.value());
		} else if (field.isAnnotationPresent(MethodReflectionInfo.class)) {
			MethodReflectionInfo info = field
					.getAnnotation(MethodReflectionInfo.class);
			String[] methodType = info.value();

			Class[] parameterTypes = new Class[methodType.length];
			for (int i = 0; i < methodType.length; i++) {
				Class<?> clz = PrimitiveTypeUtil
						.getPrimitiveClass(methodType[i]);
				if (clz == null) {
					parameterTypes[i] = Class.forName(methodType[i]);
				} else {
					parameterTypes[i] = clz;
				}
			}
			// A missing method throws out of the constructor, making ClassDef.init return null for
			// the whole reference class.
			method = clazz.getDeclaredMethod(field.getName(), parameterTypes);

		} else {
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

	/**
	 * Any failure, including an exception from the target, gives null without logging.
	 */
	public T invoke(Object... args) {
		try {
			return (T) method.invoke(null, args);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Lets errors through, with target exceptions wrapped in InvocationTargetException.
	 */
	public T invokeWithException(Object... args) throws Exception {
		return (T) method.invoke(null, args);
	}

	@Override
	@NonNull
	public String toString() {
		return "Static Method: " + method.getName();
	}
}
