/*
 * Single-method callback that receives one String through onTagSelected.
 */
package mod.loader.hook;

public interface StringCallback {
    void onTagSelected(String string);
}
