/*
 * Feeds a column's cells from a CellLabelSource: each getter asks the source first and, when it
 * returns null, falls back to ColumnLabelProvider's own result for that element.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

class DelegatingLabelProvider extends ColumnLabelProvider {
    /**
     * Must not be null, since every getter calls it without a check.
     */
    final CellLabelSource labelSource;
    final ColumnTableComposite owner;

    DelegatingLabelProvider(ColumnTableComposite owner, CellLabelSource cellLabelSource) {
        this.owner = owner;
        this.labelSource = cellLabelSource;
    }

    @Override
    public String getText(Object element) {
        // For a null source text the inherited result is the element's toString, or an empty
        // string for a null element.
        return Optional.ofNullable(labelSource.getText(element)).orElseGet(() -> super.getText(element));
    }

    @Override
    public Image getImage(Object element) {
        return Optional.ofNullable(labelSource.getImage(element)).orElseGet(() -> super.getImage(element));
    }

    @Override
    public Font getFont(Object element) {
        return Optional.ofNullable(labelSource.getFont(element)).orElseGet(() -> super.getFont(element));
    }

    @Override
    public String getToolTipText(Object element) {
        return Optional.ofNullable(labelSource.getToolTipText(element)).orElseGet(() -> super.getToolTipText(element));
    }

    @Override
    public Color getBackground(Object element) {
        // For colours, fonts and images the inherited default is null, which leaves the table's
        // own styling in place.
        return Optional.ofNullable(labelSource.getBackground(element)).orElseGet(() -> super.getBackground(element));
    }

    @Override
    public Color getForeground(Object element) {
        return Optional.ofNullable(labelSource.getForeground(element)).orElseGet(() -> super.getForeground(element));
    }
}
