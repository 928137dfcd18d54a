/*
 * Turns shell-style extended JSON text into BSON driver objects: documents, lists, Binary,
 * ObjectId, DBRef, CodeWScope, timestamps and the other shell constructors. The entry points
 * (parse, parseDocumentWith, parseInto, and the static parseValue) reset the cursor fields
 * inherited from ShellJsonParser and call parseDocument, which calls readObject. readObject walks
 * nested objects and arrays with an explicit stack of ParseContext entries. readValue pushes a new
 * context for each '{' or '[' and hands every keyword constructor to a matching read* helper. The
 * input, offset, line counters and stack are instance fields that every call rewrites, so one
 * instance holds the state of a single parse at a time. Errors are raised as JsonParseException
 * carrying the offset plus a 1-based line and column.
 */
package unnamed;

import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.BsonBinarySubType;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.BasicBSONList;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

/**
 * Each JsonParseException built here computes its column as offset - lineStart + 1, so lineStart
 * must hold the offset where the current line begins.
 */
public class JsonToBsonParser extends ShellJsonParser {
    /**
     * Open containers, as ParseContext entries; the top entry is the object or list now being
     * filled. readObject records the size on entry, so a nested call such as a DBRef id or a
     * CodeWScope scope pops only the levels it opened.
     */
    protected List stack;
    /**
     * Static and shared by every instance; each UUID reader uses it to turn the 32- or
     * 36-character argument into bytes, and its IllegalArgumentException becomes a positioned
     * parse error.
     */
    protected static DashedUuidConverter hexCodec = new DashedUuidConverter();

    /**
     * Parses a value. It can be any kind
     * 
     * @param input
     * @return
     */
    @SneakyThrows
    public static Field2 parseValue(String input, final boolean preserveLongNumbers) {
        // A null input never reaches the parser; it becomes a NULL-typed field that is still named
        // json.
        if (input == null) {
            return new Field2("json", BsonType.NULL, null);
        }
        // Whitespace-only input gives an empty string value rather than a parse error.
        if (input.trim().isEmpty()) {
            return new Field2("json", BsonType.STRING, "");
        }
        // The text is wrapped as the element list of a one-field document so the document parser
        // can read any bare value or comma-separated values; for example, 1, 2 becomes {"array":
        // [1, 2]}.
        final String fakeFieldName = "array";
        final String start = "{\"" + fakeFieldName + "\": [";
        final String end = "]}";
        final String json = start + input + end;
        try {
            final JsonToBsonParser parser = new JsonToBsonParser();
            final BasicDBObject doc = parser.parseDocumentWith(json, preserveLongNumbers);
            // The parsed document is turned into a Field2 tree under the name json, and the
            // wrapper array is then taken from it by its fake field name.
            final Field2 field = BsonValueFormatter.findKeyPath(doc, "json");
            final ArrayNode array = (ArrayNode) field.getChild(fakeFieldName);
            final Field2 valueNode;
            // A single element is unwrapped: input 5 yields that number node, while 1, 2 keeps the
            // two-element ArrayNode as the result.
            if (array.getElements().size() == 1) {
                valueNode = (Field2) array.getElements().get(0);
            } else {
                valueNode = array;
            }

            // Renamed so callers get a node called json whether it is an element or the whole
            // array.
            valueNode.setName("json");
            return valueNode;
        } catch (final JsonParseException ex) {
            // don't pretend that it start when the array starts but when the
            // user started
            final JsonParseException newException = new JsonParseException(ex.getMessage(), ex.getPosition() - (start.length()), ex.getMode(),
                    ex.getColumn() - start.length());
            // Keeping the original trace points the rethrown exception at the place inside the
            // parser where the error was found.
            newException.setStackTrace(ex.getStackTrace());
            throw newException;
        }
    }

    /**
     * Parses a sequence of JSON documents.
     * 
     * @param input
     *            the input
     * @param pos
     *            the position where to start
     * @param output
     *            the output object to put the values in
     * 
     * @return a pair where the first attribute is the position where the ','
     *         separator is to continue parsing and the second attribute is
     *         whether it was successful
     * @throws JsonParseException
     */
    @SneakyThrows
    public Pair parseInto(final String input, final BasicDBObject output, final int pos, final boolean preserveLongNumbers) {
        // The cursor and line counters restart at zero for the whole string, so line and column
        // figures count from the start of input even when pos is further in.
        this.input = input;
        output.clear();
        offset = 0;
        lineNumber = 0;
        lineStart = 0;

        // Assuming skipTo leaves the cursor at pos, the decrement compensates for readObject,
        // which advances once when it is not standing on '{'. Without it the first character at
        // pos would be skipped.
        this.skipTo(pos);
        this.offset--;
        boolean ok = false;
        try {

            // required is false, so a remainder that holds only whitespace gives null, and the
            // pair then reports false without an error.
            final BasicDBObject doc = this.parseDocument(false, preserveLongNumbers);
            if (doc != null) {
                output.putAll((BSONObject) doc);
                ok = true;
            }
        } catch (final JsonParseException e) {
            // check if this is end of the stream = an unfinished document
            if (this.isEOF()) {
                // An error raised after the input is exhausted counts as an unfinished trailing
                // document and is reported as position -1 with false. Any other parse error
                // propagates unchanged.
                return new Pair(-1, false);
            }

            throw e;
        }
        // The offset after the document is returned so that the next call can resume from there.
        return new Pair(offset, ok);
    }

