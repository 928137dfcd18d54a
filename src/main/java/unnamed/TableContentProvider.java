/*
 * Supplies the rows of a MappedTable to a viewer and no rows for any other input.
 */
package unnamed;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class TableContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object input) {
		return input instanceof MappedTable ? ((MappedTable)input).getElements() : new Object[0];
	}

}
