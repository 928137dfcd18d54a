/*
 * Markers that can be added to an ExecuteCommandsRequest's flags set.
 */
package unnamed;

public enum CommandFlag {
    IS_PREAMBLE_SEND_CMD
}