    /**
     * Parses the input.
     * 
     * @param input
     *            the input text
     * 
     * @return the BasicDBObject corresponding to the input
     * 
     * @throws JsonParseException
     */
    public BasicDBObject parse(final String input) {
        // Unlike parseValue, a null string gives a null document here.
        if (input == null) {
            return null;
        }
        this.input = input;
        // -1 marks a fresh string; readObject turns it into 0 before reading the first character.
        offset = -1;
        lineNumber = 0;
        lineStart = 0;

        return parseDocument(true, false);
    }

    /**
     * Same reset as parse, but the caller chooses whether long numbers are preserved; parseValue
     * relies on this.
     */
    public BasicDBObject parseDocumentWith(final String input, final boolean preserveLongNumbers) {

        this.input = input;
        offset = -1;
        lineNumber = 0;
        lineStart = 0;

        return parseDocument(true, preserveLongNumbers);
    }

    @SneakyThrows
    protected BasicDBObject parseDocument(final boolean required, final boolean preserveLongNumbers) { // required
                                                                                                       // means
                                                                                                       // just
                                                                                                       // spaces
                                                                                                       // allowed
        quoteChar = '\0';
        // Quote, comment and skip flags plus a fresh stack are reset on every call, so nothing
        // left over from an earlier parse on this instance affects the scan.
        inLineComment = false;
        inBlockComment = false;
        skipIgnored = true;
        stack = new ArrayList();
        // Kept in the inherited longNumbers field for the number-reading code to consult.
        this.longNumbers = preserveLongNumbers;

        final int length = input.length();

        // For empty or already exhausted input, a required document becomes an empty one, and an
        // optional one becomes null.
        if (Strings.isNullOrEmpty(input) || isEOF()) {
            // allow for empty input
            return required ? new BasicDBObject() : null;
        }

        Object obj = this.readObject();

        // readObject returns null when only whitespace remains.
        if (obj == null) {
            if (!required) {
                // allow just spaces
                return null;
            }

            obj = new BasicDBObject();
        }

        // ContainerBuilder.build may turn the top-level container into some other object; only a
        // BasicDBObject is accepted as a document, and the error is reported at offset 0.
        if (!(obj instanceof BasicDBObject)) {
            throw new JsonParseException("Document must be of type object", 0, 1, 1);
        }
        final BasicDBObject doc = (BasicDBObject) obj;

        skipWhitespace();

        // In required mode, any non-space text after the top-level document is rejected. For
        // example, {"a": 1}} leaves the second '}' at offset, which raises Orphan character
        // detected. In optional mode that text is left for the caller of parseInto.
        if (required && offset >= 0 && offset < length) {
            throw new JsonParseException("Orphan character detected", offset, lineNumber + 1, offset - lineStart + 1);
        }
        return doc;
    }

