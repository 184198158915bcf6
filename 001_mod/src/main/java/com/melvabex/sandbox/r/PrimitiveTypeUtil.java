package com.melvabex.sandbox.r;

public class PrimitiveTypeUtil {

	/**
	 * Returns the primitive class named by name ("int", "boolean"...), or null for any other name.
	 */
	public static Class<?> getPrimitiveClass(String name) {
		switch (name) {
			case "int": return int.class;
			case "long": return long.class;
			case "boolean": return boolean.class;
			case "byte": return byte.class;
			case "short": return short.class;
			case "char": return char.class;
			case "float": return float.class;
			case "double": return double.class;
			case "void": return void.class;
		}
		return null;
	}
}
