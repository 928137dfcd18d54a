/*
 * Holds one command taken from an executed script: its raw text, a formatted copy, the
 * ExecuteCommand it came from, its position counted from 1, and whether it may invalidate the
 * connection. The total count is not a constructor argument. It is set afterwards through
 * setTotalNumberOfCommands, and isLastCommand compares the position against it.
 */
package unnamed;

public class ShellCommand {
  private final String rawSource;
  private final String safeSource;
  private final ExecuteCommand originatingCommand;
  private final int commandNumber;
  /**
   * A placeholder with source "<null>", numbered 1 of 1, so isLastCommand is true for it.
   */
  public static ShellCommand nullCommand(ExecuteCommand originatingCommand) {
    ShellCommand command = new ShellCommand("<null>", originatingCommand, 1, false);
    command.setTotalNumberOfCommands(1);
    return command;
  }
  /**
   * Stays -1 until the setter runs, so isLastCommand is false for every positive command number
   * before then.
   */
  private int totalCommands = -1;
  private final boolean connectionPotentiallyInvalid;

  public ShellCommand(String rawSource, ExecuteCommand originatingCommand, int commandNumber, boolean connectionPotentiallyInvalid) {
    this.rawSource = rawSource;
    this.originatingCommand = originatingCommand;
    this.commandNumber = commandNumber;
    this.connectionPotentiallyInvalid = connectionPotentiallyInvalid;
    String safe;
    // When SqlFormatter.format throws, the text is reformatted with ScriptTextUtils instead, so
    // the formatting failure does not escape the constructor.
    try {
      safe = SqlFormatter.format(rawSource);
    }
    catch (Exception e) {
      safe = ScriptTextUtils.reformatScript(rawSource);
    }
    this.safeSource = safe;
  }

  public String getRawSource(){
    return this.rawSource;
  }
  public String getSafeSource(){
    return this.safeSource;
  }

  public ExecuteCommand getOriginatingCommand() {
    return this.originatingCommand;
  }

  public int getCommandNumber() {
    return this.commandNumber;
  }

  public int getTotalNumberOfCommands() {
    return this.totalCommands;
  }

  public void setTotalNumberOfCommands(int totalCommands) {
    this.totalCommands = totalCommands;
  }

  /**
   * For example, command 3 with a total of 3 is last, while command 3 with the total still at -1
   * is not.
   */
  public boolean isLastCommand() {
    return this.commandNumber == this.totalCommands;
  }

  public boolean isConnectionPotentiallyInvalid() {
    return connectionPotentiallyInvalid;
  }

  @Override
  public String toString() {
    return "IntelliShellCommand{" +
        "rawSource='" + rawSource + '\'' +
        ", safeSource='" + safeSource + '\'' +
        ", originatingExecuteCommand=" + originatingCommand +
        ", commandNumber=" + commandNumber +
        ", totalNumberOfCommands=" + totalCommands +
        ", isConnectionPotentiallyInvalid=" + connectionPotentiallyInvalid +
        '}';
  }
}
