package unnamed;

/**
 * String padding tools.
 */
public final class StringPadding {

    private StringPadding() { }

    /**
     * Repeats the given string until it has reached the given length.
     */
    public static String repeatToLength(int length, String s) {
        StringBuilder stringBuilder = new StringBuilder();
        while(stringBuilder.length() < length) stringBuilder.append(s);
        stringBuilder.setLength(length);
        return stringBuilder.toString();
    }

}
