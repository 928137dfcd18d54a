/*
 * Column showing an item's path as both its text and its tooltip.
 */
package unnamed;

public class DefaultLabelProvider extends TextColumnBase {

    @Override
    public String getText(Object element)
    {
        return ((NamedItem)element).getPath().toString();
    }

    @Override
    public String getToolTipText(Object element) {
        return ((NamedItem)element).getPath().toString();
    }
}
