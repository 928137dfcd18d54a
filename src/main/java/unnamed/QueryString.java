package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The query part of a URI (after '?', up to a '#'), read as its raw "name=value" pairs.
 */
public class QueryString {
  private final String query;

  public QueryString(String uri) {
    int start = uri == null ? -1 : uri.indexOf('?');
    if (start < 0) {
      query = "";
    } else {
      int end = uri.indexOf('#', start);
      query = end < 0 ? uri.substring(start + 1) : uri.substring(start + 1, end);
    }
  }

  /** The pairs in their order, as written in the URI (not decoded); empty pairs are skipped. */
  public List<String> parameters() {
    List<String> pairs = new ArrayList<>();
    for (String pair : query.split("&")) {
      if (!pair.isEmpty()) {
        pairs.add(pair);
      }
    }
    return pairs;
  }
}
