/*
 * Holds a run of non-JSON shell text together with its command and source output. It is titled
 * "Text" and flagged as possibly having changed connection status.
 */
package unnamed;

/**
 * Plain textual output of the shell.
 */
public class TextOutputPart extends OutputPart {

  private final String processText;

  public TextOutputPart(String processText, ShellCommand command, ShellOutput shellOutput) {
    super("Text", command, true, shellOutput);
    this.processText = processText;
  }

  public String getProcessText() {
    return processText;
  }

  @Override
  public String toString() {
    return "IntelliShellProcessText{" +
        "processText='" + processText + '\'' +
        "} " + super.toString();
  }
}
