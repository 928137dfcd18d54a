package unnamed;

import java.util.Map;

/**
 * A node of a settings store: its keys are kept in the backend's map under "prefix.key". Nodes
 * share the backend, and every change is written through to it.
 */
public class PrefixedStore extends PropertyStore {

  private final String prefix;
  private final SettingsStore backend;

  public PrefixedStore(String prefix, SettingsStore backend) {
    this.prefix = prefix;
    this.backend = backend;
  }

  private String fullKey(String key) {
    // No dot is added here; the prefix must already end with one: "a." and "x" give "a.x".
    return prefix + key;
  }

  @Override
  public void setProperty(String k, String v) {
    Map map = backend.getMap();
    // A null value removes the key instead of storing null.
    if (v == null) {
      map.remove(fullKey(k));
    } else {
      map.put(fullKey(k), v);
    }
    // Every single change writes the whole shared backend.
    backend.write();
  }

  @Override
  public String getProperty(String key) {
    // The cast requires every value in the shared map to be a String.
    return (String) backend.getMap().get(fullKey(key));
  }

  @Override
  public void remove(String k) {
    backend.getMap().remove(fullKey(k));
    backend.write();
  }

  @Override
  public void write() {
    backend.write();
  }

  @Override
  public void load() {
    backend.load();
  }

  /**
   * The node "b" of the node "a" stores its keys under "a.b.".
   */
  @Override
  public PropertyStore getNode(String subKey) {
    // Nodes keep no state but the prefix, so getting the same node twice gives two views of the
    // same keys.
    return new PrefixedStore(fullKey(subKey) + ".", backend);
  }
}
