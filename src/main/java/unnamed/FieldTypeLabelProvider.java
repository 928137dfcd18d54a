package unnamed;

import java.util.function.Function;

/**
 * Shows a column's BSON type, with UNDEFINED shown as "Autodetect".
 */
public class FieldTypeLabelProvider extends FunctionLabelProvider {

	public FieldTypeLabelProvider() {
		super( (Function<MappedColumn, BsonType>) MappedColumn::getFieldType );
	}

	@Override
	public String getText(Object element) {
        BsonType type = ((MappedColumn)element).getFieldType();
		return type == BsonType.UNDEFINED ? "Autodetect" : super.getText(element);
	}

}
