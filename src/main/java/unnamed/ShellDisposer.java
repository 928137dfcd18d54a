/*
 * Disposes the popup shell held by its PopupFocusListener when timerExec runs it on the UI thread.
 */
package unnamed;

class ShellDisposer implements Runnable {

    final PopupFocusListener owner;

    ShellDisposer(PopupFocusListener popupFocusListener) {
        owner = popupFocusListener;
    }

    @Override
    public void run() {
        owner.shell.dispose();
    }
}
