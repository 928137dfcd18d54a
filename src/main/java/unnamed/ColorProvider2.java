/*
 * Hands out shared text colours by RGB from a common colour cache, and its dispose leaves that
 * cache untouched.
 */
package unnamed;

import org.eclipse.jface.text.source.ISharedTextColors;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

class ColorProvider2
implements ISharedTextColors {
    final CodeEditor editor;

    ColorProvider2(CodeEditor editor) {
        this.editor = editor;
    }

    public Color getColor(RGB rgb) {
        return ColorCache.getColor(rgb);
    }

    public void dispose() {
    }
}
