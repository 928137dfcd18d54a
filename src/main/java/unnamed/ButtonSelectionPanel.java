package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class ButtonSelectionPanel extends TabManager {
  final AppWindow owner;

  /** The welcome tab's control; the first one is made by the super constructor. */
  private WelcomeTab welcome;

  ButtonSelectionPanel(AppWindow app, Composite panel, boolean flag, Consumer actionConsumer) {
    super(panel, flag, actionConsumer);
    this.owner = app;
    // The super constructor made the first welcome tab before owner was set, so it is handed to
    // the window here.
    if (welcome != null) {
      owner.licenseListener = welcome;
      welcome.setConnection(owner.backend);
    }
  }

  @Override
  protected void selectionChanged() {
    owner.updateShell(getShell());
  }

  @Override
  protected Control createWelcomeControl(Composite panel) {
    // The created control is also stored on the owning window, so later code reaches it there;
    // setting the backend must follow creation. During the super constructor owner is still
    // null; the constructor above finishes the job then.
    welcome = WelcomeTabFactory.create(panel);
    if (owner != null) {
      owner.licenseListener = welcome;
      welcome.setConnection(owner.backend);
    }
    return welcome;
  }
}
