/*
 * Holds the outcome of one execution: the shell output, whether all commands were interpreted in
 * the shell, an ordered and mutable list of output parts, and an optional process text.
 */
package unnamed;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ShellResult {
    private final ShellOutput shellOutput;
    private final boolean allCommandsInterpreted;
    private final List<OutputPart> parts;
    private final String processText;

    public ShellResult(ShellOutput shellOutput, boolean allCommandsInterpreted) {
        this(shellOutput, allCommandsInterpreted, new LinkedList<OutputPart>());
    }

    public ShellResult(ShellOutput shellOutput, boolean allCommandsInterpreted, List<OutputPart> parts) {
        // The shorter constructors default to no parts and a null process text. The full
        // constructor copies the parts into its own LinkedList, which getParts returns directly.
        this(shellOutput, allCommandsInterpreted, new LinkedList<OutputPart>(parts), null);
    }

    public ShellResult(ShellOutput shellOutput, boolean allCommandsInterpreted, List<OutputPart> parts, String processText) {
        this.shellOutput = shellOutput;
        this.allCommandsInterpreted = allCommandsInterpreted;
        this.parts = new LinkedList<OutputPart>(parts);
        this.processText = processText;
    }

    public ShellOutput getShellOutput() {
        return shellOutput;
    }

    public boolean isAllCommandsInterpreted() {
        return allCommandsInterpreted;
    }

    public List<OutputPart> getParts() {
        return parts;
    }

    public Multimap<Class, OutputPart> groupByClass() {
        // Groups parts by exact runtime class, so each OutputPart subclass gets its own key; the
        // multimap is immutable and does not follow later list changes.
        final ImmutableMultimap.Builder<Class, OutputPart> results = ImmutableMultimap.builder();

        for (final OutputPart part : getParts()) {
            results.put(part.getClass(), part);
        }

        return results.build();
    }

    public String getProcessText() {
        return processText;
    }

    public boolean prependParts(final Collection<OutputPart> parts) {
        // Inserts at the front in the given order, e.g. prepending [X, Y] to [A] gives [X, Y, A];
        // returns false for an empty collection.
        return this.parts.addAll(0, parts);
    }

    @Override
    public String toString() {
        return "IntelliShellResult{" +
                "shellOutput=" + shellOutput +
                ", allCommandsWereInterpretedInShell=" + allCommandsInterpreted +
                ", parts=" + parts +
                ", processText='" + processText + '\'' +
                '}';
    }
}
