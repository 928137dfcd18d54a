package unnamed;

/**
 * One property of an object literal as read from script text: its name without quotes, the
 * source text of its value and the property node.
 */
public class ObjectProperty {

  public final String propertyName;
  public final String source;
  public final PropertyAssignmentContext value;

  public ObjectProperty(String propertyName, String source, PropertyAssignmentContext value) {
    this.propertyName = propertyName;
    this.source = source;
    this.value = value;
  }

  @Override
  public String toString() {
    return propertyName + ": " + source;
  }
}
