package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the documentation of the selected completion proposal (F1 in a code editor) in a small
 * popup; the text can be selected and copied, and a link found in it opens in the browser.
 */
public final class SnippetClipboard {

  /**
   * A link ends at whitespace, a quote, an angle bracket or a closing parenthesis.
   */
  private static final Pattern URL = Pattern.compile("https?://[^\\s\"'<>)]+");

  /** The link of the snippet shown last; LaunchLinkListener2 opens it. */
  static String helpUrl;

  private SnippetClipboard() {
  }

  /** A null or empty snippet shows nothing. */
  public static void open(Shell parent, String snippet) {
    // A disposed parent cannot own the popup shell.
    if (snippet == null || snippet.trim().isEmpty() || SwtUtils.isDisposed(parent)) {
      return;
    }
    Matcher matcher = URL.matcher(snippet);
    // Only the first link is kept, and a snippet without one clears the link of the previous
    // snippet. The field is static, so an older popup's link also follows the newest snippet.
    helpUrl = matcher.find() ? matcher.group() : null;

    Shell shell = new Shell(parent, SWT.CLOSE | SWT.TOOL | SWT.RESIZE);
    shell.setText("Help");
    shell.setLayout(GridLayoutBuilder.empty().setColumns(1).create());
    Text text = new Text(shell, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
    text.setText(snippet);
    text.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
    if (helpUrl != null) {
      Link link = new Link(shell, SWT.NONE);
      link.setText("<a>Open documentation</a>");
      link.setLayoutData(GridDataBuilder.defaults().create());
      link.addSelectionListener(new LaunchLinkListener2());
    }
    shell.setSize(SwtUtils.scaleWidth(420), SwtUtils.scaleHeight(260));
    Point cursor = parent.getDisplay().getCursorLocation();
    // The popup opens 16 scaled pixels below the pointer so the pointer does not cover its text.
    shell.setLocation(cursor.x, cursor.y + SwtUtils.scaleHeight(16));
    shell.open();
  }
}
