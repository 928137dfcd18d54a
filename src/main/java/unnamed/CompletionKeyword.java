package unnamed;

/**
 * One entry offered by the shell's content assist: the text to insert, its kind (for example
 * "fieldKey" or "method") and a short description shown next to it.
 */
public class CompletionKeyword {
  private final String keyword;
  private final String category;
  private final String description;

  public CompletionKeyword(String keyword, String category, String description) {
    this.keyword = keyword;
    this.category = category;
    this.description = description;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getCategory() {
    return category;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Only the keyword is returned, so a list of entries shows the inserted text without category or
   * description.
   */
  @Override
  public String toString() {
    return keyword;
  }
}
