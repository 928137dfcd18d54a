package unnamed;

import com.google.common.base.Strings;

import java.util.UUID;
import java.util.function.Function;

/**
 * A java bean representing a command that is presented to the mongo shell process.
 */
public class ExecuteCommand {

  /**
   * A new random id per instance, so two commands with the same text are still distinct.
   */
  private final UUID uuid = UUID.randomUUID();
  private final String rawText;
  private final String safeText;
  private final boolean passDirectlyToShell;
  private final Function onResultFunction;


  /**
   * Constructs the command.
   * 
   * @param commandAsResource the commands to eventually write to the shell; can be a full script
   * @param passDirectlyToShell whether to pass the command directly to the shell
   * @param onResultFunction an optional function that will take action based on the output of the
   *        shell
   */
  public ExecuteCommand(String commandAsResource, boolean passDirectlyToShell,
      Function onResultFunction) {
    // Null becomes empty and text is trimmed, so ANTLR token offsets refer to this trimmed raw
    // text.
    this.rawText = Strings.nullToEmpty(commandAsResource).trim();
    // The safe text is derived once; token offsets from parsing apply to the raw text, not this
    // one.
    this.safeText =
        ScriptTextUtils.reformatScript(rawText);
    this.passDirectlyToShell = passDirectlyToShell;
    this.onResultFunction = onResultFunction;
  }



  /**
   * @return the uuid
   */
  public UUID getId() {
    return uuid;
  }

  /**
   * @return the raw text as retrieved from the command argument
   */
  public String getRawText() {
    return rawText;
  }

  /**
   * @return the safe text derived from processing the raw text
   */
  public String getSafeText() {
    return safeText;
  }

  /**
   * @return whether to pass the command directly to the shell
   */
  public boolean isPassDirectlyToShell() {
    return passDirectlyToShell;
  }

  /**
   * @return the onResultFunction
   */
  public Function getOnResultFunction() {
    return onResultFunction;
  }


  @Override
  public String toString() {
    return "IntelliShellExecuteCommand{" +
        "id=" + uuid +
        ", rawCommandsText='" + rawText + '\'' +
        ", safeCommandsText='" + safeText + '\'' +
        ", passDirectlyToShell=" + passDirectlyToShell +
        ", onResultFunction=" + onResultFunction +
        '}';
  }
}
