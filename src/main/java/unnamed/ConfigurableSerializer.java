/*
 * Maps a value to a ColumnData by writing it with JSON writers built from the strict flag; the
 * written text becomes the column text and the writer output's children become its children.
 */
package unnamed;

import java.util.ArrayList;

public class ConfigurableSerializer implements TypeMapper {
	
	private boolean strict;
	
	public ConfigurableSerializer(boolean strict) {
		this.strict = strict;
	}

	@Override
	public ColumnData mapType(Object value) {
		// Plain mapping uses no projection style.
		return mapTypeWith(value, ProjectionStyle.NONE);
	}

	@Override
	public ColumnData mapTypeWith(Object value, ProjectionStyle style) {
		StringBuilder ret = new StringBuilder();
		ValueWriter writer = JsonFactory.createJsonSerializers(strict);
		writer.writeTo(value, ret, style);
		// Read after writeTo so the children match the value just written.
		ArrayList<ColumnData> children = writer.getOutput().getChildren();
		
		ColumnData c = new ColumnData();
		c.text = ret.toString();
		c.children = children;
		
		return c;
	}

}
