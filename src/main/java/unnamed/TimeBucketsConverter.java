/*
 * XStream converter for TimeBuckets that writes the inherited id and then the four bucket maps and
 * the total list as child nodes in a fixed order. unmarshal reads the children back by position,
 * not by name, so the two methods must list the fields in the same order. Adding a field means
 * changing both.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;
import java.util.Map;

public class TimeBucketsConverter implements Converter
{

	public void marshal( final Object value, final HierarchicalStreamWriter writer, final MarshallingContext context )
	{
		TimeBuckets tb = (TimeBuckets) value;
		writer.startNode("id");
		// The id is written first, because unmarshal reads it from the first child.
		context.convertAnother(tb.id);
		writer.endNode();
		writer.startNode("dayOfWeekBuckets");
		context.convertAnother(tb.dayOfWeekBuckets);
		writer.endNode();
		writer.startNode("hourOfDayBuckets");
		context.convertAnother(tb.hourOfDayBuckets);
		writer.endNode();
		writer.startNode("monthBuckets");
		context.convertAnother(tb.monthBuckets);
		writer.endNode();
		writer.startNode("weekBuckets");
		context.convertAnother(tb.weekBuckets);
		writer.endNode();
		writer.startNode("totalBuckets");
		context.convertAnother(tb.totalBuckets);
		writer.endNode();
	}

	public Object unmarshal( final HierarchicalStreamReader reader, final UnmarshallingContext context )
	{
		// The empty collections set up by the constructor are replaced one by one with the
		// unmarshalled ones.
		TimeBuckets tb = new TimeBuckets();
		reader.moveDown();
		// The value is cast to Integer and assigned to id, so a null result would throw if id is a
		// primitive int.
		tb.id=(Integer)context.convertAnother(context, Integer.class);
		reader.moveUp();
		reader.moveDown();
		tb.dayOfWeekBuckets = (Map)context.convertAnother(context, Map.class);
		reader.moveUp();
		reader.moveDown();
		tb.hourOfDayBuckets = (Map)context.convertAnother(context, Map.class);
		reader.moveUp();
		reader.moveDown();
		tb.monthBuckets = (Map)context.convertAnother(context, Map.class);
		reader.moveUp();
		reader.moveDown();
		tb.weekBuckets = (Map)context.convertAnother(context, Map.class);
		reader.moveUp();
		reader.moveDown();
		// The last child must be the total list. If fewer than six children are present, moveDown
		// has nothing left to read.
		tb.totalBuckets = (List)context.convertAnother(context, List.class);
		reader.moveUp();
		return tb;
	}

	public boolean canConvert( final Class clazz )
	{
		// Matches the exact class only, so subclasses are not handled.
		return clazz.equals(TimeBuckets.class);
	}

}
