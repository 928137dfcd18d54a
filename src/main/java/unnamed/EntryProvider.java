package unnamed;

import java.util.List;

/**
 * What an import wizard produces: the format, the entries to import (for the preview), and a
 * description for the summary. It is the ImportSource that the window runs.
 */
public interface EntryProvider extends ImportSource {

  ImportFormat getFormat();

  List<DumpItem> toEntries();

  void describe(StringBuilder builder);

  /**
   * These defaults map the ImportSource methods onto the three above, so implementers only write
   * those.
   */
  @Override
  default ImportFormat getRoot() {
    return getFormat();
  }

  @Override
  default void describeTo(StringBuilder sb) {
    describe(sb);
  }

  @Override
  default List asList() {
    return toEntries();
  }
}
