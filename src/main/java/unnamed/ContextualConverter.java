package unnamed;

/**
 * Base for encoders that delegate nested values to a {@link ValueWriter}.
 */
public abstract class ContextualConverter
	extends ScalarEncoder
{
	private ValueWriter adapter;
	final WriterAwareAdapter writer;
	
	/**
	 * Keeps the writer for output helpers and the adapter for nested values.
	 */
	public ContextualConverter(
		WriterAwareAdapter writer,
		ValueWriter adapter)
	{
		this.writer = writer;
		this.adapter = adapter;
	}
	
	protected void writeValue(Object value, StringBuilder sb, ProjectionStyle style) {
		adapter.writeTo(value, sb, style);
	}

	/**
	 * Writes a nested value through the adapter; for writers whose own write method is writeValue.
	 */
	protected void writeChild(Object value, StringBuilder sb, ProjectionStyle style) {
		adapter.writeTo(value, sb, style);
	}
}
