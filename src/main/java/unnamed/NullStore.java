package unnamed;

/**
 * A store that keeps nothing: every key reads as unset and writes are dropped.
 */
public class NullStore extends PropertyStore {

  @Override
  public void setProperty(String k, String v) {
  }

  @Override
  public String getProperty(String key) {
    return null;
  }

  @Override
  public void remove(String k) {
  }

  @Override
  public void write() {
  }

  @Override
  public void load() {
  }

  @Override
  public PropertyStore getNode(String subKey) {
    return this;
  }
}
