/*
 * Tracks the layout of generated code while the caller supplies the StringBuilder. write appends
 * text and turns each '\n' into flushLine, which appends any queued text, the platform newline and
 * the current indentation, then resets column and increments lineNumber. Indentation is a stack of
 * absolute widths: indent and indentToColumn push onto it, and outdent pops back to the previous
 * width. Import and static-import names are kept in sets, so duplicates collapse, and they are
 * read back in sorted order.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes code text to a {@link StringBuilder} and manages indentation, line numbers and imports.
 */
public class CodeWriter extends CodeWriterBase {
	@Override
	public String getNewLine() {
		return String.format("%n");
	}
	
	@Override
	public String getIndentation() {
		return StringUtils.repeat(" ", currentIndent());
	}

	/**
	 * Each entry is an absolute width. An empty stack means 0, and indent adds 4 to the top entry,
	 * so two indents give 8 spaces.
	 */
	private Stack indents = new Stack();
	
	@Override
	public void indent() {
		indents.push(currentIndent() + 4);
	}
	
	@Override
	public void outdent() {
		indents.pop();
	}
	
	@Override
	public void indentToColumn() {
		// Pushes the current column so that later lines align under the current position instead
		// of at a multiple of 4.
		indents.push(column);
	}
	
	private int currentIndent() {
		return indents.empty() ? 0 : (int)indents.peek();
	}

	private int lineNumber = 1;
	private int column = 0;
	
	@Override
	public void write(StringBuilder buffer, String text) {
    	
		int start = 0;
    	// Newline characters are never appended themselves; flushLine writes the platform newline
    	// in their place.
    	for(int i = 0;i < text.length();++i) {
			if(text.charAt(i) == '\n') {
				buffer.append(text.substring(start, i));
				flushLine(buffer);
				
				start = i + 1;
			}
    	}
		
		// append the tail (no further newline was found and start points behind the last one)
		if(start < text.length()) {
			buffer.append(text.substring(start));
			// column counts only the characters after the last newline: writing "ab\ncd" at indent
			// 4 leaves column at 6.
			column += text.length() - start;
		}
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	
	/**
	 * Queued text is appended just before the next newline, so it always lands at the end of the
	 * current line.
	 */
	private Queue pending = new LinkedList<>();
	
	public void enqueueText(String text) {
		pending.add(text);
	}
	
	public void flushLine(StringBuilder buffer) {
		while(!pending.isEmpty())
			buffer.append((String)pending.poll());
		
		buffer.append(getNewLine());
		buffer.append(getIndentation());
		// Indentation is written when the line ends, so a later indent or outdent changes only the
		// line after the next one.
		column = currentIndent();
		++lineNumber;
	}
	
	private Set<String> imports = new HashSet<>();
    
    public void addImport(String package_) {
    	imports.add(package_);
    }
	
	public Stream<String> sortedImports() {
		return imports.stream().sorted();
	}
	
	private Set<String> staticImports = new HashSet<>();
    
    public void addStaticImport(String package_) {
    	staticImports.add(package_);
    }
    
    public Stream<String> sortedStaticImports() {
		return staticImports.stream().sorted();
	}
}
