/*
 * Immutable title, description and hint text with an active flag, made only through three
 * factories. A title-only message is active, with empty description and hint. Both factories that
 * add a description make it inactive. All three strings are checked for null at construction, so
 * the getters never return null.
 */
package unnamed;

import com.google.common.base.Preconditions;

public class TitledMessage {
  private final String hint;
  private final String title;
  private final String description;
  private final boolean inactive;

  private TitledMessage(boolean inactive, String title, String description, String hint) {
    Preconditions.checkNotNull(title);
    Preconditions.checkNotNull(description);
    Preconditions.checkNotNull(hint);
    this.inactive = inactive;
    this.description = description;
    this.title = title;
    this.hint = hint;
  }

  public static TitledMessage ofTitle(String title) {
    return new TitledMessage(false, title, "", "");
  }

  public static TitledMessage ofTitleAndDescription(String title, String description) {
    return new TitledMessage(true, title, description, "");
  }

  public static TitledMessage ofTitleDescriptionHint(String title, String description, String hint) {
    return new TitledMessage(true, title, description, hint);
  }

  public String getTitle() {
    return title;
  }

  public boolean isActive() {
    return !inactive;
  }

  public String getHint() {
    return hint;
  }

  public String getDescription() {
    return description;
  }
}
