package unnamed;

/**
 * A themed element as the theme sees it: fields are set or cleared, then committed together.
 * The parent is the element the theme walks up to when matching ancestor rules.
 */
public interface Styleable {

  void clearValue(String field);

  void setValue(String field, Integer rgb);

  /**
   * Callers set or clear all fields first, then commit once.
   */
  void commit();

  Object getParent();
}
