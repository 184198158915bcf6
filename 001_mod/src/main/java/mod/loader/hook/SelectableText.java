/*
 * Pairs a text string with a selected flag that starts out false.
 */
package mod.loader.hook;

public class SelectableText {
    public String text;
    public boolean selected;

    public SelectableText(String text){
        this.text = text;
        this.selected = false;
    }
}
