package unnamed;

import org.bson.BSONObject;

/**
 * One open object or array while JSON text is parsed: the container being filled, where its value
 * goes when it closes (parent under name), and the counts that detect missing or extra commas.
 */
class ParseContext {
  final BSONObject container;
  final BSONObject parent;
  final String name;
  /**
   * Compared with valueCount to detect a missing or doubled comma; both start at zero, so an empty
   * container matches.
   */
  int commaCount = 0;
  int valueCount = 0;

  ParseContext(BSONObject container, BSONObject parent, String name) {
    this.container = container;
    this.parent = parent;
    this.name = name;
  }
}
