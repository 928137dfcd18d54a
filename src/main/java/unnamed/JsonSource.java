/*
 * A JSON import source that takes the items selected on the JSON source page at construction and
 * yields them as its entries.
 */
package unnamed;

import java.util.List;

public class JsonSource implements EntryProvider {

  private final List<NamedItem> jsonSources;
  final MongoImportWizard wizard;

  public JsonSource(MongoImportWizard wizard) {
    this.wizard = wizard;
    this.jsonSources = wizard.jsonSourcePage.getSelectedSources();
  }

  @Override
  public final ImportFormat getFormat() {
    return ImportFormat.JSON_MONGO_SHELL;
  }

  public List<NamedItem> getJsonSources() {
    return jsonSources;
  }

  @Override
  @SuppressWarnings("unchecked")
  public List<DumpItem> toEntries() {
    // The cast only changes the element type. The same list object is returned.
    return (List) getJsonSources();
  }

  @Override
  public void describe(StringBuilder builder) {
    builder.append("JSON files:\n");
    // Each selected item appends its own description, in list order.
    getJsonSources().forEach(s -> s.describeTo(builder));
  }
}
