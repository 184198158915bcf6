/*
 * Binds the static wrapper fields of a reference class to members of a real class by reflection.
 * init builds a wrapper for each static field whose declared type is registered in clsMap, stores
 * it in that field, and handles a CtorDef field last. Any failure gives null, and a failure while
 * wrapping fields first restores the fields already replaced; otherwise the real class is
 * returned.
 */
package com.melvabex.sandbox.r;

import com.melvabex.sandbox.ArgLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import mod.loader.hook.SystemUtils;

public class ClassDef {

	/**
	 * Keyed by the raw declared type of a field, since Field.getType drops generics, so a
	 * FieldDef<Map> field finds the FieldDef entry.
	 */
	private static HashMap<Class<?>, Constructor> clsMap = new HashMap<>();

	static {
		// All lookups share one try, so if one constructor is missing, the entries after it are
		// not added.
		try {
			clsMap.put(FieldDef.class, FieldDef.class.getConstructor(Class.class, Field.class));
			clsMap.put(MethodDef.class, MethodDef.class.getConstructor(Class.class, Field.class));
			clsMap.put(IntFieldDef.class, IntFieldDef.class.getConstructor(Class.class, Field.class));
			clsMap.put(LongFieldDef.class, LongFieldDef.class.getConstructor(Class.class, Field.class));
			clsMap.put(BooleanFieldDef.class, BooleanFieldDef.class.getConstructor(Class.class, Field.class));
			clsMap.put(StaticFieldDef.class, StaticFieldDef.class.getConstructor(Class.class, Field.class));
			clsMap.put(StaticIntFieldDef.class, StaticIntFieldDef.class.getConstructor(Class.class, Field.class));
			clsMap.put(StaticMethodDef.class, StaticMethodDef.class.getConstructor(Class.class, Field.class));
		} catch (Exception e) {

		}
	}

	public static Class<?> init(Class<?> refClass, Class<?> realClass) {

		Map<Field, Object> map = new HashMap<>();

		Field ctorfield = null;
		Object oldValue;

		try {
			Field[] fields = refClass.getDeclaredFields();

			for (Field f : fields) {
				// Instance fields and static fields of other types, such as the Class field
				// itself, are left untouched.
				if ((f.getModifiers() & Modifier.STATIC) != 0) {
					Constructor ctor = clsMap.get(f.getType());
					if (ctor != null) {
                        // The old value is saved before the set so the catch block can put it
                        // back.
                        map.put(f, f.get(null));
						f.set(null, ctor.newInstance(realClass, f));
					} else if (f.getType() == CtorDef.class) {
						ctorfield = f;
					}
				}
			}

			if (ctorfield == null) {
				return realClass;
			}
			oldValue = ctorfield.get(null);
		} catch (Exception e) {
			// roll back the fields already replaced
			for (Entry<Field, Object> e2 : map.entrySet()) {
				try {
					e2.getKey().set(null, e2.getValue());
				} catch (Exception e3) {
				}
			}
			if (ArgLogger.DUMP_REFLECTION_INFO) {
				realClass.getName();

				SystemUtils.dumpClassMembers(refClass.getName());
				SystemUtils.dumpClassMembers(realClass.getName());
			}
			return null;
		}

		try {
			// A failure here restores the old CtorDef value and null is returned.
			ctorfield.set(null, new CtorDef<Object>(realClass, ctorfield));
		} catch (Exception e1) {
			try {
				ctorfield.set(null, oldValue);
			} catch (Exception ex) {
			}
			return null;
		}

		return realClass;
	}

	/**
	 * A class name that cannot be loaded gives null, and the wrapper fields keep their old values.
	 */
	public static Class<?> init(Class<?> refClass, String realClassName) {
		try {
			return init(refClass, Class.forName(realClassName));
		} catch (Exception e) {
			return null;
		}
	}

}
