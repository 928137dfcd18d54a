/*
 * Stands in where a widget must have a styleable but receive no styling: every setter and commit
 * does nothing, and getParent returns null.
 */
package unnamed;

final class NullStyleable implements Styleable {

  @Override
  public void clearValue(final String field) {

  }

  @Override
  public void setValue(final String field, final Integer i) {

  }

  @Override
  public void commit() {

  }

  @Override
  public Object getParent() {

    return null;
  }
}
