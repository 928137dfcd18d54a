/*
 * A single mapping that copies one source collection into a target database and collection. It
 * carries the export mode of the given settings, and it serves as its own only entry for the
 * import.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class CollectionMapping extends ExportOptions implements DumpItem, EntryProvider {

  private final String targetDatabase;
  private final String targetCollection;
  private final CollectionTarget sourceCollection;
  final MongoImportWizard wizard;

  public CollectionMapping(
      MongoImportWizard wizard, ExportOptions settings,
      String targetDatabase, String targetCollection, CollectionTarget sourceCollection
  ) {
    // Only the mode is taken from settings. Its other values are not copied.
    super(settings.mode);
    this.wizard = wizard;
    this.targetDatabase = targetDatabase;
    this.targetCollection = targetCollection;
    this.sourceCollection = sourceCollection;
  }

  @Override
  public String getDatabaseName() {
    return targetDatabase;
  }

  @Override
  public String getCollectionName() {
    return targetCollection;
  }

  public CollectionTarget getSourceCollection() {
    return sourceCollection;
  }

  @Override
  public void describe(StringBuilder builder) {
    // Example output: "From Collection:\n\t<source>\n\nInto Collection:\n\tshop.orders\n\n".
    builder.append("From Collection:")
        .append("\n")
        .append("\t").append(this.sourceCollection.toString())
        .append("\n\n")
        .append("Into Collection:")
        .append("\n")
        .append("\t").append(this.targetDatabase).append(".").append(this.targetCollection)
        .append("\n\n");
  }

  @Override
  public List<DumpItem> toEntries() {
    // The singleton list cannot be changed, so callers must not add to it.
    return Collections.singletonList(this);
  }

  @Override
  public List asList() {
    return toEntries();
  }

  @Override
  public void describeTo(StringBuilder builder) {
    describe(builder);
  }

  @Override
  public DocumentSource getPath() {
    return getSourceCollection();
  }
}
