package unnamed;

/**
 * Writes values into a {@link StringBuilder} and keeps an output
 * object holding the produced column data.
 */
public interface ValueWriter {
	/**
	 * The written text goes into the builder; column structure is read from getOutput afterwards.
	 */
	void writeTo(Object v, StringBuilder builder, ProjectionStyle style);
	String serialize(Object v);
	void setOutput(CodeWriterBase column);
	CodeWriterBase getOutput();
}
