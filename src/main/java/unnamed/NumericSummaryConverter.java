/*
 * XStream converter for NumericStats that writes seven child nodes in a fixed order and reads them
 * back by position, one moveDown/moveUp pair per child.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

public class NumericSummaryConverter implements Converter {

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		NumericStats stats = (NumericStats) source;
		writer.startNode("id");
		context.convertAnother(stats.id);
		writer.endNode();
		writer.startNode("minValue");
		context.convertAnother(stats.sum);
		writer.endNode();
		writer.startNode("maxValue");
		context.convertAnother(stats.min);
		writer.endNode();
		writer.startNode("average");
		context.convertAnother(stats.max);
		writer.endNode();
		writer.startNode("zeroCount");
		context.convertAnother(stats.sumOfSquares);
		writer.endNode();
		writer.startNode("count");
		context.convertAnother(stats.count);
		writer.endNode();
		writer.startNode("histogram");
		context.convertAnother(stats.samples);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		// Children are read in the order marshal writes them, regardless of node names; the casts
		// expect Integer for the id, Double for the next three, Long for the next two and a List
		// for the last.
		NumericStats result = new NumericStats();
		// Each moveDown enters the next child and moveUp returns to the parent, so skipping a pair
		// would shift every later field.
		reader.moveDown();
		result.id = (Integer) context.convertAnother(context, Integer.class);
		reader.moveUp();
		reader.moveDown();
		result.sum = (Double) context.convertAnother(context, Double.class);
		reader.moveUp();
		reader.moveDown();
		result.min = (Double) context.convertAnother(context, Double.class);
		reader.moveUp();
		reader.moveDown();
		result.max = (Double) context.convertAnother(context, Double.class);
		reader.moveUp();
		reader.moveDown();
		result.sumOfSquares = (Long) context.convertAnother(context, Long.class);
		reader.moveUp();
		reader.moveDown();
		result.count = (Long) context.convertAnother(context, Long.class);
		reader.moveUp();
		reader.moveDown();
		result.samples = (List) context.convertAnother(context, List.class);
		reader.moveUp();
		return result;
	}

	@Override
	public boolean canConvert(Class type) {
		// Matches only NumericStats itself; a subclass such as SpacedNumericSummary is handled by
		// its own converter.
		return type.equals(NumericStats.class);
	}


}
