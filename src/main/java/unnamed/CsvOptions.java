/*
 * CSV settings shared by export and import: delimiter, quoting, null and empty-field handling,
 * header, array and nesting flags, selected fields and trimming. The store constructor loads each
 * value from a "CsvOptions" child node, falling back to the field default, and save writes the
 * same keys back. The copy constructor gives the new instance its own lists and arrays. describe
 * and describeTo render the export and import views of these values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.StringEscapeUtils;

public class CsvOptions implements ExportDescription,Exportable2 {
    /**
     * Null unless the object was built from a store; while it is null, save does nothing.
     */
    private PropertyStore settings=null;
    /**
     * Persisted by ordinal, so reordering the EmptyValuePolicy constants changes what saved
     * settings mean.
     */
    public EmptyValuePolicy emptyFieldStrategy = EmptyValuePolicy.MAKE_NULL;
    public char delimiter = ',';
    public char encapsulator = '"';
    public boolean escapeControlChars = true;
    public boolean exportNullAsEmpty = true;
    public boolean addColumnHeaders = true;
    /**
     * Holds full field names as strings, filled by setSelectedFields.
     */
    public java.util.List selectedFields = new ArrayList<>();
    public boolean noArrays = false;
    public boolean noNestedFields = false;
    public final String arrayKeySeparator = "_";
    /**
     * These per-column arrays, startLine and skippedFields are never loaded or saved; only the
     * copy constructor carries them over.
     */
    public Boolean[] arrayFlags;
    public Boolean[] fieldFlags;
    public BsonType[] fieldSpecs;
    public boolean noHeader=false;
    public int startLine = 0;
    public java.util.List skippedFields = null;
    public boolean parseError = false;
    public boolean trimLeadingSpaces = false;
    public boolean trimTrailingSpaces = false;
    public boolean unixLineFeed = true;


    @Override
    public ImportFormat getFormat() {
        return ImportFormat.CSV;
    }

    @Override
    public ImportFormat getRoot() {
        return getFormat();
    }

    /**
     * Replaces the selection with the full names of the given fields; an element that is not a
     * Field2 makes the cast throw ClassCastException.
     */
    public void setSelectedFields(Collection collection) {
        selectedFields.clear();
        for(Field2 f:(Collection<Field2>)collection)selectedFields.add(f.getFullName());
    }

    @Override
    public void describe(StringBuilder sb) {
        sb.append("Export format:\n\t");
        // escapeJava shows a tab delimiter as "\t" so it stays visible, while the encapsulator is
        // printed as is.
        sb.append(String.format(
                "CSV\n\n\tDelimiter: %s\n\tEncapsulator: %c\n\tEscape control characters: %b\n\tLeave null fields empty: %b\n\tAdd column headers: %b\n",
                StringEscapeUtils.escapeJava(Character.toString(delimiter)),encapsulator,escapeControlChars,exportNullAsEmpty,addColumnHeaders
        ));
        sb.append("\nSelected fields:\n");
        selectedFields.forEach(e->{sb.append("\t");sb.append(e);sb.append("\n");});
    }

    public CsvOptions(PropertyStore settings) {
        // Every key is read from and written to this child node, which keeps the keys apart from
        // other groups in the same store.
        this.settings = settings.getNode("CsvOptions");
        try{
            // If the stored ordinal is out of range, or the lookup fails in any other way, the
            // error is swallowed and the current default is kept.
            emptyFieldStrategy = EmptyValuePolicy.values()[this.settings.getInteger("emptyFieldImportStrategy", emptyFieldStrategy.ordinal())];
        }catch(Exception e){}
        delimiter = this.settings.getChar("delimiter", delimiter);
        encapsulator = this.settings.getChar("encapsulator", encapsulator);
        escapeControlChars = this.settings.getBoolean("isEscapeControlChars", escapeControlChars);
        exportNullAsEmpty = this.settings.getBoolean("exportNullFieldsAsEmptyStrings", exportNullAsEmpty);
        addColumnHeaders = this.settings.getBoolean("isAddColHeaders", addColumnHeaders);

        noArrays = this.settings.getBoolean("noArrays", noArrays);
        noNestedFields = this.settings.getBoolean("noNestedFields", noNestedFields);

        noHeader = this.settings.getBoolean("noHeader", noHeader);
        parseError = this.settings.getBoolean("parseError", parseError);
        trimLeadingSpaces = this.settings.getBoolean("trimLeadingSpaces", trimLeadingSpaces);
        trimTrailingSpaces = this.settings.getBoolean("trimTrailingSpaces", trimTrailingSpaces);
        unixLineFeed = this.settings.getBoolean("isUnixLF", unixLineFeed);
    }

    /**
     * Without a store, save persists nothing.
     */
    public CsvOptions()
    {}

    /**
     * The copy gets no settings store, so its save does nothing; lists and arrays are duplicated
     * element by element, and null ones stay null.
     */
    public CsvOptions(CsvOptions o)
    {
        emptyFieldStrategy = o.emptyFieldStrategy;
        delimiter= o.delimiter;
        encapsulator= o.encapsulator ;
        escapeControlChars= o.escapeControlChars ;
        exportNullAsEmpty= o.exportNullAsEmpty ;
        addColumnHeaders= o.addColumnHeaders;
        selectedFields= o.selectedFields != null?  new ArrayList(o.selectedFields) : null;
        noArrays= o.noArrays;
        noNestedFields= o.noNestedFields;
        arrayFlags= o.arrayFlags != null?  Arrays.copyOf(o.arrayFlags, o.arrayFlags.length) : null;
        fieldFlags= o.fieldFlags != null?  Arrays.copyOf(o.fieldFlags, o.fieldFlags.length) : null;
        fieldSpecs= o.fieldSpecs != null?  Arrays.copyOf(o.fieldSpecs, o.fieldSpecs.length) : null;
        noHeader= o.noHeader;
        startLine= o.startLine ;
        skippedFields= o.skippedFields != null?  new ArrayList(o.skippedFields) : null;
        parseError= o.parseError ;
        trimLeadingSpaces= o.trimLeadingSpaces;
        trimTrailingSpaces= o.trimTrailingSpaces;
        unixLineFeed= o.unixLineFeed;
    }

    public void save()
    {
        if(settings!=null)

        {
            // Keys must match the ones read in the constructor (for example "isUnixLF" for
            // unixLineFeed), or saved values will not load back.
            settings.setProperty("emptyFieldImportStrategy", emptyFieldStrategy.ordinal());
            settings.setProperty("delimiter", delimiter);
            settings.setProperty("encapsulator", encapsulator);
            settings.setProperty("isEscapeControlChars", escapeControlChars);
            settings.setProperty("exportNullFieldsAsEmptyStrings", exportNullAsEmpty);
            settings.setProperty("isAddColHeaders", addColumnHeaders);

            settings.setProperty("noArrays", noArrays);
            settings.setProperty("noNestedFields", noNestedFields);

            settings.setProperty("noHeader", noHeader);
            settings.setProperty("parseError", parseError);
            settings.setProperty("trimLeadingSpaces", trimLeadingSpaces);
            settings.setProperty("trimTrailingSpaces", trimTrailingSpaces);

            settings.setProperty("isUnixLF", unixLineFeed);
        }
    }

    @Override
    public void describeTo(StringBuilder dest) {
        // noArrays and noNestedFields are shown negated, as "Detect arrays" and "Infer document
        // structure".
        dest.append(String.format("CSV Format\n\tDelimiter: %s\n\tEncapsulator: %c\n\tEscape control characters: %b\n\tHandle empty fields: %s\n\tDetect arrays: %b\n\tInfer document structure: %b\n\tTrim leading spaces: %b\n\tTrim trailing spaces: %b\n\tStart import from line: %d",
                StringEscapeUtils.escapeJava(Character.toString(delimiter)),
                encapsulator,
                escapeControlChars,
                emptyFieldStrategy.getDescription(),
                !noArrays,
                !noNestedFields,
                trimLeadingSpaces,
                trimTrailingSpaces,
                startLine+1));
        dest.append("\n");
    }
}
