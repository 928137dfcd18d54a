/*
 * Table column showing an item's collection name; the tooltip names the target collection and says
 * a click changes it.
 */
package unnamed;

public class CollectionLabelProvider2 extends TextColumnBase {

    @Override
    public String getText(Object element)
    {
        return ((NamedItem)element).getCollectionName();
    }

    @Override
    public String getToolTipText(Object element) {
        return "Will be inserted in collection '"+((NamedItem)element).getCollectionName()+"'\n\nClick to change";
    }
}
