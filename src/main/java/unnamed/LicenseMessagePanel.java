/*
 * Wizard page content that shows a fixed confirmation: a tick icon beside wrapping link text that
 * contains a mail link. The two static factories supply the title and message for the
 * non-commercial and renewed-trial cases. The private constructor builds the controls at once
 * inside the given parent. saveModel and restoreModel cast the wizard's data to LicenseRecord and
 * pass it to onDeactivated and onActivated, which do nothing here.
 */
package unnamed;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/** Panel with a message. */
public class LicenseMessagePanel implements WizardPageContent {
  private final LicenseWizardModel licenseOwner;
  private final WizardCallback callback;

  private Composite panel;

  private String title = "Checking your license...";
  private String message = "Checking your license...";

  /**
   * Controls are built during construction, so the parent composite must already exist. The title
   * and message given here replace the field defaults before createControl reads the message.
   */
  private LicenseMessagePanel(
      LicenseWizardModel licenseOwner,
      Composite composite,
      WizardCallback callback,
      String title,
      String message) {

    this.licenseOwner = licenseOwner;
    this.callback = callback;
    this.title = title;
    this.message = message;
    createControl(composite);
  }

  @Override
  public String getTitle() { return title; }

  public void onActivated(LicenseRecord model) { // Nothing.
  }

  public void onDeactivated(LicenseRecord model) { // Nothing.
  }

  private void createControl(Composite composite) {
    panel = new Composite(composite, SWT.NONE);
    // Uses three columns: the icon takes one and the message spans the other two, so everything
    // stays on a single row.
    panel.setLayout(GridLayoutBuilder.empty() //
        .setColumns(3)
        .setEqualWidth(false)
        .setMargins(10, 10) //
        .create());
    // The panel fills and grabs the parent's space but keeps a minimum of 450 by 250, so the
    // wrapped message keeps room.
    panel.setLayoutData(GridDataBuilder.defaults() //
        .setAlignment(SWT.FILL, SWT.FILL) //
        .setGrab(true, true) //
        .setMinimumSize(450, 250) //
        .create());

    Label tickIcon = new Label(panel, SWT.NONE);
    tickIcon.setImage(ImageLoader2.getImage("/t3/utils/fi/32x32/tick.png"));
    tickIcon.setLayoutData(
        GridDataBuilder.defaults() //
            .setAlignment(SWT.LEFT, SWT.CENTER)
            .setSpan(1, 1) //
            .setGrab(false, false) //
            .create());

    // SWT.WRAP lets the message wrap inside its grab-filled cell, and the newlines in the text
    // give its paragraph breaks.
    Link messageLink = new Link(panel, SWT.WRAP);
    messageLink.setLayoutData(GridDataBuilder.defaults() //
        .setAlignment(SWT.FILL, SWT.CENTER) //
        .setSpan(2, 1) //
        .setIndent(30, 0) //
        .setGrab(true, false) //
        .create());
    messageLink.setText(message);
    SwtUtils.configureLink(messageLink);
  }

  /** Creates a panel for NonCommercial licenses. */
  public static WizardPageContent createNonCommercialPanel(LicenseWizardModel licenseOwner,
      Composite parent, WizardCallback callback) {
    LicenseMessagePanel content = new LicenseMessagePanel(licenseOwner, parent, callback,
        "Your Non-Commercial license is now active.",
        "Your Non-Commercial license is now active.\n"
            + "\n"
            + "When your project status changes just let us know and we\u2019ll upgrade you straightaway.\n"
            + "Contact <a href=\"mailto:support@vendor.example\">support@vendor.example</a>.");
    return content;
  }

  /** Creates a panel when the trial license has been renewed. */
  public static WizardPageContent createTrialRenewedPanel(LicenseWizardModel licenseOwner,
      Composite parent, WizardCallback callback) {
    LicenseMessagePanel content = new LicenseMessagePanel(licenseOwner, parent, callback,
        "Your trial license has been renewed.", "Your trial license has been renewed.\n"
        + "\n"
        + "Don\u2019t forget we\u2019re here to help during your evaluation.\n"
        + "Just get in touch via <a href=\"mailto:support@vendor.example\">support@vendor.example</a>.");
    return content;
  }

  @Override
  public void saveModel(Serializable data) {
    // The cast throws ClassCastException if the wizard passes anything other than a LicenseRecord.
    // A null value passes through.
    LicenseRecord model = (LicenseRecord) data;
    onDeactivated(model);
  }

  @Override
  public void restoreModel(Serializable data) {
    LicenseRecord model = (LicenseRecord) data;
    onActivated(model);
  }
}
