/*
 * Wraps one declared constructor of a real class, chosen from annotations on the reference field,
 * and creates instances through it.
 */
package com.melvabex.sandbox.r;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class CtorDef<T> {

	private Constructor ctor;

	/**
	 * MethodInfo gives the parameter types directly, MethodReflectionInfo gives them as names
	 * resolved here, and no annotation selects the no-arg constructor.
	 */
	public CtorDef(Class clazz, Field field) throws Exception {
		if (field.isAnnotationPresent(MethodInfo.class)) {
			MethodInfo info = field.getAnnotation(MethodInfo.class);
            ctor = clazz.getDeclaredConstructor(info.value());
		} else if (field.isAnnotationPresent(MethodReflectionInfo.class)) {
			MethodReflectionInfo info = field
					.getAnnotation(MethodReflectionInfo.class);
			String[] methodType = info.value();

			Class[] parameterTypes = new Class[methodType.length];

			try {
				for (int i = 0; i < methodType.length; i++) {
					Class<?> clz = PrimitiveTypeUtil
							.getPrimitiveClass(methodType[i]);
					if (clz == null) {
						parameterTypes[i] = Class.forName(methodType[i]);
					} else {
						parameterTypes[i] = clz;
					}
				}
				ctor = clazz.getDeclaredConstructor(parameterTypes);
			} catch (Exception e) {
				clazz.getName();
				// If any name fails to load or no such constructor exists, the no-arg constructor
				// is tried; if that is missing too, the exception reaches ClassDef.init.
				ctor = clazz.getDeclaredConstructor();
			}
		} else {
            ctor = clazz.getDeclaredConstructor();
		}
        ctor.setAccessible(true);
	}

	public T newInstance() {
		try {
			return (T) ctor.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Every exception, including one thrown by the constructor itself, yields null.
	 */
	public T newInstance(Object... args) {
		try {
			return (T) ctor.newInstance(args);
		} catch (Exception e) {
			return null;
		}
	}

}
