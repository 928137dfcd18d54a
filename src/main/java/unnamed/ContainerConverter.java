/*
 * Base for converters of container values. It keeps the writer and the IterableWrapperFactory it
 * is given, and uses that factory to wrap values as SizedIterable. A null factory makes
 * construction throw a RuntimeException naming the concrete class.
 */
package unnamed;

/**
* Base for encoders that encode collections of data.
*/
public abstract class ContainerConverter
	extends ContextualConverter
{
	private IterableWrapperFactory containerAdapter;
	final WriterAwareAdapter writer;
	
	public ContainerConverter(
		WriterAwareAdapter writer,
		ValueWriter adapter, 
		IterableWrapperFactory containerAdapter)
	{
		super(writer, adapter);
		this.writer = writer;
		if(containerAdapter == null)
			throw new RuntimeException("no container adapter exists for " + this.getClass());
		
		this.containerAdapter = containerAdapter;
	}
	
	protected SizedIterable findContainer(Object obj) {
		return containerAdapter.wrap(obj);
	}
}
