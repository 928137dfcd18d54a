/*
 * Functional interface that yields a Color on demand, so a lambda can supply one.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;

@FunctionalInterface
public interface ColorSupplier {
	Color getColor();
}
