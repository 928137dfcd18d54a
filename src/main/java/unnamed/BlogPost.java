package unnamed;

/**
 * One post of the blog feed, as shown on the welcome page.
 */
public class BlogPost {
  public final String title;
  public final String url;
  /** The publication date as shown to the user. */
  public final String dateString;

  /**
   * Fields are set once here. The date stays text and is shown without parsing.
   */
  public BlogPost(String title, String url, String dateString) {
    this.title = title;
    this.url = url;
    this.dateString = dateString;
  }
}
