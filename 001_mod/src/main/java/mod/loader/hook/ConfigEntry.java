/*
 * Holds a text value paired with a flag that starts enabled.
 */
package mod.loader.hook;

public class ConfigEntry {
    public String text;
    public boolean enabled;
    
    public ConfigEntry(String text){
        this.text = text;
        this.enabled = true;
    }
}
