package mod.loader.hook;

import java.lang.reflect.Field;

/**
 * Writes a field by name, looked up on the object's class and its superclasses.
 */
public class FieldWriter {
    public static void set(Object obj, String name, Object value) throws NoSuchFieldException {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(obj, value);
                return;
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new NoSuchFieldException(name);
    }
}
