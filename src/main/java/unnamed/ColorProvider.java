/*
 * Functional interface that supplies an SWT Color on demand.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;

@FunctionalInterface
public interface ColorProvider {
    Color getColor();
}
