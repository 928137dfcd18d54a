package unnamed;

import java.nio.file.Path;

/**
 * Represents a named item with an internal id, a name to be shown and a
 * source, together with a write mode and an append flag.
 */
public class NamedItem extends DumpEntryBase {

    // The write mode of this item
    protected ImportClashPolicy writeMode = ImportClashPolicy.OVERWRITE_EXISTING;

    // Distinguishes if we should create a new table or append to existing one
    protected boolean appendMode = false;

    /**
     * Constructor that initializes with a file source.
     *
     * @param id         the internal id.
     * @param name       the name to be shown.
     * @param path       the path of the file to associate with this entry.
     * @param appendMode whether to append to an existing table.
     */
    public NamedItem(String id, String name, Path path, boolean appendMode) {
        // This constructor keeps the default write mode, OVERWRITE_EXISTING.
        super(id, name, FileTarget.of(path));
        this.appendMode = appendMode;
    }

    /**
     * Constructor that initializes with an existing source and a pre-defined
     * write mode.
     *
     * @param id        the internal id.
     * @param name      the name to be shown.
     * @param source    the source of this entry to use.
     * @param writeMode the pre-defined write mode.
     */
    public NamedItem(String id, String name, DocumentSource source,
            ImportClashPolicy writeMode) {
        // This constructor keeps appendMode false. Only the file-based constructor can set it.
        super(id, name, source);
        this.writeMode = writeMode;
    }

    /**
     * Obtain the write mode of this item.
     *
     * @return the chosen write mode.
     */
    public ImportClashPolicy getWriteMode() {
        return writeMode;
    }

    /**
     * Sets the write mode for this item.
     *
     * @param writeMode the write mode to use.
     */
    public void setWriteMode(ImportClashPolicy writeMode) {
        // No value check is made here; the mode is stored as given.
        this.writeMode = writeMode;
    }

    /**
     * Distinguishes if this table should append to an existing table or not.
     *
     * @return true if data is appended to an existing table.
     */
    public boolean isAppendMode() {
        return appendMode;
    }

    /**
     * Sets the append mode for this item.
     *
     * @param appendMode the append mode to use.
     */
    public void setAppendMode(boolean appendMode) {
        this.appendMode = appendMode;
    }

    @Override
    public void describeTo(StringBuilder builder) {
        // Adds the write mode as an extra line, tab-indented and quoted, after the base
        // description. The append flag is not part of the description.
        super.describeTo(builder);
        builder.append("\t\tand '");
        builder.append(getWriteMode());
        builder.append("'\n");
    }

}
