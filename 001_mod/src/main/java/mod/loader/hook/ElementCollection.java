/*
 * Names a Collection type whose elements are CollectionElement values.
 */
package mod.loader.hook;

import java.util.Collection;

public interface ElementCollection extends Collection<CollectionElement> {
}
