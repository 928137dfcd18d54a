/*
 * Sets the dialog's status label text, skipping it once the label is disposed.
 */
package unnamed;

class SafeTextSetter implements TextSink2 {
    final DocumentationDialog view;

    SafeTextSetter(DocumentationDialog dialog) {
        view = dialog;
    }

    @Override
    public void setText(String s) {
        if (!view.statusLabel.isDisposed()) view.statusLabel.setText(s);
    }
}
