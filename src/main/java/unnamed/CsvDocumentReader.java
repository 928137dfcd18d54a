package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.math3.util.Pair;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.joda.time.DateTime;

public class CsvDocumentReader {

    protected final CsvOptions options;	
	
	private CSVParser parser;

	protected CSVFormat format;

	protected BufferedReader reader;

	private int headerCount;

	// List of the headers in the file
	private List<String> headers = null;

	// List of pending CSVRecord object
	private List<CSVRecord> pendingRecords = new ArrayList<>();

	// Position in the input of the last imported data
	private long offset;

	// Hashmap to indexes of array objects.
	private Map<String, Map<Integer, Integer>> arrayHeaderIndex;

	public void setHeaders(ArrayList<String> headers) {
		this.headers = headers;
		this.headerCount = headers.size();
	}

	public List<String> getHeaders() {
		return headers;
	}

	public void setParseError(boolean parseError) {
		this.options.parseError = parseError;
	}

	public CsvDocumentReader(Reader reader) {
		this(reader, new CsvOptions());
	}

	public boolean isParseError() {
		return options.parseError;
	}
	public CsvDocumentReader(Reader reader, CsvOptions options) {
		this.reader = new BufferedReader(reader);
		this.options = options;

	}

    /**
	 * Open parser and read headers
	 */
	protected void openParser() throws IOException {
		// The flag is set first and cleared only after the headers have been read, so any
		// exception on the way leaves the reader in raw-line mode.
		options.parseError = true;
		pendingRecords.clear();
		format = CSVFormat.DEFAULT 
			.withDelimiter(options.delimiter) 
			.withQuote(options.encapsulator); 
		if (options.escapeControlChars) 
			format = format.withEscape('\\');
		if (!options.noHeader)
			format = format.withHeader();
	    parser = new CSVParser(reader, format);
	    readHeaders();
			options.parseError = false;
	}


    /**
	 * Set fallback header. If not using header row , it appears as Field_0
	 * otherwise it appears as the first row.
	 */
	protected void setFallbackHeaders() {
		options.parseError = true;
		options.parseError = true;
		pendingRecords.clear();
		// In fallback mode each raw line becomes one value under a single header column.
		headerCount = 1;
		headers = new ArrayList<>();
		
		if (options.noHeader)
			headers.add("Field_" + 0);
		else {
			// Read the first line and use it as the header
			// the file parser failed!
			List<String> firstLine = this.readLines(1);
			// This throws IndexOutOfBoundsException when no line is left to read, because the
			// header line is then missing.
			headers.add(firstLine.get(0));
		}
		options.skippedFields = headers;
	}

	@SneakyThrows
	public void init() {
		 pendingRecords.clear();
		// The parser reads ahead, so the fallback rereads the input from the marked start.
		reader.mark(1 << 20);
		try {
			openParser();
		} catch (IOException e) {
			reader.reset();
			setFallbackHeaders();
		}
	}
 
	@SneakyThrows
	private void readHeaders() {
		assert ((parser != null) && (format != null) && (reader != null));
	   
		if (options.noHeader) {
			// Build header list ourselves
		try {
			// With no header row the first data row is consumed only to learn the column count; it
			// is kept in pendingRecords so run() and the read methods still import it.
			CSVRecord first = parser.iterator().next(); // Read first line
			pendingRecords.add(first);
			headerCount = first.size();
				headers = new ArrayList<>(headerCount);
			for (int i = 0; i < headerCount; ++i)
				headers.add("Field_" + i);
		} catch (NoSuchElementException e) {
			// An empty input becomes an IOException, which init() turns into the single-column
			// fallback headers.
			throw new java.io.IOException(e);
		}
		} else {
			Map<String, Integer> temp = parser.getHeaderMap();
		if (null == temp)
			throw new java.io.IOException("Cannot parse header");
		headerCount = temp.size();
			headers = new ArrayList<>(headerCount);
		 Iterator<Map.Entry<String, Integer>> iterator = temp.entrySet().iterator();		
		 while (iterator.hasNext()) {
		        Map.Entry<String, Integer> element = iterator.next();
		        String key = normalizeValue(element.getKey());
		        // The header map's value is the column position, so each name is inserted at its
		        // own index; this relies on the map being iterated in column order, otherwise
		        // add(index, ...) can throw for an index beyond the current size.
		        headers.add(element.getValue(), key);	        		            		
			}
		 // Array detection runs only when headers come from the file; the generated Field_i names
		 // contain no dots, so they would never form arrays.
		 arrayHeaderIndex = buildArrayIndexMap(headers); 
		}
		
		assert (null != headers);
		options.skippedFields = headers;
	}

