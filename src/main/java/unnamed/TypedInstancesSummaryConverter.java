/*
 * Serializes a TypedInstancesSummary as the ValueRecord children from TypeSummaryConverter
 * followed by four nested records in the order long, int, double, decimal. Reading takes the
 * parent's children first, hands the parent's result to copyInto with the new summary, then reads
 * the nested records by position.
 */
package unnamed;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class TypedInstancesSummaryConverter extends TypeSummaryConverter {

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		super.marshal(object, writer, context);
		TypedInstancesSummary instances = (TypedInstancesSummary) object;
		// The written order (long, int, double, decimal) differs from the field declaration order
		// and is the order unmarshal relies on.
		writer.startNode("longInstance");
		context.convertAnother(instances.longInstance);
		writer.endNode();
		writer.startNode("intInstance");
		context.convertAnother(instances.intInstance);
		writer.endNode();
		writer.startNode("doubleInstance");
		context.convertAnother(instances.doubleInstance);
		writer.endNode();
		writer.startNode("decimalInstance");
		context.convertAnother(instances.decimalInstance);
		writer.endNode();
	}
	
	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		ValueRecord state = (ValueRecord) super.unmarshal(reader, context);
		TypedInstancesSummary instances = new TypedInstancesSummary();
		state.copyInto(instances);
		reader.moveDown();
		instances.longInstance = (ValueRecord) context.convertAnother(context, ValueRecord.class);
		reader.moveUp();
		reader.moveDown();
		instances.intInstance = (ValueRecord) context.convertAnother(context, ValueRecord.class);
		reader.moveUp();
		reader.moveDown();
		instances.doubleInstance = (ValueRecord) context.convertAnother(context, ValueRecord.class);
		reader.moveUp();
		
		// older files may not contain the decimal instance
		if(reader.hasMoreChildren()){
			reader.moveDown();
			instances.decimalInstance = (ValueRecord) context.convertAnother(context, ValueRecord.class);
			reader.moveUp();
		}else{
			// A missing decimal child yields an empty ValueRecord rather than leaving the field
			// null.
			instances.decimalInstance = new ValueRecord();
		}
		
		return instances;
	}

	@Override
	public boolean canConvert(Class type) {
		return type.equals(TypedInstancesSummary.class);
	}
	
}
