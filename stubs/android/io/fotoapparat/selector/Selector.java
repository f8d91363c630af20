// Stand-in for Fotoapparat's selectors: picks one of the values a camera offers, or null.
package io.fotoapparat.selector;

import java.util.Set;

public interface Selector<T> {
    T select(Set<T> available);
}
