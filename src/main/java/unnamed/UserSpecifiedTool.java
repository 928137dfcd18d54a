/*
 * Tool whose executable path the user entered. getPath checks only that the trimmed path names an
 * existing file or directory, and returns the trimmed string.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.File;
import java.util.Objects;

import lombok.SneakyThrows;

class UserSpecifiedTool extends ExternalTool {

    protected final String path;

    protected UserSpecifiedTool(String name, String path, MongoVersion version) {
        super(name, ConnectionMode2.USER_SPECIFIED, version);
        this.path = path;
    }

    @Override
    @SneakyThrows
    public String getPath() {
        final String prefixed = Strings.nullToEmpty(path).trim();
        if ( prefixed.isEmpty()) {
            // No detail is attached here, so toConfigString writes an empty path for a blank
            // setting.
            throw new ToolException(this,  "The executable is not defined.");
        }
        try {
            final File f = new File(prefixed);
            if (!f.exists()) {
                // The path goes into the detail so the saved spec still records it while the file
                // is missing.
                throw new ToolException(this, prefixed, "The executable cannot be found.");
            } else {
                return prefixed;
            }
        } catch (ToolException tex) {
            // Rethrown unchanged so the generic catch below does not wrap it again.
            throw tex;
        } catch (Exception ex) {
            throw new ToolException(this, prefixed, "The executable cannot be found: " + ex.getMessage(), ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        } else {
            final UserSpecifiedTool that = (UserSpecifiedTool)o;
            return Objects.equals(this.path, that.path);
        }
    }

    @Override
    public int hashCode() {
        int base = super.hashCode();
        // The path hash is added only when the path is present, which keeps hashCode consistent
        // with equals, since equals compares paths with Objects.equals.
        if (this.path != null) base = base + 31 * this.path.hashCode();
        return base;
    }
}
