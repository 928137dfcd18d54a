/*
 * Wraps one ArrayNode as an output part whose title is always "Array", passing the originating
 * command, the shell-interpretation flag and the shell output unchanged to the OutputPart
 * superclass.
 */
package unnamed;

public class DocumentCommand extends OutputPart {

    private final ArrayNode arrayField;

    public DocumentCommand(final ArrayNode arrayField,
                           final ShellCommand shellCommand,
                           final boolean interpretedInShell,
                           final ShellOutput shellOutput) {
        super("Array",  shellCommand, interpretedInShell, shellOutput);

        this.arrayField = arrayField;
    }

    public ArrayNode getArrayField() {
        return arrayField;
    }

    @Override
    public String toString() {
        return "IntelliShellStaticArrayCollection{" +
                "arrayField=" + arrayField +
                "} " + super.toString();
    }
}
