/*
 * Adds three children after whatever SummaryConverter writes: the children list under summaries,
 * the type string, and the ratio under typeProbability. unmarshal first lets the parent consume
 * its children, then passes the parent's result to copyInto with a new ValueRecord and reads the
 * three extra children in the same order.
 */
package unnamed;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

public class TypeSummaryConverter extends SummaryConverter {

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		super.marshal(object, writer, context);
		ValueRecord value = (ValueRecord) object;
		writer.startNode("summaries");
		context.convertAnother(value.children);
		writer.endNode();
		writer.startNode("type");
		writer.setValue(value.type);
		writer.endNode();
		writer.startNode("typeProbability");
		context.convertAnother(value.ratio);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		StateBase state = (StateBase) super.unmarshal(reader, context);
		ValueRecord value = new ValueRecord();
		state.copyInto(value);
		reader.moveDown();
		value.children = (List) context.convertAnother(context, List.class);
		reader.moveUp();
		reader.moveDown();
		value.type = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		value.ratio = (Double) context.convertAnother(context, Double.class);
		reader.moveUp();
		return value;
	}

	@Override
	public boolean canConvert(Class type) {
		// Only exact ValueRecord matches; FieldsSummary and TypedInstancesSummary have their own
		// subclass converters.
		return type.equals(ValueRecord.class);
	}

}
