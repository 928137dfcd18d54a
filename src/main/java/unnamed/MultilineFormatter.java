/*
 * Renders a value as multi-line text. A multi-line serializer table writes the data into a string,
 * and the result pairs that text with the child column data collected by the table's output.
 */
package unnamed;

import java.util.ArrayList;

public class MultilineFormatter implements TypeMapper {

    public MultilineFormatter() {
        // do nothing.
    }

    @Override
    public ColumnData mapType( Object data	) {

        // Uses style NONE, so a top-level node's name is written unless it is hidden.
        return mapTypeWith( data, ProjectionStyle.NONE );
    }

    @Override
    public ColumnData mapTypeWith( Object data, ProjectionStyle hints ) {
        StringBuilder strBuilder = new StringBuilder();

        ValueWriter serializer = JsonFactory.createMultilineSerializers();
        serializer.writeTo( data, strBuilder, hints );

        ArrayList<ColumnData> children = serializer.getOutput().getChildren();

        ColumnData value = new ColumnData() ;
        value.text = strBuilder.toString();
        value.children = children;

        return value;
    }

}
