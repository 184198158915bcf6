/*
 * Declares a single method that returns an Iterator over T elements.
 */
package mod.loader.hook;

import java.util.Iterator;

public interface ElementIterable<T> {
   Iterator<T> iterator();
}
