/*
 * Labels a column by its SQL name, adds a "*  " prefix for primary key columns and sets their
 * tooltip to "PRIMARY KEY"; each element must be a MappedColumn.
 */
package unnamed;

import java.util.function.Function;

public class ColumnNameLabelProvider extends FunctionLabelProvider {

	public ColumnNameLabelProvider() {
		super( (Function<MappedColumn, String>) MappedColumn::getColumnName );
	}

	@Override
	public String getText(Object element) {
		return (((MappedColumn)element).primaryKey ? "*  " : "") + super.getText(element);
	}
	
	@Override
	public String getToolTipText(Object element) {
		return ((MappedColumn)element).primaryKey ? "PRIMARY KEY" : super.getToolTipText(element);
	}
	
}
