package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class ButtonSelectionPanel extends TabManager {
  final AppWindow owner;

  ButtonSelectionPanel(AppWindow app, Composite panel, boolean flag, Consumer actionConsumer) {
    super(panel, flag, actionConsumer);
    this.owner = app;
  }

  @Override
  protected void selectionChanged() {
    owner.updateShell(getShell());
  }

  @Override
  protected Control createWelcomeControl(Composite panel) {
    // The created control is also stored on the owning window, so later code reaches it there;
    // setting the backend must follow creation.
    this.owner.licenseListener = WelcomeTabFactory.create(panel);
    this.owner.licenseListener.setConnection(owner.backend);
    return this.owner.licenseListener;
  }
}