    @SneakyThrows
    public void run() {
		assert (null != headers);
		int fail = 0;
		// After a parse error there is no usable parser, so the input is imported line by line and
		// nothing is pending.
		if (options.parseError) {
			assert (pendingRecords.isEmpty());
			importRawLines();
			return;
		}
		// First handle any pending records
		for (CSVRecord record : pendingRecords) {
			try {
				if (Thread.currentThread().isInterrupted())
					throw new InterruptedException("CSV document importer is interrupted");
				importRecord(record);
			} catch (InterruptedException e) {
				throw e;
			} catch (Exception e) {
				++fail;
			}
		}
		pendingRecords.clear();
		// Do the records in the regular way
		for (CSVRecord record : parser) {
			try {
				importRecord(record);
			} catch (Exception e) {
				if (e instanceof InterruptedException)
					throw e;
				++fail;
				// Ignore.
			}
		}
	}
 
	
	/**
	 *  Raw import: no headers
	 */
	public void importRawLines() {
	
		try {
			String line;
			while ((line = this.reader.readLine()) != null) { 
				DocumentNode doc = new DocumentNode();
				putValue(doc, (String) headers.get(0), line);
                // Move and tell listeners to import object
				onDocument(doc);
				// The offset counts characters without the line terminator, so it can lag behind
				// the true input position.
				offset += line.length();				
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

	}	
 

	/**
	 * Import a record and tell world about it via onDocument()
	 */
	void importRecord(CSVRecord record) {
		DocumentNode doc = parseRecord(record);	
		// The offset is recorded before listeners run, so a listener that throws still leaves the
		// offset past this record.
		offset = record.getCharacterPosition();
			onDocument(doc); // Move and tell listeners to import object
	}
	
	/**
	 * Parse character values and builds bson object.
	 */	
	@SuppressWarnings("unchecked")
	DocumentNode parseRecord(CSVRecord record) {
		DocumentNode doc = new DocumentNode();
		   
		for (int i = 0; i < headerCount; ++i) {
			// Skip excluded or skipped columns
			if ((options.arrayFlags != null) && (options.arrayFlags[i]))
				continue;
			if ((options.fieldFlags != null) && options.fieldFlags[i])
				continue;
			// A short record is not an error; missing trailing columns are handled as empty values
			// by the policy.
			if (i >= record.size()) {
				// Record is shorter than the header: the empty value policy decides
				options.emptyFieldStrategy.apply(headers, doc, i);
				continue;
			}
	        // Is the value empty?
			if (record.get(i).isEmpty() && (options.emptyFieldStrategy == EmptyValuePolicy.EXCLUDE)) 
				continue;
			
			String key = (String) headers.get(i);
			// Handle value differently if it is an array entry...
			if (options.noArrays  || !isArrayField(key)) {				
			    // Store and handle values and jsonParse it if necessary
			    putValue(doc, key, normalizeValue(record.get(i)));			    			
			}
			else {
			   putRecordValue(doc, key, record);
			}
		   }
		
		// Element slots for all array indices are created up front, so slots whose columns
		// produced nothing have to be pruned afterwards.
		if (!options.noArrays)
		        removeEmptyArrays(doc);
		   return doc;
	 
	}
	
	/*
	 * Safe parsing: it always returns a document; on failure the document holds an error field
	 */
	
	DocumentNode parseRecordSafe(CSVRecord record) {
		DocumentNode doc;		
		try {
			doc = parseRecord(record);
		} catch (Exception e) {
			doc = new DocumentNode();
		    doc.add((new Field2("error", BsonType.STRING, e.getLocalizedMessage() + "\nThe document will ignored during import")));
		}
		return doc;
	}
  
	/**
	 * Check if a specific header is an array type
	 */
	private boolean isArrayField(String field) {
		 // "a.0.b" has the parents "a" and "a.0"; the field counts as an array entry when any of
		 // them is a known array path.
		 Collection<String> parents = getParentPaths(field); // Retrieve parent names
		 Set<String> parentSet = parents.stream().collect(Collectors.toSet());
		   if ((arrayHeaderIndex != null) && !parentSet.isEmpty()) {				
			   parentSet.retainAll(arrayHeaderIndex.keySet().stream().collect(Collectors.toList()));					
				if (parentSet.isEmpty())
					return false;
				else
					return true;
			}
		   return false;   
	}
	
	/**
	 * Check if a path is a known array path
	 */
	private  boolean isArrayPath(String path){		
		if (arrayHeaderIndex == null){
			return false;
		}else {
			return arrayHeaderIndex.containsKey(path);							
	    }
	}
	
	// Hook for subclasses, called for every parsed document
	protected void onDocument(DocumentNode document) {
	}
   
	/**
	 * PutRecord Value
	 * 
	 * Stores a single  value. Used with fields that contain an array value.
	 * 
	 * @param doc - Document to put the value to
	 * @param key - Path of the value
	 * @param record - CSV Record 
	 */
	void putRecordValue(DocumentNode doc, String key, CSVRecord record) {
		assert (doc != null);
		ContainerNode br = doc;		
		String[] parts = key.split("\\."); // Split the path
		// Create all object or array as needed
		for (int j = 0; j < parts.length - 1; ++j) {
			String part = parts[j];
			Field2 ne = br.getChild(part); // Follow the path
			
			// This is the path up to and including the current part, the form in which
			// arrayHeaderIndex keys are stored.
			String path = joinPath(parts, 0, j);
			if (ne == null) {
				if (isArrayPath(path)) {
					// The array is presized to the number of indices seen in the headers, for
					// example three for a.0, a.1 and a.2.
					int size = arrayHeaderIndex.get(path).size();
					ne = new ArrayNode(part,size);
				}
					else
						ne = new ObjectNode(part);
					// Add object...
					if ( br instanceof ObjectNode) {
					   ((ObjectNode)br).add(ne);
                    } else if (br instanceof ArrayNode) {
                		((ArrayNode)br).put(part, ne); 
				}
			}
			// A child that already exists as an object under an array, but whose path is itself an
			// array, is replaced with an array node.
			if ((br.getType() == BsonType.ARRAY) && isArrayPath(path) && (ne.getType() == BsonType.OBJECT)) {
				int size = arrayHeaderIndex.get(path).size();
				ne = new ArrayNode("placeholder",size);
				((ArrayNode)br).put(part, ne); 
			}
			if (ne.getType() == BsonType.ARRAY) 
				br = (ArrayNode)ne; // Move down the path
	        else if (ne.getType() == BsonType.OBJECT) {
	        	br = (ObjectNode)ne; // Move down the path
			}	else {
				throw new RuntimeException("Logic error: unexpected child element type " + ne.getType());
			}	
		}
		if (br != null) {		
			   String field = parts[parts.length - 1]; // Get field name
		    	
		    	// The field is the name of the element
		    	String sv = normalizeValue(record.get(key));
			    BsonType type = BsonType.STRING;
			    Object o = sv;
			    if (options.fieldSpecs != null) {
					int index = headers.indexOf(key);
					Optional<Pair<BsonType, Object>> opt = parseValueOrEmpty(options.fieldSpecs[index], sv, options.emptyFieldStrategy);
					if (!opt.isPresent())
						return;
					else {
						type = opt.get().getFirst();
						o = opt.get().getSecond();
					}
				}
					if (br.getType() == BsonType.OBJECT) {	
						// If not an array, store the value in an object node
						(( ObjectNode ) br).add(new Field2(parts[parts.length - 1], type, o));							
					}
					else if ((br.getType() == BsonType.ARRAY)) {	
						String parent =	joinPath(parts, 0, parts.length-2);
					   	// The last path segment must be numeric here; a non-numeric segment throws
					   	// NumberFormatException, which run() counts as a failure.
					   	int i = Integer.parseInt(field);
					   	i = arrayHeaderIndex.get(parent).get(i); // Get index of field
						((ArrayNode)br).put(field, new Field2("irrelevant", type, o));
						
					}
						
        }
	}
	
	/**
	 * Put a single value. Objects are created as needed.
	 *
	 * @param doc - object to build on
	 * @param key - the key path of the jsonParse
	 * @param sv  - the value to be stored
	 */

	void putValue(DocumentNode doc, String key, String sv) {
		assert (doc != null);
		// Create bson value and parse it as necessary
		BsonType type = BsonType.STRING;
		Object o = sv;
		
		if (options.fieldSpecs != null) {
			assert (headers != null);
			int index = headers.indexOf(key);
			// Keys that are not headers are dropped silently when column types are configured.
			if (index == -1)
				return;
			// An empty string goes to the empty-value policy and a non-empty one to type parsing;
			// an empty Optional means the field is omitted.
			Optional<Pair<BsonType, Object>> opt = parseValueOrEmpty(options.fieldSpecs[index], sv, options.emptyFieldStrategy);
			if (!opt.isPresent())
				return;
			type = opt.get().getFirst();
			o = opt.get().getSecond();
		}
		// See if we have JSONified our document
		if (!key.contains(".")) {
			// No, its a simple key
			doc.add(new Field2(key, type, o));			
	   	} else if (options.parseError) {
	   		// A dotted key with fallback headers is stored flat under one name instead of being
	   		// expanded into nested objects.
	   		key = key.replaceAll("\\.", "_"); // Replace '.' with '_'
            doc.add(new Field2(key, type, o));
		} else {
			// Need to parse JSONify key path
			String[] parts = key.split("\\.");
			ObjectNode br = doc;
			// Create all embedded objects as needed
			for (int j = 0; j < parts.length - 1; ++j) {
				String part = parts[j];
				// See if current field exists...
				Field2 ne = br.getChild(part);
				if (ne == null) {
					// No, create it and add to br document
					ne = new ObjectNode(part);
					br.add(ne);
				}
				// This fails when a header such as "a" already holds a scalar and "a.b" tries to
				// nest under it.
				if (!(ne instanceof ObjectNode))
					throw new IllegalArgumentException("Cannot create JSON");
				br = (ObjectNode) ne;
			}
	        if (br != null)
				// Add bson element to embedded document
				br.add(new Field2(parts[parts.length - 1], type, o));
			}
	}
		
	// ---------------------------------------------------------
	// ARRAY-HANDLING VALIDATION LOGIC
	// ---------------------------------------------------------
	
	/**
	 * Builds array index map. A parent path is an array when its children are numbered contiguously from 0.
	 */
	protected static Map<String, Map<Integer, Integer>> buildArrayIndexMap(List<String> headers) {
		Map<String, Map<Integer, Integer>> arrayIndexMap = new HashMap<>(); 
		for (String header : headers) {
			// Get Parent paths
		   Collection<String> parents = getParentPaths(header);
		   if (parents.isEmpty())
			   continue;
		   for (String parent : parents) {
			   // If we processed our parent. Ignore it.
			   if (arrayIndexMap.containsKey(parent))
				   continue;

			   // Once a parent has been checked it is never checked again; invalid parents are
			   // checked again for every header that has them.
			   Map<Integer, Integer> indexMap = collectIndices(parent, headers);			   
			   // Check if array is valid
			   if (isContiguousIndexMap(indexMap))
				   // Its valid and ready to go
				   arrayIndexMap.put(parent, indexMap);
		   }
		}
		return arrayIndexMap;
	}	
	
	/**
	 * Check that no header starts or ends with a dot, is repeated, or is also a parent path of another header.
	 */
	protected static boolean hasNoConflictingPaths(List<String> headers) {
		if (headers == null)
			return true;
		
		Set<String> paths = new HashSet<>();
		Set<String> parents  = new HashSet<>();		
		for (String header: headers) {
			if (header.endsWith(".") || header.startsWith(".")) {
				return false; // Invalid path
			}
			// "a.b" after "a" is rejected here, and "a" after "a.b" is rejected by the parents
			// set.
			if (parents.contains(header) || paths.contains(header)) {
				return false; // Invalid path
			}
			Collection<String> parentPaths = getParentPaths(header);
			for (String parent: parentPaths) {
				if (parent.endsWith(".")) {
					return false;
				}
				if (paths.contains(parent)) {
					return false; // Invalid path
				}
				parents.add(parent);				
			}
			paths.add(header);
		}
		return true;
	}
	
	/**
	 * Maps each numeric child index of the parent path to the column of its header.
	 */
	protected static Map<Integer, Integer> collectIndices(String parent, List<String> headers) {
		int i = 0;
		HashMap<Integer, Integer> indexMap = new HashMap<>();
		// Group 2 captures the first path segment after the parent: for parent "a" and header
		// "a.12.x" it is "12".
		Pattern pattern = Pattern.compile("(^)([^\\.]+)(\\.|$)");
		for (String header : headers) {
			try {
				if (header.startsWith(parent + ".") && header.length() > parent.length()) {
					String value = header.substring(parent.length() + 1, header.length());
					Matcher matcher = pattern.matcher(value);
					if (matcher.find()) {
						int order = Integer.parseInt(matcher.group(2));
						indexMap.put(order, i);
					}
				}
			} catch (java.lang.NumberFormatException nf) {
				// One non-numeric child segment disqualifies the whole parent as an array.
				return new HashMap<>();
			}
			// The counter advances for every header, so the stored values are column positions,
			// not positions among matching headers.
			++i;
		}
		return indexMap;
		
	}
	
	protected static Boolean isContiguousIndexMap(Map<Integer, Integer> indexMap) {
		if (indexMap == null || indexMap.size() == 0)
			return false; 
		Set<Integer> keys = indexMap.keySet();
		// The keys must be exactly 0 to size-1; {0,2} fails because index 1 is missing.
		for (Integer i=0; i < keys.size(); ++i ) {
			if (!keys.contains(i))
				return false;
		}
		 return true;
	}
	
	protected static Collection<String> getParentPaths(String path) {
		ArrayList<String> parents = new ArrayList<>();
		for (int i=0; i < path.length(); ++i) {
		   if (path.charAt(i) == '.')
		      parents.add(path.substring(0, i));		   
		}
		return parents;
	}
	
	/**
	 * Join the path with "." starting from a given index to a specific index in the array
	 */
    static String joinPath(String[] parts, int start, int end) {
        // Both ends are inclusive: joinPath({"a","b","c"},0,1) gives "a.b".
        String value = ""; 
        if (end >= parts.length)
        	throw new IndexOutOfBoundsException("Array is smaller than end index");
    	for (int i=start; i < end; ++i) {
    		value = value + parts[i] + ".";
    	}
    	value = value + parts[end];
    	return value;
    }
   
	
	
	/**
	 * Reads the next number of raw rows 
	 */
	
 
    public List<List<String>> readRawRows(int count) {
    	ArrayList<List<String>> rawRows = new ArrayList<>();
    	if (options.parseError) {
    		List<String> lines = readLines(count);
    		lines.forEach((String line)->{ ArrayList<String> row = new ArrayList<>(); row.add(line); rawRows.add(row);});
    		return rawRows;
    	} else {
    	List<CSVRecord> records = new ArrayList<>(pendingRecords);
    	pendingRecords.clear();
    	int i = 0;
    	for (CSVRecord rec : parser) {
    		records.add(rec);
    		// Pending records are taken in full before the count is applied, so more than count
    		// rows can be returned.
    		if (++i == count)
    			break;
    	}

    	records.forEach((CSVRecord rec)->{
    		ArrayList<String> rs = new ArrayList<>();
    		rec.forEach((String field)->{rs.add(field);});
    		rawRows.add(rs);
    	});
    	return rawRows;
	}
}
	
	/**
	 * Read a certain number of documents
	 */
	
	List<DocumentNode> readDocuments(int count) {	
		if (options.parseError)
   			return readRawDocuments(count);
		List<DocumentNode> docs = new ArrayList<>();
		int i = 0;
		for(CSVRecord rec : pendingRecords) {
			docs.add(parseRecordSafe(rec));
			if (++i == count)
    			break;
		}
		pendingRecords.clear();
		if (i != count)
		for (CSVRecord rec : parser) {
			docs.add(parseRecordSafe(rec));
			if (++i == count)
    			break;
		}
		return docs;
	}
	
	/**
	 * Read a number of raw documents
	 */
	public List<DocumentNode> readRawDocuments(int count) {
		ArrayList<DocumentNode> docs = new ArrayList<>();
		assert (pendingRecords.isEmpty());		
		this.reader.lines().limit(count).forEach((String line)->{DocumentNode doc = new DocumentNode(); putValue(doc, (String)headers.get(0), line); docs.add(doc);});
		return docs;		
	}
	
	/**
	 * Read the next count of row-lines
	 */
    @SneakyThrows
    public List<String> readLines(int count) {

			ArrayList<String> rte = new ArrayList<>();
			int counter = 0;
			String line;
			    // The counter is incremented before the read is tried, so at most count lines are
			    // read; a count of zero reads none.
			    while (counter ++ < count && (line = reader.readLine()) != null) {
			    	rte.add(line);
			}
		return rte;
	}


	/**
	 * Parse a string into a value of the given type; falls back to a string if parsing fails
	 */
	public static  Pair<BsonType, Object> parseTypedValue(BsonType type, String sv) {
		try { 
		   if (type == BsonType.NUMBER)
			    return new Pair(BsonType.NUMBER, Double.parseDouble(sv));
		   else if (type == BsonType.NUMBER_INT)
			    return new Pair(BsonType.NUMBER_INT, Integer.parseInt(sv));
		   else if (type == BsonType.NUMBER_LONG)
			    return new Pair(BsonType.NUMBER_LONG, Long.parseLong(sv));
		   else if (type ==  BsonType.NUMBER_DECIMAL)
				    return new Pair(BsonType.NUMBER_DECIMAL, Decimal128.parse(sv));
		   else if (type == BsonType.BOOLEAN)
			    return new Pair(BsonType.BOOLEAN, Boolean.parseBoolean(sv));
		   else if (type == BsonType.DATE) {
			   // A date that cannot be parsed is kept as a string rather than dropped.
			   DateTime dateTime = ShellJsonParser.parseAnyDateTime(sv);
			   if (dateTime == null)
			       return new Pair(BsonType.STRING, sv);
			   else
				  return new Pair(BsonType.DATE, new Date(dateTime.getMillis()));
		   } else if (type == BsonType.OBJECT_ID) {
			    return new Pair(BsonType.OBJECT_ID, new ObjectId(sv));				   
		   } else {
			   return new Pair(BsonType.STRING, sv);
		   }
		   }   catch (Exception e) {
			   return new Pair(BsonType.STRING, sv); 
		   }
		}

	public static Optional<Pair<BsonType, Object>> parseValueOrEmpty(BsonType type, String sv, EmptyValuePolicy emptyPolicy) {
		if (sv.isEmpty())
			 return emptyPolicy.resolveEmpty();
		else 
			return Optional.of(parseTypedValue(type, sv));
	}
    
	
	/**
	 * Check if there is an array structure that is completely empty
	 * @param doc - Document to check for empty arrays
	 */
	private void removeEmptyArrays(DocumentNode doc) {
		ContainerNode br = doc;
		if (this.arrayHeaderIndex == null)
			return;
		// Get map keys...
		Iterator<Map.Entry<String, Map<Integer, Integer>>> iterator = this.arrayHeaderIndex.entrySet().iterator();		
		while (iterator.hasNext()) {
			br = doc;
			Map.Entry<String, Map<Integer, Integer>> element = iterator.next();
			String key = element.getKey();
			// Split path and move to the right location
			String[] parts = key.split("\\.");
			for (int i = 0; i < parts.length; ++i) {			
				Field2 ne = br.getChild(parts[i]);
				// A missing array path ends the whole cleanup, so arrays on later map entries are
				// left as they are.
				if (ne == null)
					return;
				if (ne.getType() == BsonType.ARRAY)
					 br = (ArrayNode)ne; // Move down the path
			     else if (ne.getType() == BsonType.OBJECT) {
			    	 br = (ObjectNode) ne;
				}	else {
					throw new RuntimeException("Logic error");
				}
			}
			assert (br instanceof ArrayNode);
			ArrayNode an = (ArrayNode) br;
			int length = (element.getValue()).size();
			// After a removal the index and the length both step back, so the element that shifted
			// into the slot is checked too.
			for (int i = 0; i < length; ++i) {
				// Loop through array and remove all empty children
				Field2 field = an.getElement(i);
				if ((field instanceof ObjectNode) && !field.hasChildren()) {
					an.removeElement(i);
					--i;
					--length;
				}
			}
		}
	}
	

	// ---------------------------------------------------------
	// TYPE DETECTION STATIC FUNCTIONS
	// ---------------------------------------------------------	
	
	/**
	 * Guess if array is a date array. Currently it uses Joda time library for parsing.
	 */
	private static boolean isDateArray(String[] arr) {	
 		int j = 0;
  	  
		   try {
		   for (int i=0; i < arr.length; ++i) {
		 	   // Empty cells are ignored; an all-empty column is not treated as dates, because at
		 	   // least one value must parse.
		 	   if (arr[i].isEmpty()) 
		 		   continue;		    
		 	   DateTime dateTime = ShellJsonParser.parseAnyDateTime(arr[i]);
		 	   ++j;
		 	   if (dateTime == null)
		 		   return false;		 	   
		   }
		 			   
		   // Reject if nothing has been parsed
		   if (j == 0)
			   return false;
		   else
			   // Looks like a dates array...
		       return true;
		   
	   } catch (java.lang.NumberFormatException nf) {
		   return false;
	   }
	}


	/**
	 * Use NumberDetector.detect(arr) to determine numeric type.
	 */
	public static Optional<BsonType> detectNumeric(String[] arr) {
		return NumberDetector.detect(arr).map(NumberDetector::toBsonType);
	}

	private static boolean isObjectIdArray(String[] arr) {
		 int j = 0;
		   // Check for Object Id list
		   for (int i=0; i < arr.length; ++i) {
		 	   if (arr[i].isEmpty()) 
		 		   continue;
		 	   try {
		 		   new ObjectId(arr[i]);
		  		   ++j;
		 	   } catch (IllegalArgumentException ie) {
		 		  return false; // new ObjectId will throw IllegalArgument if invalid
		 	   }
		   }		   
		   return (j == 0) ? false : true;		    	   		
	}
	
	private static boolean isBooleanArray(String[] arr) {
		int j = 0;
 	    // Check for boolean array
 	   for (int i=0; i < arr.length; ++i) {
		   if (arr[i].isEmpty()) 
			   continue;
		   if ((!arr[i].toLowerCase().equals("false") && 
			   !arr[i].toLowerCase().equals("true"))) {
			   return false;
		   }
		   ++j;
 	   }
 	   return (j == 0) ? false : true;	    	   		
		
	}
	
	static BsonType detectType(String valueUnderCursor[]) {
		// Detection order matters: numeric values are tried before dates, so digit-only columns
		// are not classified as dates.
		Optional<BsonType> numericType = detectNumeric(valueUnderCursor);
		if (numericType.isPresent())
			return numericType.get();

		if (isDateArray(valueUnderCursor))
			return BsonType.DATE;

		if (isObjectIdArray(valueUnderCursor))
			return BsonType.OBJECT_ID;

		if (isBooleanArray(valueUnderCursor))
			return BsonType.BOOLEAN;

		// Fallback to string parser
		return BsonType.STRING;
	}
   

    public long getOffset() {
		return offset;
	}
    
	/**
	 * Normalize a value of a field (strip leading and/or trailing whitespace as configured)
	 */
	public String normalizeValue(String v) {
		  if (options.trimLeadingSpaces && options.trimTrailingSpaces)
			  return v.trim();
	  else if (options.trimLeadingSpaces)
		  return TextUtils.stripLeading(v);
	  else if (options.trimTrailingSpaces)
		  return TextUtils.stripTrailing(v);
	  else 
		  return v;	
	}
    
	
}
