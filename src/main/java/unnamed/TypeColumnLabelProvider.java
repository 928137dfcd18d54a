/*
 * Label provider that shows the text of each MappedColumn's SqlType.
 */
package unnamed;

import java.util.function.Function;

public class TypeColumnLabelProvider extends FunctionLabelProvider {
    public TypeColumnLabelProvider() {
        super((Function<MappedColumn, SqlType>)MappedColumn::getSqlType);
    }
}
