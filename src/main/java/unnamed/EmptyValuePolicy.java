package unnamed;

import java.util.List;
import java.util.Optional;

import org.apache.commons.math3.util.Pair;

/**
 * What a CSV import does with an empty cell (or a column missing at the end of a short record).
 * Stored by ordinal in the import settings.
 */
public enum EmptyValuePolicy {
  MAKE_NULL("Import as null"),
  EXCLUDE("Omit the field"),
  // Added last: settings store the policy by ordinal.
  MAKE_EMPTY_STRING("Import as empty string");

  private final String description;

  EmptyValuePolicy(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  /** Type and value to store for an empty cell, or empty when the field is left out. */
  public Optional<Pair<BsonType, Object>> resolveEmpty() {
    if (this == EXCLUDE) return Optional.empty();
    if (this == MAKE_EMPTY_STRING) return Optional.of(new Pair<>(BsonType.STRING, ""));
    // MAKE_NULL stores the field with an explicit null value rather than leaving it out.
    return Optional.of(new Pair<>(BsonType.NULL, null));
  }

  /**
   * Adds the field of column index to the document as an empty value, creating the objects of a
   * dotted header ("address.city") on the way; nothing happens when the policy excludes it.
   */
  public void apply(List headers, DocumentNode doc, int index) {
    Optional<Pair<BsonType, Object>> empty = resolveEmpty();
    // A column beyond the header list has no field name, so nothing is added.
    if (!empty.isPresent() || index >= headers.size()) return;
    // For example "address.city" gives ["address", "city"]. A header without a dot gives one part
    // and is added straight to the document.
    String[] parts = String.valueOf(headers.get(index)).split("\\.");
    ObjectNode parent = doc;
    for (int i = 0; i < parts.length - 1; i++) {
      Field2 child = parent.getField(parts[i]);
      if (child == null) {
        child = new ObjectNode(parts[i]);
        parent.addField(child);
      }
      // When a dotted prefix already holds a plain value, it is not replaced and the empty field
      // is dropped.
      if (!(child instanceof ObjectNode)) return;
      parent = (ObjectNode) child;
    }
    String name = parts[parts.length - 1];
    // An existing field of that name is kept as it is.
    if (parent.getField(name) == null) {
      parent.addField(new Field2(name, empty.get().getFirst(), empty.get().getSecond()));
    }
  }
}
