/*
 * Label provider that shows each MappedColumn's getTypeInfo value as text.
 */
package unnamed;

import java.util.function.Function;

public class TextColumnLabelProvider extends FunctionLabelProvider {
    public TextColumnLabelProvider () {
        super((Function<MappedColumn, JdbcType>)MappedColumn::getTypeInfo);
    }
}
