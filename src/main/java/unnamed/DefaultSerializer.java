/*
 * Maps a value to a ColumnData like the configurable variant, but with the readable JSON writers:
 * written text becomes the column text and the output's children its children.
 */
package unnamed;

import java.util.ArrayList;

public class DefaultSerializer implements TypeMapper {

	@Override
	public ColumnData mapType(Object value) {
		return mapTypeWith(value, ProjectionStyle.NONE);
	}

	@Override
	public ColumnData mapTypeWith(Object value, ProjectionStyle style) {
		StringBuilder ret = new StringBuilder();
		ValueWriter writer = JsonFactory.createReadableSerializers();
		writer.writeTo(value, ret, style);
		ArrayList<ColumnData> children = writer.getOutput().getChildren();
		
		ColumnData c = new ColumnData();
		c.text = ret.toString();
		c.children = children;
		
		return c;
	}

}
