package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * This listener marks the output file text as modified whenever its contents change.
 */
class TextModifiedListener implements ModifyListener {
    final DocumentationDialog view;

    TextModifiedListener(DocumentationDialog dialog) {
        view = dialog;
    }

    /**
     * Flags the output field as user-edited by storing "yes" under the "modified" key on its data;
     * any change, including programmatic ones, sets it.
     */
    @Override public void modifyText(ModifyEvent e) {
        view.outputFileText.setData("modified", "yes");
    }
}
