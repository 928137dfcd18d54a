package unnamed;

/**
 * Raw output of the shell for a command.
 */
public class RawShellOutputPart extends OutputPart {

  public RawShellOutputPart(ShellOutput shellOutput, ShellCommand shellCommand) {
    // Raw shell output is marked as possibly changing the connection status.
    super("Shell Output", shellCommand, true, shellOutput);
  }

  @Override
  public String toString() {
    return "IntelliShellRawShellOutput{} " + super.toString();
  }
}
