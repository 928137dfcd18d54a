/*
 * Writes a java.util.regex.Pattern as a Pattern.compile call. The pattern text is quoted through
 * the formatter, and the compile flags are rebuilt as named constants joined with a pipe. For
 * example, CASE_INSENSITIVE and MULTILINE yield Pattern.compile("a.b", Pattern.CASE_INSENSITIVE |
 * Pattern.MULTILINE). With no flags, the second argument is left out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class PatternWriter extends ScalarEncoder {
    final JavaValueFormatter context;

    PatternWriter(JavaValueFormatter context) {
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        Pattern pattern = (Pattern) o;
        context.addImport("java.util.regex.Pattern");

        List<String> flags = new ArrayList<>();
        // Each flag bit is tested on its own, in a fixed order. A bit outside these nine constants
        // does not appear in the output.
        if ((pattern.flags() & Pattern.CASE_INSENSITIVE) != 0) flags.add("Pattern.CASE_INSENSITIVE");
        if ((pattern.flags() & Pattern.MULTILINE) != 0) flags.add("Pattern.MULTILINE");
        if ((pattern.flags() & Pattern.DOTALL) != 0) flags.add("Pattern.DOTALL");
        if ((pattern.flags() & Pattern.UNICODE_CASE) != 0) flags.add("Pattern.UNICODE_CASE");
        if ((pattern.flags() & Pattern.CANON_EQ) != 0) flags.add("Pattern.CANON_EQ");
        if ((pattern.flags() & Pattern.UNIX_LINES) != 0) flags.add("Pattern.UNIX_LINES");
        if ((pattern.flags() & Pattern.LITERAL) != 0) flags.add("Pattern.LITERAL");
        if ((pattern.flags() & Pattern.UNICODE_CHARACTER_CLASS) != 0) flags.add("Pattern.UNICODE_CHARACTER_CLASS");
        if ((pattern.flags() & Pattern.COMMENTS) != 0) flags.add("Pattern.COMMENTS");

        write(writer, "Pattern.compile(" + context.quote(pattern.pattern()) + (flags.isEmpty() ? "" : ", " + String.join(" | ", flags)) + ")");
    }
}
