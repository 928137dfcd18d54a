/*
 * Three ways a tool's executable can be located, each with a lower-case value used in settings
 * keys and config strings.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Objects;

public enum ConnectionMode2 {

    BUNDLED("bundled"),
    ON_PATH("on_path"),
    USER_SPECIFIED("user_specified");

    private final String value;

    ConnectionMode2(String value) {
        this.value = Objects.requireNonNull(value);
    }

    public String getValue() {
        return value;
    }

    /**
     * Null, empty or unrecognised values all give null, which ExternalTool.parse answers by
     * choosing bundled or on-path itself.
     */
    public static ConnectionMode2 fromValue(String value) {
        if (Strings.isNullOrEmpty(value)) {
            return null;
        }
        for(ConnectionMode2 m : ConnectionMode2.values()) {
            if (m.value.equals(value))
                return m;
        }
        return null;
    }
}
