/*
 * Import column: the text is the item's path, and the tooltip adds the target database.collection
 * and the insertion mode.
 */
package unnamed;

public class ImportLabelProvider  extends TextColumnBase {

    @Override
    public String getText(Object element)
    {
        return ((NamedItem)element).getPath().toString();
    }

    @Override
    public String getToolTipText(Object element) {
        NamedItem e=(NamedItem)element;
        return e.getPath().toString()+"\n\nImport in '"+e.getDatabaseName()+"."+e.getCollectionName()+"'\n\nInsertion mode: "+e.getWriteMode();
    }
}
