/*
 * A CSV import source built from the CSV file page's shared options and its current target item at
 * construction. It yields that item as its only entry.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class CsvSource extends CsvOptions implements EntryProvider {

  private final NamedItem csvSource;
  final MongoImportWizard wizard;

  public CsvSource(MongoImportWizard wizard) {
    super(wizard.csvFilePage.getSourceView());
    this.wizard = wizard;
    this.csvSource = wizard.csvFilePage.getCsvSource();
  }

  @Override
  public final ImportFormat getFormat() {
    return ImportFormat.CSV;
  }

  public NamedItem getCsvSource() {
    return csvSource;
  }


  @Override
  public List<DumpItem> toEntries() {
    return Collections.singletonList(getCsvSource());
  }

  @Override
  public void describe(StringBuilder builder) {
    builder.append("CSV file:\n");
    csvSource.describeTo(builder);
    builder.append("\n");
    // The file description comes first, then the inherited CSV option description.
    super.describe(builder);
  }
}