    @SneakyThrows
    protected Object readObject() {
        if (offset < 0) { // most of the time will enter the function with the
                          // offset at 0
                          // only when entered with a fresh string offset is -1
            offset = 0;
        }

        // Stack depth on entry. The loop ends once the depth falls back to it, so a call nested
        // inside readDBRef or readCodeWScope returns right after its own closing brace and leaves
        // outer contexts alone.
        final int toTerminate = stack.size();

        if (input.charAt(offset) != '{') {
            advance(); // first time an object is read it will go in with the
                       // offset at '{'
        }

        // Reaching the end here means the remaining text had nothing to parse, which callers read
        // as an absent document.
        if (this.isEOF()) {
            return null;
        }

        skipWhitespace();
        if (this.isEOF()) {
            return null;
        }

        if (input.charAt(offset) != '{') {
            throw new JsonParseException("Expecting an opening '{'", offset, lineNumber + 1, offset - lineStart + 1);
        }

        // The root context has no parent, so its built value survives only through result, which
        // is set when the matching '}' is reached.
        Object result = null;
        result = new BasicDBObject();
        ParseContext parseCtx = new ParseContext((BasicDBObject) result, null, "");
        stack.add(parseCtx);

        advance();
        while (this.isEOF() == false) {
            skipWhitespace();
            // Stops as soon as the context that this call opened has been closed, even if more
            // text follows.
            if (this.isEOF() == true || stack.size() <= toTerminate) {
                break;
            }
            final char c = input.charAt(offset);
            // A '}' closes the top object: the container goes through ContainerBuilder.build, and
            // the built value is put into the parent under the name recorded in the context.
            // readValue already placed the raw container there, so this put overwrites it.
            if (c == '}') {
                // '}' is rejected when the innermost open container is a list; for example, {"a":
                // [1} fails here.
                if (stack.size() == toTerminate || peekContext().container instanceof BasicBSONObject == false) {
                    throw new JsonParseException("Unexpected '}'", offset, lineNumber + 1, offset - lineStart + 1);
                }
                parseCtx = (ParseContext) stack.remove(stack.size() - 1);
                final Object val = ContainerBuilder.build(parseCtx.container);
                if (val != null) {
                    if (parseCtx.parent != null) {
                        parseCtx.parent.put(parseCtx.name, val);
                    }
                    // when there is no further parent store the result in order
                    // to be sure it would not be lost;
                    // necessary for Strings like { "a": 1}}
                    if (stack.size() <= toTerminate) {
                        result = val;
                    }
                }
                advance();
                continue;
            }
            // A ']' only pops the list. The list object was already stored in its parent when it
            // was opened, and it is not passed through ContainerBuilder.
            if (c == ']') {
                if (stack.size() == toTerminate || peekContext().container instanceof BasicBSONList == false) {
                    throw new JsonParseException("Unexpected ']'", offset, lineNumber + 1, offset - lineStart + 1);
                }
                stack.remove(stack.size() - 1);
                advance();
                continue;
            }
            // Commas are counted per container and may never outnumber values. In {"a":1,,} the
            // second comma makes the count 2 against 1 value, which gives Extra comma. A single
            // trailing comma, as in [1,], passes with 1 against 1.
            if (c == ',') {
                final ParseContext ctx = peekContext();
                ctx.commaCount++;
                if (ctx.commaCount > ctx.valueCount) {
                    throw new JsonParseException("Extra comma", offset, lineNumber + 1, offset - lineStart + 1);
                }
                advance();
                continue;
            }

            final BSONObject curr = ((ParseContext) stack.get(stack.size() - 1)).container;
            if (curr instanceof BasicBSONObject) {
                ParseContext ctx = peekContext();
                // Catches a missing separator after a nested container, which readValue does not
                // check. For example, in {"a":{} "b":1} the field b makes valueCount 2 while
                // commaCount + 1 is 1.
                ctx.valueCount++;
                if (ctx.valueCount > ctx.commaCount + 1) {
                    throw new JsonParseException("Missing comma", offset, lineNumber + 1, offset - lineStart + 1);
                }
                final String name = readFieldName();
                // An empty name stores no field and reads no value.
                if (name.isEmpty() == false) {
                    final Object val = readValue(curr, name, ",}");
                    curr.put(name, val);
                }
            } else if (curr instanceof BasicBSONList) {
                ParseContext ctx = peekContext();
                ctx.valueCount++;
                if (ctx.valueCount > ctx.commaCount + 1) {
                    throw new JsonParseException("Missing comma", offset, lineNumber + 1, offset - lineStart + 1);
                }
                final BasicBSONList l = (BasicBSONList) curr;
                // The current size is passed as the key, so a nested container opened for this
                // element knows the index it will occupy when its '}' replaces it.
                final Object val = readValue(l, Integer.toString(l.size()), ",]");
                l.add(val);
            } else {
                // Only object and list contexts are ever pushed, so any other container is
                // reported as an illegal state.
                throw new JsonParseException("Illegal state", offset, lineNumber + 1, offset - lineStart + 1);
            }
        }

        // Input ended while a container was still open; for example, {"a": [1, 2 stops here.
        if (stack.size() > toTerminate) { // no more to read and there is an
                                          // unterminated object or array
            throw new JsonParseException("Unterminated object", offset, lineNumber + 1, offset - lineStart + 1);
        }

        return result;
    }

    private ParseContext peekContext()
            throws JsonParseException {
        // An empty stack means a ',' or closing bracket appeared with no container open.
        if (stack.size() == 0) {
            throw new JsonParseException("Orphan character", offset, lineNumber + 1, offset - lineStart + 1);
        }
        return (ParseContext) stack.get(stack.size() - 1);
    }

