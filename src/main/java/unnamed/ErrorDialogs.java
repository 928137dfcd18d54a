package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows error and warning messages in a message dialog whose icon follows the severity; the buttons
 * and whether the text is shown in a selectable details box are set with {@link Options}.
 */
public final class ErrorDialogs {

  /**
   * The class holds no state, so one shared instance serves every caller.
   */
  private static final ErrorDialogs DEFAULT = new ErrorDialogs();

  private ErrorDialogs() {
  }

  public static ErrorDialogs getDefault() {
    return DEFAULT;
  }

  /**
   * Each call returns fresh Options, so settings made for one dialog never carry over to another.
   */
  public static Options builder() {
    return new Options();
  }

  public static Options options() {
    return new Options();
  }

  /** The options of a plain dialog of the given severity with a single OK button. */
  public Options styleOf(DialogSeverity severity) {
    // Only the severity is set; the buttons stay the single OK.
    return options().severity(severity);
  }

  public static int show(Shell shell, String title, String message, Options options) {
    return open(shell, title, message, options);
  }

  /**
   * Opens the dialog and returns the index of the pressed button, or -1 when it was closed without
   * one (or the shell is gone).
   */
  public static int open(Shell shell, String title, String message, Options options) {
    // A dialog cannot be opened on a disposed parent, so this reports "no button" instead.
    if (SwtUtils.isDisposed(shell)) {
      return -1;
    }
    Options o = options == null ? options() : options;
    MessageDialog dialog = new DetailsMessageDialog(shell, title, message, o);
    int result = dialog.open();
    // The parent shell is refreshed once the modal dialog has closed.
    SwtUtils.refreshShell(shell);
    // Closing the window without a button gives SWT.DEFAULT, which is reported as -1.
    return result == SWT.DEFAULT ? -1 : result;
  }

  /** What the dialog looks like: severity (icon), button labels and the details box. */
  public static final class Options {
    /**
     * Defaults are an error icon and a single OK button.
     */
    DialogSeverity severity = DialogSeverity.ERROR;
    String[] buttons = { IDialogConstants.OK_LABEL };
    boolean showDetails;

    public Options severity(DialogSeverity severity) {
      this.severity = severity;
      return this;
    }

    /** The button labels, in order; the first is the default button. */
    public Options buttons(String... labels) {
      // Null or empty labels keep the current buttons, so a dialog always has at least one button.
      // The array is stored as given.
      if (labels != null && labels.length > 0) {
        this.buttons = labels;
      }
      return this;
    }

    public Options action(String... labels) {
      return buttons(labels);
    }

    public Options showDetails(boolean showDetails) {
      this.showDetails = showDetails;
      return this;
    }

    int imageType() {
      // Every severity other than WARNING shows the error icon.
      return severity == DialogSeverity.WARNING ? MessageDialog.WARNING : MessageDialog.ERROR;
    }
  }

  /** With details on, the message goes in a read-only, scrollable text that can be copied. */
  static class DetailsMessageDialog extends MessageDialog {
    private final String details;

    DetailsMessageDialog(Shell shell, String title, String message, Options options) {
      // With details on, the message area shows only the first line and the full text goes in the
      // box. Button 0 is the default button.
      super(shell, title, null, options.showDetails ? firstLine(message) : message, options.imageType(),
          options.buttons, 0);
      this.details = options.showDetails ? message : null;
      // The dialog is resizable so the details box can be enlarged.
      setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    private static String firstLine(String message) {
      if (message == null) {
        return "";
      }
      int nl = message.indexOf('\n');
      // For example "Failed\ncause" gives "Failed".
      return nl < 0 ? message : message.substring(0, nl);
    }

    @Override
    protected Control createCustomArea(Composite parent) {
      // No extra area is added when details are off or the message is empty.
      if (details == null || details.isEmpty()) {
        return null;
      }
      Text text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
      text.setText(details);
      // The box starts at about 500 by 160 and takes up any extra space when the dialog is
      // resized.
      text.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setHints(500, 160).create());
      return text;
    }
  }
}
