package unnamed;

import java.io.Reader;

/**
 * Where documents are read from on import or written to on export: a file, the clipboard, a
 * collection or an SQL table. The wrapped value is given by each subclass.
 */
public abstract class DocumentSource implements ReadableSource {

	/**
	 * The wrapped value; its type depends on the subclass, and toString formats it for display.
	 */
	protected final Object data;

	protected DocumentSource(final Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Describes this as an export target, for the summary page.
	 */
	public abstract void describe(StringBuilder sb);

	/**
	 * Describes this as an import source, for the summary page.
	 */
	public abstract void describeImport(StringBuilder sb);

	/**
	 * Opens the content for reading; the caller closes the reader.
	 */
	@Override
	public abstract Reader getReader();

	/**
	 * Size of the content, used for progress.
	 */
	@Override
	public abstract long getSize();

	/**
	 * The display name is the same text as toString.
	 */
	public String getName() {
		return toString();
	}

	@Override
	public String toString() {
		return TextUtils.asString(data);
	}
}
