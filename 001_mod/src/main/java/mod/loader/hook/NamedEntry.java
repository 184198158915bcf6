/*
 * Holds a mutable name together with an enabled flag that starts true.
 */
package mod.loader.hook;

public class NamedEntry {

  public String name;
  public boolean enabled = true;

  public NamedEntry(String name) {
    this.name = name;
  }

}
