/*
 * Error raised when a tool's executable cannot be located or prepared, carrying the tool and an
 * optional detail string.
 */
package unnamed;

import com.google.common.base.Strings;

public class ToolException extends Exception {

    /**
     * Further details provided by the failing tool.
     */
    private final String detail;

    final ExternalTool tool;

    // ---------  Constructors


    ToolException(ExternalTool tool, String detail, String message) {
        super(message);
        this.tool = tool;
        // The detail is never null and has no surrounding whitespace; toConfigString uses it as
        // the fallback path.
        this.detail = Strings.nullToEmpty(detail).trim();
    }

    ToolException(ExternalTool tool, String detail, String message, Throwable cause) {
        super(message, cause);
        this.tool = tool;
        this.detail = Strings.nullToEmpty(detail).trim();
    }

    ToolException(ExternalTool tool, String message) {
        this(tool, null, message);
    }

    // ------------  Additional Accessors

    public ExternalTool getTool() {
        return tool;
    }

    public String getDetail() {
        return this.detail;
    }
}
