/*
 * Mutable key-value pair with an enabled flag that starts out false.
 */
package mod.loader.hook;

public class Entry
{
    public String key;
    public String value;
	public boolean enabled;

	public Entry(String key, String value) {
	    this.enabled = false;
        this.key = key;
        this.value = value;
    }
}