    /**
     * Reads a single JSON value.
     * 
     * @param parent
     *            the container where the value should be placed
     * @param key
     * @param validAfter
     *            the characters allowed to follow the value. Empty string means
     *            everything is allowed.
     * @return the JSON value
     * @throws JsonParseException
     */
    @SneakyThrows
    protected Object readValue(final BSONObject parent, final String key, final String validAfter) {
        // Returns null at end of input without error. readObject then stores that null, and its
        // loop ends with Unterminated object.
        skipWhitespace();

        if (this.isEOF()) {
            return null;
        }

        // The start of the value is saved so that Key without a value points to where the value
        // should have begun.
        final int valueStart = offset;
        final int lineNumberValueStart = lineNumber;
        final int lineStartValueStart = lineStart;
        Object value = null;
        char c = input.charAt(offset);

        boolean isNull = false;// an explicit null literal is a value, unlike a
                               // missing one
        if (c == '{') {
            advance();
            value = new BasicDBObject();
            ParseContext ctx = new ParseContext((BasicDBObject) value, parent, key);
            stack.add(ctx);
        } else if (c == '[') {
            advance();
            value = new BasicDBList();
            ParseContext ctx = new ParseContext((BasicDBList) value, parent, key);
            stack.add(ctx);
        } else {
            // The Java-style prefix is dropped, so new Date(0) is read the same as Date(0).
            // Running out of input right after new is an error.
            if (input.startsWith("new", offset)) { // java-style
                offset += "new".length();
                skipWhitespace();
                if (this.isEOF()) {
                    throw new JsonParseException("Unexpected end of JSON text", input.length(), lineNumber + 1, offset - lineStart + 1);
                }
                c = input.charAt(offset);
            }
            // The token is lower-cased, so true, false, null, NaN and Infinity
            // match in any case; the other keywords are matched case-sensitively against the
            // input.
            final String lowerCaseToken = input.substring(offset, Math.min(input.length(), offset + 20)).toLowerCase();
            // The keyword tests run in order on the text at the cursor. Each matches a prefix
            // only, so in trueish the word true is consumed and the follower check below then
            // rejects 'i'.
            if (c == '"' || c == '\'') { // string
                value = readString();
            } else if (input.startsWith("NumberInt", offset)) { // shell style
                value = readNumberInt();
            } else if (input.startsWith("NumberLong", offset)) { // shell style
                value = readNumberLong();
            } else if (input.startsWith("NumberDecimal", offset)) { // shell
                                                                    // style
                value = this.readNumberDecimal();
            } else if (input.startsWith("ObjectId", offset)) { // shell style
                value = readObjectId();
            } else if (input.startsWith("ISODate", offset)) { // shell style
                value = readIsoDate();
            } else if (input.startsWith("Date", offset)) { // shell style
                value = readDate();
            } else if (input.startsWith("LUUID", offset)) {
                value = readLUuid();
            } else if (input.startsWith("CSUUID", offset)) {
                value = readCSUuid();
            } else if (input.startsWith("JUUID", offset)) { // Java-specific
                value = readJUuid();
            } else if (input.startsWith("PYUUID", offset)) {
                value = readPYUuid();
            } else if (input.startsWith("UUID", offset)) { // shell style
                value = readUuid();
            } else if (lowerCaseToken.startsWith("true")) {
                offset += "true".length();
                value = true;
            } else if (lowerCaseToken.startsWith("false")) {
                offset += "false".length();
                value = false;
            } else if (lowerCaseToken.startsWith("null")) {
                offset += "null".length();
                isNull = true;
                value = null;
            } else if (lowerCaseToken.startsWith("nan")) {
                offset += "nan".length();
                value = Double.NaN;
            } else if (lowerCaseToken.startsWith("infinity")) {
                offset += "infinity".length();
                value = Double.POSITIVE_INFINITY;
            } else if (lowerCaseToken.startsWith("+infinity")) {
                offset += "+infinity".length();
                value = Double.POSITIVE_INFINITY;
            } else if (lowerCaseToken.startsWith("-infinity")) {
                offset += "-infinity".length();
                value = Double.NEGATIVE_INFINITY;
            } else if (input.startsWith("MinKey", offset)) {
                offset += "MinKey".length();
                value = new MinKey();
            } else if (input.startsWith("MaxKey", offset)) {
                offset += "MaxKey".length();
                value = new MaxKey();
            } else if (input.startsWith("function", offset)) {
                final String func = readFunction();
                value = new Code(func);
            } else if (input.startsWith("Timestamp", offset)) { // BSON
                value = readTimestamp();
            } else if (input.startsWith("Symbol", offset)) { // BSON
                value = readSymbol();
            } else if (input.startsWith("DBRef", offset)) { // BSON
                value = readDBRef();
            } else if (input.startsWith("BinData", offset)) { // BSON
                value = readBinData();
            } else if (input.startsWith("HexData", offset)) { // BSON
                value = readHexData();
            } else if (input.startsWith("undefined", offset)) { // BSON
                offset += "undefined".length();
                value = new BsonUndefined();
            } else if (input.startsWith("CodeWScope", offset)) {
                // A StackOverflowError from a deeply nested scope is turned into a positioned
                // parse error instead of escaping.
                try {
                    value = this.readCodeWScope();
                } catch (final StackOverflowError ex) {
                    throw new JsonParseException("Scope too complex", offset, lineNumber + 1, offset - lineStart + 1);
                }
            } else if (c == '/') { // regex
                value = readRegex();
            } else if (isNumeric(c)) {
                value = readNumber();
            }

            // After a scalar, the next non-space character must be one of validAfter, or the input
            // must end. For example, in {"a": 1 2} the '2' is not in ",}", so the error reports
            // Unexpected character '2' at its offset. The position is saved before skipUntil moves
            // the cursor.
            skipWhitespace();
            if (this.isEOF() == false && validAfter.indexOf(input.charAt(offset)) == -1) {
                final int errorOffset = offset;
                final int line = lineNumber;
                final int posInLine = lineStart;
                skipUntil(this.getWhiteSpace());
                throw new JsonParseException("Unexpected character '" + input.charAt(errorOffset) + "'", errorOffset, line + 1, errorOffset - posInLine + 1);
            }
        }

        // An unrecognised token does not move the cursor, so text such as foo fails the follower
        // check above first. This error is raised only when nothing was read and a valid follower
        // comes next, as in {"a": }.
        if (value == null && isNull == false) {
            throw new JsonParseException("Key without a value detected", valueStart, lineNumberValueStart + 1, valueStart - lineStartValueStart + 1);
        }

        return value;
    }

    @Override
    protected void setInput(final String input) {
        // The stack is cleared before delegating, so the direct parse* entry points start with no
        // open containers.
        stack = new ArrayList();
        super.setInput(input);
    }

    /**
     * Parses the string input as BinData.
     * 
     * @param str
     *            the string to parse
     * @return the binary data as a <tt>Binary</tt> object
     * 
     * @throws JsonParseException
     */
    public Binary parseBinData(final String str) {
        // The string must begin with the BinData keyword, because readBinData skips that many
        // characters without checking them.
        this.setInput(str);
        return readBinData();
    }

    /**
     * Parses the string input as HexData.
     * 
     * @param str
     *            the string to parse
     * @return the binary data as a <tt>Binary</tt> object
     * 
     * @throws JsonParseException
     */
    public Binary parseHexData(final String str) {
        // As with parseBinData, the string must start with the HexData keyword itself.
        this.setInput(str);
        return readHexData();
    }

