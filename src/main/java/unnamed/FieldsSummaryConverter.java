/*
 * XStream converter for FieldsSummary that writes everything its parent converter writes, then one
 * fields child holding the map; reading follows the same order.
 */
package unnamed;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

public class FieldsSummaryConverter extends TypeSummaryConverter {

	
	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		super.marshal(object, writer, context);
		FieldsSummary summary = (FieldsSummary) object;
		writer.startNode("fields");
		context.convertAnother(summary.fields);
		writer.endNode();
		
	}
	
	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		// Children are read by position, so the parent's children must be consumed before the
		// fields node; the parent's result is then passed to copyInto with the new FieldsSummary.
		ValueRecord state = (ValueRecord) super.unmarshal(reader, context);
		FieldsSummary summary = new FieldsSummary();
		state.copyInto(summary);
		reader.moveDown();
		summary.fields = (Map) context.convertAnother(context, Map.class);
		reader.moveUp();
		return summary;
	}
	
	@Override
	public boolean canConvert(Class type) {
		return type.equals(FieldsSummary.class);
	}
}
