/*
 * Holds shell commands to run together with the callback that receives their output. Each instance
 * gets a fresh random UUID as its id, and flags starts as an empty, modifiable EnumSet of
 * CommandFlag.
 */
package unnamed;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

final class ExecuteCommandsRequest {
    public final String id = UUID.randomUUID().toString();
    public final String commands;
    public final Function onOutputReceivedCallback;
    public final boolean captureEnvironment;
    public final Set flags = EnumSet.noneOf(CommandFlag.class);

    /**
     * The only non-private constructor, so every request built outside this class has
     * captureEnvironment set to true.
     */
    ExecuteCommandsRequest(String command, Function onOutputReceivedCallback) {
        this(command, onOutputReceivedCallback, true);
    }

    private ExecuteCommandsRequest(String command, Function onOutputReceivedCallback, boolean captureEnvironment) {
        this.commands = command;
        this.onOutputReceivedCallback = onOutputReceivedCallback;
        this.captureEnvironment = captureEnvironment;
    }

    @Override
    public String toString() {
        return "ExecuteCommandsRequest{" +
                "id='" + id + '\'' +
                ", commands='" + commands + '\'' +
                ", onOutputReceivedCallback=" + onOutputReceivedCallback +
                ", captureEnvironment=" + captureEnvironment +
                ", flags=" + flags +
                '}';
    }
}
