/*
 * Reads JSON documents one after another from text that readChunk supplies piece by piece, parsing
 * each one only to count it and to find the first syntax error. A parse failure may just mean a
 * document was cut at a chunk boundary, so the next chunk is appended and the parse is retried.
 * Only a second failure at the same position ends the run as an error. processed counts the
 * characters consumed up to the end of the last complete document, and the cancel flag or thread
 * interruption stops the run.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

public abstract class JsonValidator2  {
    private final JsonToBsonParser parser = new JsonToBsonParser();
    public long processed = 0;
    public long total = 0;
    
    public int getDocumentCount() {
        return documentCount;
    }
    
    protected abstract  String readChunk();
    private int documentCount = 0;
    private Exception exception = null;
    
    public boolean isInterrupted() {
        return cancelFlag.get();
    }
    
    public void setCancelFlag(AtomicBoolean val) {
        cancelFlag = val;
    }
    private AtomicBoolean cancelFlag = new AtomicBoolean(false);
    
    public Exception getException() {
        return exception;
    }
    
    public abstract boolean dispose();
    
    @SneakyThrows
    public void validate() {
        String data = "";
        // Resetting the flag keeps an earlier cancel from stopping this run; the flag may be one
        // shared through setCancelFlag.
        cancelFlag.set(false);
        int pos = 0;
        JsonParseException error = null;
        // Holds the position of the last failed parse; a retry on a longer buffer that fails at
        // the same spot shows that more input does not help.
        int lastErrorPos = -1;
        long readCount = 0;
        processed = 0;
        try {
            
            data = readChunk();
            while (true) {
                BasicDBObject document = null;
                String chunk;
                // a failed parse appends the next chunk and retries on the larger buffer
                for (; pos < data.length(); data += chunk) {

                    if (Thread.currentThread().isInterrupted() || cancelFlag.get()) {
                        // Setting the flag lets isInterrupted report the stop even when it came
                        // from thread interruption.
                        cancelFlag.set(true);
                        break;
                    }

                    document = new BasicDBObject();
                    int nextPos;
                    try {
                        // The first value of the pair is the position just after the parsed
                        // document.
                        Pair<Integer, Boolean> result = parser.parseInto(data, document, pos, true);
                        nextPos = result.getFirst();
                        lastErrorPos = -1;
                        error = null;
                    } catch (JsonParseException e) {
                        // For example, a parse fails at 40 because the chunk ended there, so a
                        // chunk is appended; failing at 40 again means the text itself is bad.
                        if (e.getPosition() == lastErrorPos) {
                            throw e;
                        }
                        error = e;
                        Logger.debug("let's try parsing one more time with a larger buffer");
                        nextPos = -1;
                        lastErrorPos = e.getPosition();
                    }

                    if (nextPos != -1) {
                        // Positions restart at 0 in the kept text, while readCount carries the
                        // offset. For example, a buffer of 100 with nextPos 30 adds 30 to
                        // readCount and keeps the last 70 characters.
                        if (nextPos >= data.length()) {
                            readCount += data.length();
                            data = readChunk();
                        } else {
                            readCount += nextPos;
                            data = data.substring(nextPos, data.length());
                        }
                        pos = 0;
                        processed = readCount;
                        break;
                    }
                    document = null;
                    chunk = readChunk();
                    // An empty chunk means the input has ended, so the loop is left with document
                    // still null.
                    if (Strings.isNullOrEmpty(chunk)) {
                        break;
                    }
                }

                // A null document means end of input or a cancel. A parse error still pending at
                // that point is raised; otherwise the run finished normally.
                if (document == null) {
                    if (error != null) {
                        throw error;
                    }
                    return;
                }
                documentCount++;
            }
        } catch (JsonParseException e) {
            // The position is across the whole input. For example, readCount 500 and an error at 7
            // report position 507 and show the buffer from 0 to 17.
            String message = "JSON parse error at position " + (readCount + e.getPosition()) + ":\n" + e.getMessage() + ":\n\n" + 
                    data.substring(Math.max(0, e.getPosition()-10), Math.min(data.length(), e.getPosition()+10)) +
                    "\n\nOnly complete JSON documents can be parsed.\nDid you maybe copy individual fields rather than only documents?";
            Logger.debug("JsonValidator: validate finished");
            exception = new Exception(message, e);
            throw e;
        } catch (Exception e) {
            Logger.error(e, "Couldn't import documents:\n" + e.getMessage());
            Logger.debug("JsonValidator: validate finished");
            return;
        }
    }
}
