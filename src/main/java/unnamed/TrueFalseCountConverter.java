/*
 * XStream converter for BooleanAggregatorState that writes id, trueCount, falseCount and count as
 * child nodes in that order. unmarshal reads the children back by position, so both methods must
 * keep the same order.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class TrueFalseCountConverter implements Converter {
	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		BooleanAggregatorState tfc = (BooleanAggregatorState) value;
		writer.startNode("id");
		// The id is written first, because unmarshal takes the first child as the Integer id.
		context.convertAnother(tfc.id);
		writer.endNode();
		writer.startNode("trueCount");
		context.convertAnother(tfc.trueCount);
		writer.endNode();
		writer.startNode("falseCount");
		context.convertAnother(tfc.falseCount);
		writer.endNode();
		writer.startNode("count");
		context.convertAnother(tfc.count);
		writer.endNode();
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		BooleanAggregatorState tfc = new BooleanAggregatorState();
		// moveDown enters the next child whatever its name, so a reordered document would put
		// values into the wrong fields.
		reader.moveDown();
		tfc.id =(Integer) context.convertAnother(context, Integer.class);
		reader.moveUp();
		reader.moveDown();
		// Each value is cast to Long and assigned, so a null result would throw if the field is a
		// primitive long.
		tfc.trueCount = (Long) context.convertAnother(context, Long.class);
		reader.moveUp();
		reader.moveDown();
		tfc.falseCount = (Long) context.convertAnother(context, Long.class);
		reader.moveUp();
		reader.moveDown();
		tfc.count = (Long) context.convertAnother(context, Long.class);
		reader.moveUp();
		return tfc;
	}

	public boolean canConvert(Class clazz) {
		// Matches the exact class only, so subclasses are not handled.
		return clazz.equals(BooleanAggregatorState.class);
	}

}
