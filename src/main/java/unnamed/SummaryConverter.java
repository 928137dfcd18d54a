/*
 * Saves and restores the five fields of StateBase as the child nodes count, documentCount,
 * totalRatio, frequency and description. The numbers go through XStream's own converters and the
 * description is written as plain text. Reading is positional, so unmarshal must take the nodes in
 * exactly the order marshal writes them.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * XStream converter for the fields every saved schema node has. Subclasses write their own fields
 * after these and read them back in the same order.
 */
public class SummaryConverter implements Converter {

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		StateBase state = (StateBase) object;
		writer.startNode("count");
		// The long is boxed to Long and written by the converter the context has registered for
		// it.
		context.convertAnother(state.count);
		writer.endNode();
		writer.startNode("documentCount");
		context.convertAnother(state.documentCount);
		writer.endNode();
		writer.startNode("totalRatio");
		context.convertAnother(state.totalRatio);
		writer.endNode();
		writer.startNode("frequency");
		context.convertAnother(state.frequency);
		writer.endNode();
		writer.startNode("description");
		writer.setValue(TextUtils.asString(state.description));
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		StateBase state = new StateBase();
		// Each moveDown enters the next child whatever its name, and a moveUp must follow before
		// the next field is read.
		reader.moveDown();
		state.count = (Long) context.convertAnother(state, Long.class);
		reader.moveUp();
		reader.moveDown();
		state.documentCount = (Long) context.convertAnother(state, Long.class);
		reader.moveUp();
		reader.moveDown();
		state.totalRatio = (Double) context.convertAnother(state, Double.class);
		reader.moveUp();
		reader.moveDown();
		state.frequency = (Double) context.convertAnother(state, Double.class);
		reader.moveUp();
		reader.moveDown();
		// Read as raw text, without going through the context.
		state.description = reader.getValue();
		reader.moveUp();
		return state;
	}

	@Override
	public boolean canConvert(Class type) {
		// An exact class match, so this converter does not accept subclasses of StateBase.
		return type.equals(StateBase.class);
	}
}
