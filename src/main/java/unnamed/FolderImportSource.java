/*
 * Builds mongorestore work units for importing a mongodump folder. When the wizard reports a
 * single-unit import, one unit covers the whole folder, limited to the included collections.
 * Otherwise there is one unit per selected import item.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class FolderImportSource extends WorkUnitList {

    final MongoImportWizard wizard;

    public FolderImportSource(MongoImportWizard wizard) {
        super(wizard);
        this.wizard = wizard;
    }

    @Override
    public final ImportFormat getFormat() {
        return ImportFormat.BSON_FOLDER;
    }

    @Override
    protected List<WorkUnit> createDelegate() {
        final List<OptionValue> values = new ArrayList<>(sourceFields);

        // The single unit gets the target fields and options. Per-item units get only the shared
        // source fields, plus target fields when they import a whole database.
        if (wizard.isSingleUnitImport()) {
            values.addAll(targetFields);
            values.addAll(options);

            return Collections.singletonList(
                new WorkUnit(wizard.delegate, values,
                    wizard.getBsonSource(),
                    wizard.databaseSelectionPage.getIncludedCollections()
                        .collect(Collectors.toList())
                ));
        } else {
            ImmutableList.Builder<WorkUnit> units = ImmutableList.builder();
            wizard.databaseSelectionPage.getImportItems()
                .forEach(importItem -> {
                    // Each unit gets its own copy of the source fields, so adding target fields to
                    // one database unit does not leak into the others.
                    final ArrayList<OptionValue> optionValues = new ArrayList<>(values);
                    WorkUnit unit = new WorkUnit(wizard.delegate, (ImportNode) importItem, optionValues
                    );
                    if (unit.isDatabaseImport()) {
                        unit.addAll(targetFields);
                    }
                    units.add(unit);
                });
            return units.build();
        }
    }

    @Override
    public void describe(StringBuilder sb) {
        sb.append("\nFrom mongodump folder:\n\t");
        sb.append(wizard.getBsonSourcePath());
        sb.append("\n\n");

        super.describe(sb);
    }
}
