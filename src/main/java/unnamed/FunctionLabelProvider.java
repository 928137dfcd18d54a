/*
 * Column label provider that casts each element to MappedColumn, applies the supplied function to
 * it and turns the result into text with TextUtils.asString.
 */
package unnamed;

import java.util.function.Function;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class FunctionLabelProvider extends ColumnLabelProvider {
	protected final Function accessor;

	public FunctionLabelProvider(Function function) {
		this.accessor = function;
	}

	@Override
	public String getText(Object element) {
	    // An element that is not a MappedColumn fails here with a ClassCastException.
	    MappedColumn column = (MappedColumn)element;
		return TextUtils.asString(accessor.apply(column));
	}
}
