/*
 * Insertion mode column that shows the item's write mode description; the base class grays
 * excluded rows.
 */
package unnamed;

public class InsertionModeLabelProvider extends TextColumnBase {

    @Override
    public String getText(Object element) {
        return ((NamedItem) element).getWriteMode().getDescription();
    }

    @Override
    public String getToolTipText(Object element) {
        return "Mode: " + ((NamedItem) element).getWriteMode() + "'\n\nClick to change";
    }
}
