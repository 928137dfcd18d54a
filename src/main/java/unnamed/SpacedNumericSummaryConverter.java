/*
 * Extends the NumericStats converter with one trailing numWhiteSpace child: marshal writes the
 * parent's seven children first, and unmarshal reads those through the parent before reading the
 * extra one.
 */
package unnamed;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class SpacedNumericSummaryConverter extends NumericSummaryConverter {
	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		super.marshal(source,writer,context);
		SpacedNumericSummary stat = (SpacedNumericSummary) source;
		writer.startNode("numWhiteSpace");
		context.convertAnother(stat.numWhiteSpace);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		NumericStats numberSummary = (NumericStats) super.unmarshal(reader, context);
		SpacedNumericSummary spacedNumericSummary = new SpacedNumericSummary();
		// The parent builds a plain NumericStats, so its result is passed to copyInto with a new
		// SpacedNumericSummary before the last child is read into it.
		numberSummary.copyInto(spacedNumericSummary);
		reader.moveDown();
		spacedNumericSummary.numWhiteSpace = (Long) context.convertAnother(context, Long.class);
		reader.moveUp();
		return spacedNumericSummary;
	}

	@Override
	public boolean canConvert(Class type) {
		return type.equals(SpacedNumericSummary.class);
	}


}
