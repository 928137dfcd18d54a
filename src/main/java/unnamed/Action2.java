package unnamed;

import java.util.Objects;

/**
 * A privilege action such as "find" or "insert", with its description. Two actions are equal when
 * their names are, so an action read from a role matches the one in the list of all actions.
 */
class Action2 {

  private final String name;

  /**
   * Not part of equals or hashCode, so changing it does not move an action in a hash set.
   */
  private String description;

  Action2(String name) {
    // The default description is "", never null.
    this(name, "");
  }

  Action2(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public boolean equals(Object o) {
    // Subclass instances with the same name are equal too; a null name equals only another null
    // name.
    return o instanceof Action2 && Objects.equals(name, ((Action2) o).name);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
