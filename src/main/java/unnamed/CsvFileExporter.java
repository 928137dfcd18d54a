/*
 * Writes each retrieved document as one CSV record built from the user-selected fields. run builds
 * the format from the options and opens the writer, stopping if that fails. It then lets the base
 * class stream documents into handleDocument, which delegates to writeRecord. dispose closes the
 * output, and completed reports any fields that held nested values.
 */
package unnamed;

import com.mongodb.DBObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.pmw.tinylog.Logger;

/**
 * Exports the collection to a file in CSV format.
 */
public class CsvFileExporter extends DocumentRetriever {

    // CSV export variables
    protected final CsvOptions settings;
    protected final String filePath;
    // Support for writing text to files:
    protected BufferedWriter fileWriter = null;
    // CSV support: field joiner, record separator, quoting, escapes, etc:
    protected CSVPrinter csvPrinter = null;
    // Fields that were found to contain embedded documents
    protected Set embeddedDocFields = new LinkedHashSet();


    public CsvFileExporter(ServerConnection in, QueryDetails query, CsvOptions settings, 
                           String filePath, RetrieverCallback listener) {
        super(in, query, listener);
        this.sinkDocuments = false;
        this.filePath = filePath;
        this.settings = settings;
    }

    /**
     * Opens the {@link #filePath} for writing by {@link #csvPrinter}
     */
    protected boolean openWriter(CSVFormat format) {
        // Any failure opening the file is reported to the listener as non-fatal and marks the
        // export cancelled. The method then returns false, so run stops before retrieval starts.
        try {
            File file = Paths.get(filePath).toFile();
            Path dirs = file.toPath().getParent();
            // getParent returns null for a bare file name, which needs no directories created.
            if (dirs != null) {
                dirs.toFile().mkdirs();
            }
            fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        } catch (Throwable ex) {
            String msg = "[" + describeSource() + "] :\nCouldn't open target file '" + filePath + "'";
            listener.onError(sink, new Exception(msg, ex), false);
            cancelled = true;
            return false;
        }

        // When the format carries headers, creating the printer writes the header row at once,
        // hence the header-specific error message.
        try {
            // Set up a CSV field joiner and print headers
            csvPrinter = new CSVPrinter(fileWriter, format);
            return true;
        } catch (IOException ex) {
            String msg = "[" + describeSource() + "] :\nCouldn't write CSV header into target file '" + filePath + "'";
            try {
                // Close errors are ignored so that the header failure is the one reported.
                fileWriter.close();
            } catch (IOException e) {
            }
            listener.onError(sink, new Exception(msg, ex), false);
            cancelled = true;
        }
        return false;
    }

    protected CSVFormat buildCsvFormat() {
        // Starts from the Excel preset and overrides the record separator, delimiter and quote
        // from the options. If an override throws, the format built so far is kept: for example, a
        // failing withQuote still leaves the chosen delimiter and separator.
        CSVFormat f = CSVFormat.EXCEL;
        try {
            f = f.withRecordSeparator(settings.unixLineFeed ? "\n" : "\r\n");
            f = f.withDelimiter(settings.delimiter);
            f = f.withQuote(settings.encapsulator);
            if (settings.addColumnHeaders) {
                // Header order matches selectedFields, the same order writeRecord uses to fill
                // each row.
                f = f.withHeader(getHeaders());
            }
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * Opens the CSV writer and retrieves the document(s) to export
     * to the CSV file.
     */
    @Override
    public void run() {
        CSVFormat format = buildCsvFormat();

        if (!openWriter(format)) {
            return;
        }
        this.noCursorTimeout = true;
        this.countTotal = true;
        super.run();
    }

    @Override
    protected void handleDocument(DocumentNode node, DBObject dbo) {
        writeRecord(node);
    }
    
    /**
     * Copies selectedFields into an array in list order; an empty selection gives an empty array.
     */
    protected String[] getHeaders(){
        String[] hs = new String[settings.selectedFields.size()];
        settings.selectedFields.toArray(hs);
        return hs;
    }

    /**
     * Writes the given document as one CSV record.
     */
    protected void writeRecord(DocumentNode json) {
        try {
            // Each row has one slot per selected field, filled by index, so columns line up with
            // the headers.
            Object[] row = new Object[settings.selectedFields.size()];
            for (int iKey=0; iKey < settings.selectedFields.size(); iKey++) {
                String key = (String) settings.selectedFields.get(iKey);
                Field2 field = json.findField(key);
                // A missing field, and a null value when exportNullAsEmpty is set, both become
                // null, which the printer writes as an empty cell. Otherwise a null value is
                // written as the text null.
                if (field == null){
                    row[iKey] = null;
                } else  {
                    if( field.getValue() == null){
                        if (settings.exportNullAsEmpty){
                            row[iKey] = null;
                        } else {
                            row[iKey] = "null";
                        }
                    } else if(!settings.escapeControlChars 
                            && (field.getType() == BsonType.STRING || field.getType() == BsonType.SYMBOL)){
                        // When control characters need no escaping, strings and symbols are
                        // written as raw text instead of going through formatField.
                        row[iKey] = idFormatter.valueAsText(field);
                    } else {
                        row[iKey] = idFormatter.formatField(field);
                    }
                    // Nested values are still written via formatField, but their field names are
                    // recorded for the completion notice.
                    if (field.getType() == BsonType.OBJECT
                            || field.getType() == BsonType.ARRAY
                            || field.getType() == BsonType.DOCUMENT
                            || field.getType() == BsonType.CODE_WITH_SCOPE) {
                        embeddedDocFields.add(key);
                    }
                }
            }
            csvPrinter.printRecord(row);
        } catch (IOException ex) {
            String msg = "[" + describeSource() + "] :\nCouldn't write to export file " + filePath;
            Logger.error(ex, msg);
            throw new RetrieverException(msg, ex, false);
        }
    }

    @Override
    protected void dispose() {
        this.closeCursor();
        try {
            // Closing the printer also closes fileWriter beneath it, so the method returns here;
            // the second block runs only when no printer was ever created.
            if (csvPrinter != null) {
                csvPrinter.close();
                return;
            }
        } catch (IOException ex) {
            String msg = "[" + describeSource() + "] :\nCouldn't properly close CSV writer for export file " + filePath;
            throw new RetrieverException(msg, ex, false);
        }
        try {
            if (fileWriter != null) {
                fileWriter.close();
            }
        } catch (IOException ex) {
            String msg = "[" + describeSource() + "] : \nCouldn't properly close export file " + filePath;
            throw new RetrieverException(msg, ex, false);
        }
    }

    @Override
    protected void completed() {
        // embeddedDocFields is a LinkedHashSet, so each field is listed once in first-seen order,
        // e.g. address, tags.
        if (embeddedDocFields.size() > 0) {
            // Some fields in the CSV output contain JSON text
            StringBuilder msg = new StringBuilder();
            msg.append("The CSV output contains JSON text because the following fields\n");
            msg.append("were found to contain embedded documents:\n\n");
            boolean first = true;
            for (Object key : embeddedDocFields) {
                if (!first) {
                    msg.append(", ");
                } else {
                    first = false;
                }
                msg.append(((String) key));
            }
            sink.setStatus(msg.toString());
        }
        super.completed();
    }
}
