package unnamed;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Rows of the table view for the frame on display: the documents of a document list, the elements
 * of an array, or the one object of a wrapped nested document.
 */
public class TableRowContentProvider implements IStructuredContentProvider {

    @Override
    public Object[] getElements(Object input) {
        if (input instanceof DocumentList) {
            return ((DocumentList) input).getDocuments().toArray();
        } else if (input instanceof ArrayNode) {
            return ((ArrayNode) input).getElements().toArray();
        } else if (input instanceof NodeWrapper) {
            // A wrapped nested document is shown as a table with exactly one row.
            return new Object[] { ((NodeWrapper) input).getNode() };
        }
        // Any other input, including null, gives an empty table.
        return new Object[0];
    }
}
