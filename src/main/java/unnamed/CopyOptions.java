/*
 * JSON export settings: the format, which defaults to the Mongo shell style, and flags for
 * wrapping documents in an array or putting commas between them. describe renders these settings
 * as text.
 */
package unnamed;

public class CopyOptions implements ExportDescription {
        public boolean commasBetweenDocuments;
        public boolean asArray;
    private ImportFormat format;

    public CopyOptions(ImportFormat format)
    {
        this.format = format;
    }

    public CopyOptions()
    {
        this(ImportFormat.JSON_MONGO_SHELL);
    }

    @Override
        public ImportFormat getFormat() {
            return format;
        }

        @Override
        public void describe(StringBuilder sb) {
            sb.append("Export format:\n\t");

        sb.append(format == ImportFormat.JSON_MONGOEXPORT?"JSON Mongo Export Format":"JSON Mongo Shell Format");

        // asArray takes precedence, so only the array line appears when both flags are set;
        // TextSink also writes commas in array mode.
        if(asArray)
                sb.append("\n\tas array\n");
            else if(commasBetweenDocuments)
                sb.append("\n\twith commas between documents\n");
        }
    }
