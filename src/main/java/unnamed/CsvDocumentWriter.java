/*
 * Writes the field entries of the flattened schema tree to a CSV file on a background thread.
 * generate posts a status message, then starts a named thread that runs writeCsv. The future it
 * returns is completed with the output file or with the thrown exception. writeCsv builds the
 * whole text in memory, one row per field in tree order, and then replaces the file.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.pmw.tinylog.Logger;

public class CsvDocumentWriter extends AbstractNodeTree {
    public CsvDocumentWriter(AnalysisReport model) {
        super(model);
    }

    public CompletableFuture generate(File outputFile, TextSink2 statusTextSink) {
        CompletableFuture done = new CompletableFuture();

        // The message goes through AsyncTextSetter, so it reaches the sink on the UI thread even
        // though generate may be called elsewhere.
        new AsyncTextSetter(this, done, statusTextSink).setText("Generating document body...");
        new NamedThread(() -> {
            try {
                writeCsv(outputFile);
                SwtUtils.complete(done, outputFile);
            }
            catch (Exception e) {
                Logger.error(e, "Unexpected exception while generating documentation.");
                SwtUtils.complete(done, e);
            }
        }, "Documentation writer").start();

        // This returns at once, before the file exists, so callers learn of completion only
        // through this future.
        return done;
    }

    private void writeCsv(File outputFile) {
        StringBuilder b = new StringBuilder();
        String ls = System.lineSeparator();

        b.append("name,global_probability,total_count,kind,field_type,comments" + ls);

        for (TreeEntry item : (List<TreeEntry>) nodes) {
            // Type nodes are skipped; only fields become rows, in the pre-order kept by nodes.
            if (!(item.item instanceof FieldNode))
                continue;
            FieldNode fieldNode = (FieldNode)item.item;

            b.append(StringEscapeUtils.escapeCsv(fieldNode.getFullPath())).append(',');
            b.append(StringEscapeUtils.escapeCsv(String.valueOf(fieldNode.getGlobalProbability()))).append(',');
            b.append(StringEscapeUtils.escapeCsv(String.valueOf(fieldNode.getCount()))).append(',');
            b.append(StringEscapeUtils.escapeCsv(fieldNode.isArrayElement() ? "array element" : "field")).append(',');
            // With several types the joined text contains commas, so escapeCsv wraps it in quotes.
            b.append(StringEscapeUtils.escapeCsv(formatFieldTypes(fieldNode))).append(',');
            b.append(StringEscapeUtils.escapeCsv(fieldNode.getDescription())).append(ls);
        }

        // The old file is deleted first and again if writing fails, so a failed run leaves no
        // partial file. The error is rethrown unchecked and is caught in generate.
        FileUtils.deleteQuietly(outputFile);
        try (OutputStream os = new FileOutputStream(outputFile)) {
            IOUtils.write(b.toString(), os, StandardCharsets.UTF_8);
            os.flush();
        }
        catch (Exception e) {
            FileUtils.deleteQuietly(outputFile);
            throw new RuntimeException(e);
        }
    }

    private String formatFieldTypes(FieldNode n) {
        StringBuilder b = new StringBuilder();
        boolean first = true;

        for (TypeNode child : n.getChildren()) {
            if (!first)
                b.append(',');
            b.append(child.getType().toString());
            first = false;
        }

        // A single type stays bare, while zero or several are bracketed: two children give [A,B]
        // and none gives [].
        if (n.getChildren().size() == 1)
            return b.toString();

        else
            return '[' + b.toString() + ']';
    }
}
