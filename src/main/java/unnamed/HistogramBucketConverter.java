/*
 * XStream converter that writes a HistogramBucket as four child nodes in a fixed order. unmarshal
 * reads those nodes back by position rather than by name, so both methods must keep the same
 * order.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class HistogramBucketConverter implements Converter
{
	public void marshal( final Object value, final HierarchicalStreamWriter writer, final MarshallingContext context )
	{
		HistogramBucket hb = (HistogramBucket) value;

		writer.startNode( "countInBucket" );
		// The primitive is boxed to a Long here, which unmarshal casts back.
		context.convertAnother( hb.countInBucket );
		writer.endNode();
		writer.startNode( "countInTotal" );
		context.convertAnother( hb.countInTotal );
		writer.endNode();
		writer.startNode( "lowerBound" );
		context.convertAnother( hb.lowerBound );
		writer.endNode();
		writer.startNode( "upperBound" );
		context.convertAnother( hb.upperBound );
		writer.endNode();
	}

	public Object unmarshal( final HierarchicalStreamReader reader, final UnmarshallingContext context )
	{
		HistogramBucket hb = new HistogramBucket();

		// moveDown steps into the next child whatever its name, so the first node is always taken
		// as countInBucket.
		reader.moveDown();
		// The Long is unboxed on assignment, so a null result would throw NullPointerException.
		hb.countInBucket = (Long) context.convertAnother( context, Long.class );
		reader.moveUp();
		reader.moveDown();
		hb.countInTotal = (Long) context.convertAnother( context, Long.class );
		reader.moveUp();
		reader.moveDown();
		hb.lowerBound = (Double) context.convertAnother( context, Double.class );
		reader.moveUp();
		reader.moveDown();
		hb.upperBound = (Double) context.convertAnother( context, Double.class );
		reader.moveUp();

		return hb;
	}

	public boolean canConvert( final Class clazz )
	{
		// Matches the exact class only, so subclasses of HistogramBucket are not handled by this
		// converter.
		return clazz.equals( HistogramBucket.class );
	}
}
