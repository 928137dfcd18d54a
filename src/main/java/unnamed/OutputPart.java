/*
 * Holds one piece of shell output tied to the ShellCommand that produced it, together with a
 * title, a flag saying it may have changed connection status, and the ShellOutput it came from. A
 * duration can be set directly; otherwise getDuration falls back to the ShellOutput's own
 * duration.
 */
package unnamed;

import java.time.Duration;

/**
 * Super class for data output from the shell that is part of a shell command.
 */
public abstract class OutputPart {

  private final String title;
  private final ShellCommand command;
  private final boolean mayHaveChangedConnectionStatus;
  private final ShellOutput shellOutput;

  /**
   * Stays null until setDuration is called. It is protected, so subclasses may assign it directly.
   */
  protected Duration duration = null;


  public OutputPart(String title, ShellCommand command,
      boolean mayHaveChangedConnectionStatus, ShellOutput shellOutput) {
    this.title = title;
    this.command = command;
    this.mayHaveChangedConnectionStatus = mayHaveChangedConnectionStatus;
    this.shellOutput = shellOutput;
  }

  /** @return Title that might, for instance, give the output part context */
  public String getTitle() {
    return title;
  }

  public ShellCommand getCommand() {
    return command;
  }

  public boolean isMayHaveChangedConnectionStatus() {
    return mayHaveChangedConnectionStatus;
  }

  public ShellOutput getShellOutput() {
    return shellOutput;
  }
  

  /**
   * The explicitly set duration wins. A part built with a null shellOutput and no duration set
   * returns null.
   */
  public Duration getDuration() {
    if (duration != null) {
      return duration;
    } else if (shellOutput != null) {
      return shellOutput.getDuration();
    } else {
      return null;
    }
  }


  public void setDuration(Duration duration) {
    this.duration = duration;
  }

  @Override
  public String toString() {
    return "IntelliShellOutputPart{" +
        "title='" + title + '\'' +
        ", command=" + command +
        ", mayHaveChangedConnectionStatus=" + mayHaveChangedConnectionStatus +
        ", shellOutput=" + shellOutput +
        '}';
  }
}
