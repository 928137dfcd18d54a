/*
 * XStream converter for TopValuesState that writes id, topValues and count as three children in
 * that order and reads them back by position into a new state.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

public class TopValuesStateConverter implements Converter {


	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		TopValuesState state = (TopValuesState) object;
		writer.startNode("id");
		context.convertAnother(state.id);
		writer.endNode();
		writer.startNode("topValues");
		context.convertAnother(state.topValues);
		writer.endNode();
		writer.startNode("count");
		context.convertAnother(state.count);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		// The list made by the constructor is replaced by the one read from the second child.
		TopValuesState state = new TopValuesState();
		reader.moveDown();
		// The casts follow the field types: Integer for id, Long for count.
		state.id = (Integer) context.convertAnother(context, Integer.class);
		reader.moveUp();
		reader.moveDown();
		state.topValues = (List) context.convertAnother(context, List.class);
		reader.moveUp();
		reader.moveDown();
		state.count = (Long) context.convertAnother(context, Long.class);
		reader.moveUp();
		return state;
	}

	@Override
	public boolean canConvert(Class type) {
		// Only the exact TopValuesState class matches.
		return type.equals(TopValuesState.class);
	}
}
