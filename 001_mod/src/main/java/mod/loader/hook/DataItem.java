/*
 * Holds a key and a label read through getters; toString yields the label and getTarget always
 * returns null.
 */
package mod.loader.hook;

public class DataItem {
    private String key;
    private String label;

    public DataTarget getTarget() {
        return null;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return label;
    }
}
