package mod.loader.manager;

import java.lang.reflect.Field;

/** Reads one item of the mod's list (getList) by its field names. */
class ItemReflector {

    int id;
    int parentId;
    int type;
    int code;
    int max;
    int weight;
    String name;
    String desc;

    ItemReflector(Object item) {
        id = intField(item, "id");
        parentId = intField(item, "parentId");
        type = intField(item, "type");
        code = intField(item, "cheatCode");
        max = intField(item, "max");
        weight = intField(item, "weight");
        name = (String) field(item, "name");
        desc = (String) field(item, "desc");
    }

    private static int intField(Object item, String name) {
        Object value = field(item, name);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static Object field(Object item, String name) {
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(item);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
