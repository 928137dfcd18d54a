/*
 * An adapter base that forwards import, queued-text, line-end and line-number calls to its output,
 * which must be a CodeWriter or the cast fails. isContainerValue is true only for values whose
 * class has an iterable factory and that hold at least one element. register and registerEncoder
 * both simply call registerSerializer.
 */
package unnamed;

/**
 * Integrates {@link AdapterBase} and {@link CodeWriter}.
 */
public abstract class WriterAwareAdapter extends AdapterBase {	
	protected boolean isContainerValue(Object value) {
		// value must be non-null, because getClass is called on it.
		IterableWrapperFactory adapter = IterableWrapperFactories.getAdapter(value.getClass());
		return adapter != null && adapter.wrap(value).getSize() > 0;
	}
	
	protected void addImport(String package_) {
    	((CodeWriter)getOutput()).addImport(package_);
    }
	
	protected void addStaticImport(String package_) {
    	((CodeWriter)getOutput()).addStaticImport(package_);
    }
	
	protected void enqueueText(String text) {
    	((CodeWriter)getOutput()).enqueueText(text);
    }
	
	protected void flushLine(StringBuilder buffer) {
    	((CodeWriter)getOutput()).flushLine(buffer);
    }
	
	protected int getLineNumber() {
    	return ((CodeWriter)getOutput()).getLineNumber();
    }

	protected void register(Class<?> type, ScalarEncoder<?> encoder) {
		registerSerializer(type, encoder);
	}

	protected void registerEncoder(Class<?> type, ScalarEncoder<?> encoder) {
		registerSerializer(type, encoder);
	}
}
