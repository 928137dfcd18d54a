/*
 * Parses and compares major.minor versions that may carry a patch number. Equality, hash code and
 * toString use only major and minor, so 4.2.1 equals 4.2.0 and prints as 4.2, while getVersion
 * includes the patch.
 */
package unnamed;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Version {
    private static final Pattern VERSION_PATTERN = Pattern.compile("^(\\d+)\\.(\\d+)(\\.(\\d+))?$");

    public final int major;
    public final int minor;
    private int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Returns empty for a string that doesn't match. Null input, or digits too large for an int,
     * throw inside the try and also give empty. A missing patch becomes 0.
     */
    public static Optional<Version> parse(String versionString) {
        try {
            Matcher matcher = VERSION_PATTERN.matcher(versionString);
            if (!matcher.matches()) {
                return Optional.empty();
            }
            return Optional.of(new Version(Integer.parseInt(matcher.group(1)),
                    Integer.parseInt(matcher.group(2)),
                    Integer.parseInt(Optional.ofNullable(matcher.group(4)).orElse("0"))));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public String toString() {
        return major + "." + minor;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Version version = (Version) o;

        if (major != version.major) return false;
        return minor == version.minor;
    }

    public int hashCode() {
        int result = major;
        result = 31 * result + minor;
        return result;
    }

    public int getPatch() {
        return patch;
    }

    /** The full version with the patch, for example "4.2.1". */
    public String getVersion() {
        return major + "." + minor + "." + patch;
    }

    /**
     * Builds the text from AppLicenseManager.getProductInfo(): its toString, then a dot, then its
     * getPatch value.
     */
    public String currentVersionString() {
        return AppLicenseManager.getProductInfo().toString() + "." + AppLicenseManager.getProductInfo().getPatch();
    }
}
