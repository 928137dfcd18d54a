package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The command-line options of one mongorestore run, together with the tool that runs it.
 */
public abstract class WorkUnitBase extends ArrayList<OptionValue> {

  /**
   * The tool that runs these options; the list itself holds only the options.
   */
  protected final Delegate delegate;

  protected WorkUnitBase(Delegate delegate, List<OptionValue> options) {
    super(options);
    this.delegate = delegate;
  }

  public Delegate getTool() {
    return delegate;
  }

  /**
   * Argument of the first option with this name, or null when the option is absent. Later
   * duplicates are ignored.
   */
  private String argumentOf(String option) {
    return stream().filter(o -> option.equals(o.getName())).map(OptionValue::getArgument).findFirst().orElse(null);
  }

  public boolean isArchive() {
    return stream().anyMatch(o -> "--archive".equals(o.getName()));
  }

  /**
   * Without --db the run restores everything in its source.
   */
  public boolean isServer() {
    // True whenever --db is absent, even if --collection is given.
    return stream().noneMatch(o -> "--db".equals(o.getName()));
  }

  public boolean isDatabase() {
    return isDatabaseImport();
  }

  public String getDatabase() {
    return argumentOf("--db");
  }

  public String getCollection() {
    return argumentOf("--collection");
  }

  /**
   * A run restricted with --db but not --collection restores a whole database.
   */
  public boolean isDatabaseImport() {
    // Needs --db present and --collection absent. With both given, the run restores one collection
    // and this is false.
    return stream().anyMatch(o -> "--db".equals(o.getName()))
        && stream().noneMatch(o -> "--collection".equals(o.getName()));
  }
}