    /**
     * Requires an offset at 'BinData' in input. It advances the input after the
     * BinData expression.
     * 
     * @return the binary data as a <tt>Binary</tt> object
     * 
     * @throws JsonParseException
     */
    @SneakyThrows
    protected Binary readBinData() {
        byte type = 0;
        byte[] binData = null;

        // The keyword is skipped by length alone; readValue has already matched it.
        offset += ("BinData").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(' of BinData", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        // The start of the first argument is saved so a bad type number is reported there and not
        // at the comma.
        int valuePosition = offset;
        int lineNumberStart = lineNumber;
        int posInLine = lineStart;

        final String typeValue = this.readArgument().value;

        skipWhitespace();
        if (this.isEOF() || input.charAt(offset) != ',') {
            throw new JsonParseException("BinData: expecting second argument", offset, lineNumber + 1, offset - lineStart + 1);
        }

        try {
            // The number is narrowed to a byte, so only its low 8 bits remain. For example, 300
            // (0x12C) becomes 44 (0x2C), and -1 stays -1 (0xFF).
            type = (byte) Integer.parseInt(typeValue);
        } catch (final NumberFormatException e) {
            throw new JsonParseException("BinData: first argument must be numeric and signals the binary type", valuePosition, lineNumberStart + 1, valuePosition - posInLine + 1);
        }

        advance();
        skipWhitespace();
        if (this.isEOF()) {
            throw new JsonParseException("BinData: expecting second argument", offset, lineNumber + 1, offset - lineStart + 1);
        }

        if (input.startsWith("#BinDataRef_")) {
        }
        // The position is reset to the second argument, so decode errors point at the data rather
        // than at the type.
        valuePosition = offset;
        lineNumberStart = lineNumber;
        posInLine = lineStart;
        final ParsedArgument p = this.readArgument();
        final String value = p.value;

        skipWhitespace();
        if (this.isEOF()) {
            throw new JsonParseException("BinData: unexpected end of JSON text", offset, lineNumber + 1, offset - lineStart + 1);
        }

        // The closing ')' is consumed before decoding, so a decode error still leaves the cursor
        // after the whole expression.
        if (input.charAt(offset) != ')') {
            throw new JsonParseException("BinData: expecting closing ')'", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();

        // Unquoted data is decoded with Guava's base16, whose alphabet is upper case; the text is
        // passed as is, so AB gives one byte and an odd number of digits fails. Quoted data is
        // read as base64, so "AQI=" gives the bytes 1 and 2.
        if (p.isString == false) { // unquoted value is hexadecimal
            try {
                binData = BaseEncoding.base16().decode(value);
            } catch (final Exception e) {
                throw new JsonParseException("BinData: invalid hexadecimal binary data", valuePosition, lineNumberStart + 1, valuePosition - posInLine + 1);
            }
        } else {
            try {
                binData = BaseEncoding.base64().decode(value);
            } catch (final Exception e) {
                throw new JsonParseException("BinData: invalid binary data", valuePosition, lineNumberStart + 1, valuePosition - posInLine + 1);
            }
        }

        return new Binary(type, binData);
    }

    /**
     * Requires an offset at 'HexData' in input. It advances the input after the
     * HexData expression.
     * 
     * @return the binary data as a <tt>Binary</tt> object
     * 
     * @throws JsonParseException
     */
    @SneakyThrows
    protected Binary readHexData() {
        byte type = 0;
        byte[] binData = null;

        offset += ("HexData").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(' of HexData", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        int valuePosition = offset;
        int lineNumberStart = lineNumber;
        int posInLine = lineStart;

        final String typeValue = this.readArgument().value;

        skipWhitespace();
        if (this.isEOF() || input.charAt(offset) != ',') {
            throw new JsonParseException("HexData: expecting second argument", offset, lineNumber + 1, offset - lineStart + 1);
        }

        try {
            type = (byte) Integer.parseInt(typeValue);
        } catch (final NumberFormatException e) {
            throw new JsonParseException("HexData: first argument must be numeric and signals the binary type", valuePosition, lineNumberStart + 1, valuePosition - posInLine + 1);
        }

        advance();
        skipWhitespace();
        if (this.isEOF()) {
            throw new JsonParseException("HexData: expecting second argument", offset, lineNumber + 1, offset - lineStart + 1);
        }

        valuePosition = offset;
        lineNumberStart = lineNumber;
        posInLine = lineStart;
        final ParsedArgument p = this.readArgument();
        final String value = p.value;

        skipWhitespace();
        if (this.isEOF()) {
            throw new JsonParseException("HexData: unexpected end of JSON text", offset, lineNumber + 1, offset - lineStart + 1);
        }

        if (input.charAt(offset) != ')') {
            throw new JsonParseException("HexData: expecting closing ')'", offset, lineNumber + 1, offset - lineStart + 1);
        }
        advance();

        // Only a quoted hex string is accepted here, and the check runs after the closing ')' has
        // been consumed.
        if (p.isString == false) {
            throw new JsonParseException("HexData: hex value must be given as string", valuePosition, lineNumberStart + 1, valuePosition - posInLine + 1);
        }

        try {
            // Upper-casing first lets either case decode: ab and AB both give the single byte
            // 0xAB, which is -85 as a signed byte.
            final String hex = value.toUpperCase();
            binData = BaseEncoding.base16().decode(hex);
        } catch (final Exception e) {
            throw new JsonParseException("HexData: invalid hex data", valuePosition, lineNumberStart + 1, valuePosition - posInLine + 1);
        }

        return new Binary(type, binData);
    }

    @SneakyThrows
    protected DBRef readDBRef() {
        offset += ("DBRef").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(' of DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        ParsedArgument value = this.readArgument();
        // Only the bare word null is refused as the collection name; a quoted "null" is taken as a
        // name.
        if (value.isString == false && "null".equals(value.value)) {
            throw new JsonParseException("Collection in DBRef cannot be null", offset, lineNumber + 1, offset - lineStart + 1);
        }

        final String collection = value.value;
        skipWhitespace();
        if (this.isEOF()) {
            throw new JsonParseException("Unexpected end of JSON text", offset, lineNumber + 1, offset - lineStart + 1);
        }

        if (input.charAt(offset) != ',') {
            throw new JsonParseException("Missing id field in DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        skipWhitespace();
        if (this.isEOF()) {
            throw new JsonParseException("Expecting id value for DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }
        final char c = input.charAt(offset);
        // An array id is refused before any parsing is tried.
        if (c == '[' || c == ']') {
            throw new JsonParseException("The id value cannot be an array", offset, lineNumber + 1, offset - lineStart + 1);
        }

        Object id;
        // An object id is read by a nested readObject. Its toTerminate check makes it stop after
        // the id's own '}', and an empty or whitespace-only result becomes an empty document.
        if (c == '{') {
            final int startPos = offset;
            final int line = lineNumber;
            final int pos = lineStart;
            try {
                id = this.readObject();
                if (id == null) {
                    id = new BasicDBObject();
                }
            } catch (final StackOverflowError ex) {
                throw new JsonParseException("id object is too complex", startPos, line + 1, startPos - pos + 1);
            }
        } else {
            // A scalar id goes through readValue with ",)" as followers, so it must be followed by
            // a comma or the closing parenthesis. It has no parent container, and its key is
            // empty.
            id = readValue(null, "", ",)");
        }

        String database = null;
        skipWhitespace();
        if (this.isEOF()) {
            throw new JsonParseException("Unterminated DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }

        char ch = input.charAt(offset);

        // The database is an optional third argument. A bare null there leaves database null,
        // exactly as when the argument is omitted.
        if (ch == ',') {
            advance();
            skipWhitespace();
            if (this.isEOF()) {
                throw new JsonParseException("Expecting database name for DBRef", offset, lineNumber + 1, offset - lineStart + 1);
            }

            value = this.readArgument();
            if (value.isString == false && "null".equals(value.value)) {
                database = null;
            } else {
                database = value.value;
            }

            skipWhitespace();
            if (this.isEOF()) {
                throw new JsonParseException("Unterminated DBRef", offset, lineNumber + 1, offset - lineStart + 1);
            }

            ch = input.charAt(offset);
        }

        if (ch != ')') {
            throw new JsonParseException("Unexpected character (expecting closing ')' of DBRef", offset, lineNumber + 1, offset - lineStart + 1);
        }

        // The arguments are read as collection, id, then database, and this picks the driver
        // constructor with or without the database. For example, DBRef("users", 1, "app") sets
        // database app.
        final DBRef result = (database != null) ? new DBRef(database, collection, id) : new DBRef(collection, id);

        advance(); // advance after ')'

        return result;
    }

    /**
     * When is called the offset needs to be at the 'C' of the CodeWScope
     * 
     * @return
     */
    @SneakyThrows
    protected CodeWScope readCodeWScope() {
        offset += ("CodeWScope").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(' of CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        skipWhitespace();

        // The first argument must start with the function keyword; readFunction reads the code
        // text from there.
        if (this.isEOF() == true || input.startsWith("function", offset) == false) {
            throw new JsonParseException("Missing function declaration of CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
        }

        final String func = readFunction();

        skipWhitespace();
        if (this.isEOF()) {
            throw new JsonParseException("Missing scope for CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
        }

        final char c = input.charAt(offset);

        if (c != ',') {
            // When ')' directly follows the function, the scope is an empty document.
            if (c == ')') {
                return new CodeWScope(func, new BasicDBObject());
            } else {
                throw new JsonParseException("Missing scope for CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
            }
        }
        advance();

        final int startPos = offset;
        final int line = lineNumber;
        final int pos = lineStart;

        // The scope is read by a nested readObject, which stops after the scope's own closing
        // brace; when no object text is found, an empty scope is used.
        Object o = this.readObject();
        if (o == null) {
            o = new BasicDBObject();
        }
        // ContainerBuilder may return something other than a document, and a scope must be a
        // BSONObject.
        if ((o instanceof BSONObject) == false) {
            throw new JsonParseException("Scope must be a JSON object", startPos, line + 1, startPos - pos + 1);
        }
        final BSONObject scope = (BSONObject) o;

        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != ')') {
            throw new JsonParseException("Missing closing ')' of CodeWScope", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        return new CodeWScope(func, scope);
    }

    @SneakyThrows
    protected Binary readUuid() {
        offset += ("UUID").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        skipWhitespace();

        final int initialPos = offset;
        final int line = lineNumber;
        final int posInLine = lineStart;

        final List l = this.readArguments();
        // Exactly one argument is allowed; with zero or with two or more, the error position is
        // just before the current offset.
        if (l.size() == 0 || l.size() > 1) {
            throw new JsonParseException("Illegal number of arguments for UUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        final String uuid = ((ParsedArgument) l.get(0)).value;
        Binary result = null;

        // Both accepted lengths go through the same conversion and are stored with BSON subtype
        // UUID_STANDARD. For any other length, and for text the converter refuses, the error is
        // reported at the argument's start.
        if (uuid.length() == 32) {
            try {
                result = new Binary(BsonBinarySubType.UUID_STANDARD.getValue(), hexCodec.toBytes(uuid));
            } catch (final IllegalArgumentException e) {
                throw new JsonParseException("UUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
            }
        } else if (uuid.length() == 36) {
            try {
                result = new Binary(BsonBinarySubType.UUID_STANDARD.getValue(), hexCodec.toBytes(uuid));
            } catch (final IllegalArgumentException e) {
                throw new JsonParseException("UUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
            }
        } else { // illegal length
            throw new JsonParseException("UUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
        }

        return result;
    }

    /**
     * Expects the text to begin with the UUID keyword, which readUuid skips by length.
     */
    public Binary parseUuid(final String str) {
        this.setInput(str);
        return readUuid();
    }

    @SneakyThrows
    protected Binary readLUuid() {
        offset += ("LUUID").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        skipWhitespace();

        final int initialPos = offset;
        final int line = lineNumber;
        final int posInLine = lineStart;

        final List l = this.readArguments();
        if (l.size() == 0 || l.size() > 1) {
            throw new JsonParseException("Illegal number of arguments for LUUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        final String uuid = ((ParsedArgument) l.get(0)).value;
        Binary result = null;

        // Same length and argument rules as readUuid, but the converted bytes are stored unchanged
        // under the legacy UUID subtype.
        if (uuid.length() == 32 || uuid.length() == 36) {
            try {
                result = new Binary(BsonBinarySubType.UUID_LEGACY.getValue(), hexCodec.toBytes(uuid));
            } catch (final IllegalArgumentException e) {
                throw new JsonParseException("LUUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
            }
        } else { // illegal length
            throw new JsonParseException("LUUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
        }

        return result;
    }

    /**
     * Expects the text to begin with LUUID.
     */
    public Binary parseLUuid(final String str) {
        this.setInput(str);
        return readLUuid();
    }

    @SneakyThrows
    protected Binary readJUuid() {
        offset += ("JUUID").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        skipWhitespace();

        final int initialPos = offset;
        final int line = lineNumber;
        final int posInLine = lineStart;

        final List l = this.readArguments();
        if (l.size() == 0 || l.size() > 1) {
            throw new JsonParseException("Illegal number of arguments for JUUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        final String uuid = ((ParsedArgument) l.get(0)).value;
        Binary result = null;

        // The converted bytes are passed through UuidBytes.swapJava before being wrapped with the
        // legacy UUID subtype.
        if (uuid.length() == 32 || uuid.length() == 36) {
            try {
                final byte[] data = hexCodec.toBytes(uuid);
                UuidBytes.swapJava(data);
                result = new Binary(BsonBinarySubType.UUID_LEGACY.getValue(), data);
            } catch (final IllegalArgumentException e) {
                throw new JsonParseException("JUUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
            }
        } else { // illegal length
            throw new JsonParseException("JUUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
        }

        return result;
    }

    /**
     * Expects the text to begin with JUUID.
     */
    public Binary parseJUuid(final String str) {
        this.setInput(str);
        return readJUuid();
    }

    @SneakyThrows
    protected Binary readCSUuid() {
        offset += ("CSUUID").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        skipWhitespace();

        final int initialPos = offset;
        final int line = lineNumber;
        final int posInLine = lineStart;

        final List l = this.readArguments();
        if (l.size() == 0 || l.size() > 1) {
            throw new JsonParseException("Illegal number of arguments for CSUUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        final String uuid = ((ParsedArgument) l.get(0)).value;
        Binary result = null;

        // The converted bytes are passed through UuidBytes.swapCSharp before being wrapped with
        // the legacy UUID subtype.
        if (uuid.length() == 32 || uuid.length() == 36) {
            try {
                final byte[] data = hexCodec.toBytes(uuid);
                UuidBytes.swapCSharp(data);
                result = new Binary(BsonBinarySubType.UUID_LEGACY.getValue(), data);
            } catch (final IllegalArgumentException e) {
                throw new JsonParseException("CSUUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
            }
        } else { // illegal length
            throw new JsonParseException("CSUUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
        }

        return result;
    }

    /**
     * Expects the text to begin with CSUUID.
     */
    public Binary parseCSUuid(final String str) {
        this.setInput(str);
        return readCSUuid();
    }

    @SneakyThrows
    protected Binary readPYUuid() {
        offset += ("PYUUID").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Missing opening '(')", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();
        skipWhitespace();

        final int initialPos = offset;
        final int line = lineNumber;
        final int posInLine = lineStart;

        final List l = this.readArguments();
        if (l.size() == 0 || l.size() > 1) {
            throw new JsonParseException("Illegal number of arguments for PYUUID", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        final String uuid = ((ParsedArgument) l.get(0)).value;
        Binary result = null;

        // The converted bytes are passed through UuidBytes.noSwap before being wrapped with the
        // legacy UUID subtype.
        if (uuid.length() == 32 || uuid.length() == 36) {
            try {
                final byte[] data = hexCodec.toBytes(uuid);
                UuidBytes.noSwap(data);
                result = new Binary(BsonBinarySubType.UUID_LEGACY.getValue(), data);
            } catch (final IllegalArgumentException e) {
                throw new JsonParseException("PYUUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
            }
        } else { // illegal length
            throw new JsonParseException("PYUUID must be 32-digit hex", initialPos, line + 1, initialPos - posInLine + 1);
        }

        return result;
    }

    /**
     * Expects the text to begin with PYUUID.
     */
    public Binary parsePYUuid(final String str) {
        this.setInput(str);
        return readPYUuid();
    }

    /**
     * Fields are set directly instead of through setInput. Unlike parseDocument this sets
     * skipIgnored to false, and readRegex starts at offset 0, so the string should begin with the
     * regex itself.
     */
    public Pattern parseRegex(final String str) throws JsonParseException {
        this.stack = new ArrayList();
        this.input = str;
        this.offset = 0;
        quoteChar = '\0';
        inLineComment = false;
        inBlockComment = false;
        skipIgnored = false;
        lineStart = 0;
        lineNumber = 0;
        return readRegex();
    }

    /**
     * Returns null instead of throwing for any failure, so callers must check for null. The string
     * must start with the Timestamp keyword.
     */
    public static BSONTimestamp parseTimestamp(final String str) {
        final JsonToBsonParser parser = new JsonToBsonParser();
        parser.offset = 0;
        parser.input = str;
        try {
            return parser.readTimestamp();
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * When the call is made the offset needs to be at the 'T' of 'Timestamp'.
     * The parser will advance its position.
     * 
     * @return the Timestamp
     */
    @SneakyThrows
    protected BSONTimestamp readTimestamp() {
        offset += "Timestamp".length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Expecting a '(' for Timestamp", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        final List l = this.readArguments();
        // Timestamp() with no arguments gives a default BSONTimestamp.
        if (l.size() == 0) {
            return new BSONTimestamp();
        }

        if (l.size() > 2) { // accepting '0' parameters a valid timestamp
            throw new JsonParseException("Too many parameters", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        int time;
        int inc = 0;

        try {
            // Values are read with Integer.parseInt, so anything above 2147483647 or with a
            // fraction is reported as a bad number. For example, Timestamp(1, 2) gives time 1 and
            // inc 2.
            time = Integer.parseInt(((ParsedArgument) l.get(0)).value);
        } catch (final NumberFormatException e) {
            throw new JsonParseException("Bad number for Timestamp", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        // With a single argument, the inc part is 0.
        if (l.size() == 1) { // BSONTimestamp can be built with either one or two parameters
            return new BSONTimestamp(time, 0);
        }

        try {
            inc = Integer.parseInt(((ParsedArgument) l.get(1)).value);
        } catch (final NumberFormatException e) {
            throw new JsonParseException("Bad number for the inc component of the Timestamp", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        return new BSONTimestamp(time, inc);
    }

    @SneakyThrows
    protected ObjectId readObjectId() {
        offset += "ObjectId".length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Expecting a '(' for ObjectId", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        final int initialPos = offset;
        final int line = lineNumber;
        final int posInLine = lineStart;

        final List l = this.readArguments();
        // ObjectId() with no argument creates a new id instead of parsing one.
        if (l.size() == 0) {
            return new ObjectId(); // new ids are also allowed without String
                                   // argument
        }

        if (l.size() > 1) {
            throw new JsonParseException("Too many parameters", offset - 1, lineNumber + 1, offset - lineStart + 1);
        }

        ObjectId result = null;
        try {
            final ParsedArgument p = (ParsedArgument) l.get(0);
            // An unquoted argument is refused through the same catch as malformed hex. For
            // example, ObjectId(abc) reports Illegal ObjectId: argument should be a String at the
            // argument's start.
            if (p.isString == false) {
                throw new IllegalArgumentException("argument should be a String");
            }
            // The driver's ObjectId string constructor throws IllegalArgumentException for text
            // that is not a valid id, and that message is added to the parse error.
            result = new ObjectId(((ParsedArgument) l.get(0)).value);
        } catch (final IllegalArgumentException e) {
            throw new JsonParseException("Illegal ObjectId: " + e.getMessage(), initialPos, line + 1, initialPos - posInLine + 1);
        }

        return result;
    }

    @SneakyThrows
    protected Symbol readSymbol() {
        offset += ("Symbol").length();
        skipWhitespace();

        if (this.isEOF() || input.charAt(offset) != '(') {
            throw new JsonParseException("Expecting a '(' for Symbol", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        final int sym = offset;
        final int line = lineNumber;
        final int posInLine = lineStart;

        skipWhitespace();

        if (this.isEOF()) {
            throw new JsonParseException("Unterminated Symbol", sym, line + 1, sym - posInLine + 1);
        }
        // Only a double quote may open the symbol text, while readValue also accepts single-quoted
        // strings.
        if (input.charAt(offset) != '"') {
            throw new JsonParseException("Missing opening \" for Symbol", offset, lineNumber + 1, offset - lineStart + 1);
        }

        final String value = readString();
        skipWhitespace();

        // The ')' must follow the string, with only whitespace between them; it is consumed before
        // the Symbol is built.
        if (this.isEOF() == true || input.charAt(offset) != ')') {
            throw new JsonParseException("Missing closing ')' for Symbol", offset, lineNumber + 1, offset - lineStart + 1);
        }

        advance();

        return new Symbol(value);
    }

}
