package unnamed;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

public class RewindableCsvReader extends CsvDocumentReader {
	private final ReadableSource source;

    protected long totalSize;

    private Throwable throwable = null;
  
	public RewindableCsvReader(ReadableSource source, CsvOptions options) {
		super(source.getReader(), options);
		this.source = source;
        this.totalSize = source.getSize(); 

	}

	public static RewindableCsvReader fromString(String fn, CsvOptions options) {
		return new RewindableCsvReader(new FileReadableSource(fn), options);
	}

	public static RewindableCsvReader fromCharSequence(String s, CsvOptions options) {
		return new RewindableCsvReader(new CharSequenceReaderSource(s), options);
	}
	/**
	 * Reopen the source and reinitialize. Without override, a source that failed to parse is reopened as raw.
	 */
	public void reinitialize(boolean override) {
		if (!override && isParseError()) {
			reopenAsRaw();
		} else {
	     this.reader = new BufferedReader(source.getReader());
	     init();
		}
	}
	
	/**
	 * Reset the file and create a parser from it
	 */
	public void reset() {
		reinitialize(true);
	}		

	/**
	 * Rewind the file-pointer and keep the current headers
	 */
	@SneakyThrows
	public void rewind() {
		 this.reader = new BufferedReader(source.getReader());
		 // Skipped preamble lines must be consumed before the parser or the fallback reads the
		 // header.
		 skipLines(reader, options.startLine);						
		 List<String> fields = options.skippedFields;
		 if (options.parseError) 
			 setFallbackHeaders();
		 else
			 openParser();	
	     // The previous headers are reapplied after reopening; they replace whatever the reopened
	     // source produced.
	     setHeaders((ArrayList) fields.stream().map(this::normalizeValue).collect(Collectors.toCollection(ArrayList::new)));			
		 // The original list is restored because openParser and setFallbackHeaders overwrite
		 // options.skippedFields.
		 options.skippedFields = fields;		
	}	

	/**
	 * Reset file pointer and opens current file as raw file
	 */
	public void reopenAsRaw()
	{
        this.reader = new BufferedReader(source.getReader());
        setParseError(true);
		skipLines(this.reader, this.options.startLine);		
		setFallbackHeaders();
	}	

	@Override
	public void init() {
		try {
			this.reader = new BufferedReader(source.getReader());
			skipLines(this.reader, this.options.startLine);
			 openParser();
		} catch (Throwable e) {
			 // The reader is opened again because the failed parser may already have consumed
			 // input.
			 this.reader = new BufferedReader(source.getReader());	
			 skipLines(this.reader, this.options.startLine);		
			 setFallbackHeaders();
	         // Save exception as throwable object
		     this.throwable = e;
		     // We have duplicated headers
		     // Lets detect column headers and inform users
		     if (e.getMessage().startsWith("The header contains a duplicate name"))
		    	 this.throwable = new Exception(formatDuplicateHeaderMessage(e.getMessage()), e);
		     assert (isParseError());
		   }
	}
	
		/**
		 * Init stage. Opens parser if necessary.
		 * 
		 * @param override - if true, file is reopened as parser file.
		 */
		public void init(boolean override) {
			// Without override, a source already known to fail parsing is kept in raw mode and not
			// parsed again.
			if (!override && options.parseError) {
				skipLines(reader, options.startLine);
				 setFallbackHeaders();
			} else {
				init();
			}
		}

	private static void skipLines(BufferedReader reader, int linesToSkip) {
		if (linesToSkip  > 0) 
		  reader.lines().limit(linesToSkip).forEach((r)->{});						 					
	}		

	private String formatDuplicateHeaderMessage(String err) {		 
		StringBuilder sb = new StringBuilder();			  
		// The name is taken between the first quote and " in [", minus one character.
		String headerName = err.substring(err.indexOf("\"") + 1, err.indexOf(" in [")-1).trim(); 
		List<String> headerArray = Arrays.asList(err.substring(err.indexOf("in [") + 4, err.lastIndexOf("]") - 2).split(","));
		List<Integer> occurencies = new ArrayList<>();
		for (int j = 0; j < headerArray.size(); ++j) {
			if (headerName.equals(((String)headerArray.get(j)).trim())) {
				// Column positions are reported starting at 1.
				occurencies.add(j+1);
			}
		}				  
		if (occurencies.size() > 0) {
			sb.append(err.substring(0, err.indexOf("in [") + 3).replaceFirst(":", ""));					
			sb.append("columns: [");
			for (Integer i : occurencies) 
				sb.append(i).append(", ");			 
			sb.delete(sb.length() - 2, sb.length());
			sb.append("]");
				return sb.toString();					
		} else 
			return err;		 
		}  

	/**
	 * @return Throwable object.
	 */	
	public Throwable getThrowable() {
		return this.throwable;
	}
	
	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}	
	
	

}
