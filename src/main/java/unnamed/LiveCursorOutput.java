package unnamed;

import com.mongodb.Cursor;

/**
 * Contains an open resource through which more output may be obtained.
 */
public class LiveCursorOutput extends OutputPart {

  /**
   * The cursor through which more documents may be fetched.
   */
  private final Cursor cursor;

  /**
   * The cursor is held open here; whoever consumes this part must close it.
   */
  public LiveCursorOutput(Cursor cursor, ShellCommand command,
      boolean refreshForOutput, ShellOutput shellOutput) {
    super("Documents", command, refreshForOutput, shellOutput);
    this.cursor = cursor;
  }

  /**
   * Same as above, with a caller-chosen title instead of "Documents".
   */
  public LiveCursorOutput(Cursor cursor, String outputTitle, ShellCommand command,
      boolean refreshForOutput, ShellOutput shellOutput) {
    super(outputTitle, command, refreshForOutput, shellOutput);
    this.cursor = cursor;
  }


  public Cursor getCursor() {
    return cursor;
  }

  @Override
  public String toString() {
    return "IntelliShellLiveCursor{" +
        "cursor=" + cursor +
        "} " + super.toString();
  }
}
