/*
 * Renders a value in shell syntax. A shell serializer table writes the data into a string, and the
 * result pairs that text with the child column data collected by the table's output.
 */
package unnamed;

import java.util.ArrayList;

public class ShellFormatter implements TypeMapper {

    public ShellFormatter() {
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

        ValueWriter serializer = JsonFactory.createShellSerializers();
        serializer.writeTo( data, strBuilder, hints );

        ArrayList<ColumnData> children = serializer.getOutput().getChildren();

        ColumnData value = new ColumnData() ;
        value.text = strBuilder.toString();
        value.children = children;

        return value;
    }

}
