/*
 * Collects the _id values of documents shown as JSON text in a StyledText wherever they touch the
 * current selection. findIdsInSelection first picks the line offsets where a document starts,
 * meaning lines that begin with '{'. It then cuts the text between consecutive starts and parses
 * growing prefixes with JsonToBsonParser until one yields an _id. Ids are gathered in a TreeSet
 * ordered by ToStringComparator, so ids with the same string form appear once.
 */
package unnamed;

import com.google.common.base.Stopwatch;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.custom.StyledText;
import org.pmw.tinylog.Logger;

/**
 * Figures out selected document ids
 */
public class DocumentIdFinder {
    private final StyledText editor;
    private final JsonToBsonParser jsonParser = new JsonToBsonParser();

    public DocumentIdFinder(StyledText editor) {
        this.editor = editor;
    }

    /**
     * This algorithm uses character index linear scan to find those tokens within the specified range that look like document ids.
     * @param range specified range
     * @return identified document ids
     */
    public Set findIdsInSelection(TextSelection range) {
        Stopwatch sw = Stopwatch.createStarted();
        Set startIdxs = new TreeSet<>();
        // Walks upward from the selection's first line to the nearest document start, so a
        // document that began above the selection is included.
        for (int i = range.getStartLine(); i >= 0; --i) {
            if (editor.getLine(i).startsWith("{")) {
                startIdxs.add(editor.getOffsetAtLine(i));
                break;
            }
        }
        for (int i = range.getStartLine() + 1; i <= range.getEndLine(); ++i) {
            if (editor.getLine(i).startsWith("{"))
                startIdxs.add(editor.getOffsetAtLine(i));
        }
        if (startIdxs.isEmpty())
            return Collections.emptySet();

        String text = editor.getText();
        Set ids = new TreeSet<>(new ToStringComparator(this));
        List idxs = new ArrayList<>(startIdxs);
        Logger.debug("start idxs: " + idxs);
        for (int i = 0; i < idxs.size(); ++i) {
            int p = i + 1;
            int si = (Integer) idxs.get(i);
            // Each segment runs to the next start offset, or to the end of the text for the last
            // one.
            int ei = p >= idxs.size() ? text.length() : ((Integer) idxs.get(p)).intValue();
            Logger.debug("si: " + si + ", ei: " + ei);
            // Tries each '}' in turn as the end. For "{_id:1, a:{x:2}}" the first '}' closes only
            // the inner object and fails to parse; the second gives _id 1.
            for (int j = si + 1; j < ei; ++j) if (text.charAt(j) == '}') {
                try {
                    Logger.debug("Trying '" + text.substring(si, j + 1) + "'.");
                    BasicDBObject doc = jsonParser.parse(text.substring(si, j + 1));
                    Object id = doc.get("_id");
                    if (id != null) {
                        // A document that ends before the selection's offset is dropped even
                        // though its start was collected.
                        if (j >= range.getOffset()) {
                            ids.add(id);
                            Logger.debug("id obj: " + id + " | " + doc);
                        }
                        // Stops at the first prefix with an _id; a prefix that parses but lacks
                        // _id keeps the scan going.
                        break;
                    }
                } catch (JsonParseException e) {
                    // not a complete document yet, keep scanning
                }
            }
        }
        Logger.debug("Identified docs in range in " + sw.stop());
        return ids;
    }
}
