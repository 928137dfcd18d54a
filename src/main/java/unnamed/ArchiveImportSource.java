/*
 * Builds the one mongorestore work unit that imports a mongodump archive file. The archive options
 * (path, optional database and optional collection) are read once from the wizard's archive page
 * at construction. createDelegate then turns them into command-line option values. describe adds a
 * header with the source path before the inherited description.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pmw.tinylog.Logger;

public class ArchiveImportSource extends WorkUnitList {
    protected final DumpEntryBase archiveEntry;

    final MongoImportWizard wizard;

    public ArchiveImportSource(MongoImportWizard wizard) {
        super(wizard);
        this.wizard = wizard;
        this.archiveEntry = wizard.archiveFilePage.createArchiveOptions();
    }

    @Override
    public final ImportFormat getFormat() {
        return ImportFormat.BSON_ARCHIVE;
    }

    @Override
    protected List<WorkUnit> createDelegate() {
        // Order of values: source fields first, then --archive, then the database or collection
        // filters, then any target fields or options.
        List<OptionValue> values = new ArrayList<>(sourceFields);
        values.add(new OptionValue("--archive", archiveEntry.getPath().toString()));

        // Three cases: database and collection both named adds --db and --collection only. A
        // database alone adds --db plus the target fields. No database adds the target fields and
        // the general options.
        if (!Strings.isNullOrEmpty(archiveEntry.getDatabaseName())) {
            values.add(new OptionValue("--db", archiveEntry.getDatabaseName()));

            if (!Strings.isNullOrEmpty(archiveEntry.getCollectionName())) {
                values.add(new OptionValue("--collection", archiveEntry.getCollectionName()));
            }
            else {
                values.addAll(targetFields);
            }
        }
        else {
            values.addAll(targetFields);
            values.addAll(options);
        }
        return Collections.singletonList(
            new WorkUnit(wizard.delegate,
                values,
                archiveEntry.getPath()
            ));
    }

    @Override
    public List<DumpItem> toEntries() {
        // An archive cannot be browsed, so asking for entries logs a warning with a stack trace.
        // It fails the assertion when assertions are enabled, and otherwise returns the inherited
        // result.
        Logger.warn(new IllegalStateException("not previewable"), "{0}", this);
        assert false;
        return super.toEntries();
    }

    @Override
    public void describe(StringBuilder sb) {
        sb.append("From mongodump archive:\n\t");
        sb.append(wizard.getBsonSourcePath());
        sb.append("\n\n");

        super.describe(sb);
    }
}
