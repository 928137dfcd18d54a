/*
 * Shows each MappedColumn's document field name as its label.
 */
package unnamed;

import java.util.function.Function;

public class FieldNameLabelProvider extends FunctionLabelProvider {

	public FieldNameLabelProvider() {
		super( (Function<MappedColumn, String>) MappedColumn::getFieldName );
	}

}
