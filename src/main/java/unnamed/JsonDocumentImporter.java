/*
 * Reads JSON text from a ReadableSource and inserts each parsed document into a collection through
 * the inherited MongoCollectionExporter. run parses from the front of a text buffer and drops the
 * consumed text. When a parse fails, it appends the next chunk of up to 65536 chars and retries,
 * so a document split across chunks parses once enough text is present. Progress is counted in
 * characters: totalCount is the source size and retrievedCount the characters consumed. A failure
 * that recurs at the same position is reported with nearby text, and every path after connecting
 * disposes the reader.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;

import lombok.SneakyThrows;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

public class JsonDocumentImporter extends MongoCollectionExporter {

    protected final ReadableSource source;
    protected BufferedReader reader = null;
    protected char[] buffer = new char[65536];
    protected final JsonToBsonParser parser = new JsonToBsonParser();

    public JsonDocumentImporter(ReadableSource source, ServerConnection connection, String databaseName, String collection, ImportClashPolicy clashPolicy, RetrieverCallback listener) {
        // The exporter is built with in-memory results off and no lock registry.
        super(null, null, connection, databaseName, collection, false, clashPolicy, null, listener);
        this.source = source;
    }

    JsonDocumentImporter(Path sourcePath, ServerConnection connection, String databaseName, String collection, ImportClashPolicy clashPolicy, RetrieverCallback listener) {
        this(FileTarget.of(sourcePath), connection, databaseName, collection, clashPolicy, listener);
    }

    public JsonDocumentImporter(String json, ServerConnection connection, String databaseName, String collection, ImportClashPolicy clashPolicy, RetrieverCallback listener) {
        this(new CharSequenceReaderSource(json), connection, databaseName, collection, clashPolicy, listener);
    }

    @Override
    public void run() {
        String data = "";
        started = true;
        cancelled = false;
        boolean interrupted = false;
        // readCount is the number of characters already dropped from the front of the buffer, so
        // readCount plus a buffer position gives an offset in the whole source.
        retrievedCount = 0;
        long readCount = 0;
        // A failed connect returns without any listener callback and before init, so there is no
        // reader to dispose.
        if (!connect()) {
            Logger.debug("DocumentImporterJson: run finished");
            cancelled = true;
            return;
        }
        Logger.debug("Json import started: " + this);
        try {
            init();
            // The document count carries the source size so progress can be shown against the
            // total.
            sink.setDocumentCount(totalCount);
            int pos = 0;
            data = readChunk();
            JsonParseException error = null;
            int lastErrorPos = -1;
            if (Strings.isNullOrEmpty(collection)) {
                // This check runs after init and the first read, and the finally block still
                // closes the reader that is already open.
                throw new IllegalArgumentException("Empty target collection name");
            }
            while (true) {
                BasicDBObject document = null;
                boolean isDocument = false;
                String chunk;
                // a failed parse appends the next chunk and retries on the larger buffer
                for (; pos < data.length(); data += chunk) {

                    if (Thread.currentThread().isInterrupted() || cancelled) {
                        interrupted = true;
                        break;
                    }

                    document = new BasicDBObject();
                    int nextPos;
                    try {
                        // parseInto reads from pos and returns where it stopped, plus whether the
                        // text it read formed a document; text that was not a document is consumed
                        // without an insert.
                        Pair<Integer, Boolean> result = parser.parseInto(data, document, pos, true);
                        nextPos = result.getFirst();
                        isDocument = result.getSecond();
                        retrievedCount = readCount + data.length();
                        lastErrorPos = -1;
                        error = null;
                    } catch (JsonParseException e) {
                        // A failure at the same position as the last one means that appending more
                        // text did not move it, so the error is raised instead of reading further.
                        if (e.getPosition() == lastErrorPos) {
                            throw e;
                        }
                        Logger.debug("let's try parsing one more time with a larger buffer");
                        nextPos = -1;
                        lastErrorPos = e.getPosition();
                        error = e;
                    }

                    if (nextPos != -1) {
                        // For example, with buffer {"a":1}{"b" a parse returns 7, so 7 is added to
                        // readCount and {"b" stays as the new buffer; had it returned the whole
                        // length, a fresh chunk would replace the buffer.
                        if (nextPos >= data.length()) {
                            readCount += data.length();
                            data = readChunk();
                        } else {
                            readCount += nextPos;
                            data = data.substring(nextPos, data.length());
                        }
                        pos = 0;
                        retrievedCount = readCount;
                        break;
                    }
                    // After a failed parse, the next chunk is read; an empty chunk means the input
                    // has ended and leaves the loop with no document.
                    document = null;
                    chunk = readChunk();
                    if (Strings.isNullOrEmpty(chunk)) {
                        break;
                    }
                }

                // No document means the input ended, the buffer was empty, or the run was
                // interrupted; an error still pending from the last parse is raised at that point.
                if (document == null) {
                    if (error != null) {
                        throw error;
                    }
                    afterDocument();
                    break;
                }
                if (isDocument) {
                    handleDocument(null, document);
                    sink.incrementFetchCount();
                }
            }
        } catch (RetrieverException e) {
            e.reportTo(listener, sink);
            Logger.debug(e);
            return;
        } catch (JsonParseException e) {
            String message = "JSON parse error at position " + (readCount + e.getPosition()) + ":\n" + e.getMessage() + ":\n\n" + 
                    data.substring(Math.max(0, e.getPosition()-10), Math.min(data.length(), e.getPosition()+10)) +
                    "\n\nOnly complete JSON documents can be parsed.\nDid you maybe copy individual fields rather than only documents?";
            Logger.error(e, message);
            // Parse errors pass true to onError, while other failures below pass false.
            listener.onError(sink, new Exception(message, e), true);
            Logger.debug("DocumentImporterJson run finished: " + this);
            return;
        } catch (Exception e) {
            String message = "Couldn't import documents";
            Logger.error(e, message);
            listener.onError(sink, new Exception(message, e), false);
            Logger.debug("DocumentImporterJson run finished: " + this);
            return;
        } finally {
            // The finally block runs on every path, including the early returns in the catch
            // blocks, so the reader is always closed.
            cancelled = true;
            try {
                dispose();
            } catch (Throwable other) {
                listener.onError(sink, other, false);
            }
        }
        if (interrupted) {
            listener.onInterrupted(sink);
            Logger.debug("DocumentImporterJson run finished: " + this);
        } else {
            listener.onCompleted(sink);
            Logger.debug("DocumentImporterJson run finished: " + this);
        }
    }

    protected void init() {
        // totalCount is the source size, which run also passes to the sink as its document count.
        totalCount = source.getSize();
        retrievedCount = 0;
        reader = new BufferedReader(source.getReader());
    }

    @Override
    protected void dispose() {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * SneakyThrows lets the checked Exception escape undeclared; run catches it in its generic
     * handler as "Couldn't import documents".
     */
    @SneakyThrows
    protected String readChunk() {
        try {
            int ret = reader.read(buffer, 0, buffer.length);
            // The reader returns -1 at end of input, and that becomes the empty string that run
            // treats as end of input.
            if (ret <= 0) {
                return "";
            }
            return new String(buffer, 0, ret);
        } catch (IOException e) {
            throw new Exception("Could not read from '" + source + "'\n" + e.getMessage());
        }
    }

}
