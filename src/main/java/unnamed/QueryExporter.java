package unnamed;

import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.swt.widgets.Shell;

/**
 * Base class for export plugins.
 */
public abstract class QueryExporter {
    
	/**
     * Gets unique name of this export plugin.
     */
    abstract public String getName();
    
    /**
     * Gets which feature the export dialect belongs to, 
     * used to check a valid license was provided. */
    abstract public LicensedFeature getDialect();
    
    /**
     * Called from the field initializer, which runs before any subclass constructor body.
     * Implementations must not depend on subclass fields.
     */
    abstract public ValueWriter createWriter(CodeWriterBase sb);
    
    /**
     * Generates query/driver code. 
     */
    abstract public String generate(QueryDescriptor query);

    public boolean showInShell(Shell shell, boolean forOverflowMenu) {
        return AppLicenseManager.promptForFeature(shell, getDialect(), forOverflowMenu);
    }

    public void register() {
        ExporterRegistry.registerExporter(this);
    }
    
    /**
     * Holds the generated text until takeOutput reads and clears it.
     */
    private StringBuilder buffer = new StringBuilder();
    private CodeWriter writer = new CodeWriter();
	/**
	 * Built from the shared writer, so encoded values and exporter text share indentation, line
	 * numbers and imports.
	 */
	private ValueWriter adapter = createWriter(writer);
    
    protected void write(String text) {
    	// forward to string-builder wrapper
    	writer.write(buffer, text);
    }
    
    protected void addImport(String package_) {
    	// forward to string-builder wrapper
    	writer.addImport(package_);
    }
    
    protected void addStaticImport(String package_) {
    	// forward to string-builder wrapper
    	writer.addStaticImport(package_);
    }
    
    protected void indent() {
    	// forward to string-builder wrapper
    	writer.indent();
    }
    
    protected void outdent() {
    	// forward to string-builder wrapper
    	writer.outdent();
    }
    
    protected void endLine() {
    	// forward to string-builder wrapper
    	writer.flushLine(buffer);
    }
    
    protected int getLineNumber() {
    	// forward to string-builder wrapper
    	return writer.getLineNumber();
    }
    
    protected String getNewLine() {
    	return writer.getNewLine();
    }
    
    /**
     * Constructs a string by passing imports to a function.
     */
    protected String joinLines(Function<String, String> lineFn) {
    	// Applies the function to each import in sorted order and ends every result with a
    	// platform newline. With no imports it returns "".
    	return writer.sortedImports().reduce("", (buf, imp) -> buf + lineFn.apply(imp) + writer.getNewLine());
    }
    
    protected Stream<String> sortedStaticImports() {
		return writer.sortedStaticImports();
	}
        
    /**
     * Gets currently buffered output (and clears the input buffer).
     */
    protected String takeOutput() {
    	// Only the text buffer is cleared. Imports, indentation and the line count stay in the
    	// writer.
    	final String result = buffer.toString();
    	buffer.setLength(0);
    	return result;
    }
    
    protected void writeValue(Object value) {
    	adapter.writeTo(value, buffer, ProjectionStyle.NONE);
    }
	
	protected void writeValueWith(Object value, ProjectionStyle style) {
    	adapter.writeTo(value, buffer, style);
    }
	
	protected void writeHeader(String x) {
		write(x + " Created with DocBench, the IDE for MongoDB - https://docbench.example/");
        endLine();
	}
}
