/*
 * Fixed color provider that stores a view and a color at construction and returns that same color
 * on every getColor call.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;

class ColorHolder implements ColorProvider
{
    final CurrentOperationsView panel;
    final Color color;

    ColorHolder(CurrentOperationsView view, Color color) {
        this.panel = view;
        this.color = color;
    }

    @Override
    public Color getColor() {
        return color;
    }
}
