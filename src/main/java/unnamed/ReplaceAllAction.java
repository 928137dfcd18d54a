/*
 * Replaces every literal occurrence of the find text with the replace text across the whole editor
 * content in one pass.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReplaceAllAction
extends SelectionAdapter {
    final CodeEditor editor;

    ReplaceAllAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        String string;
        // An empty find text would match between every character, so the action stops here
        // instead.
        if (this.editor.findText.getText().isEmpty()) {
            return;
        }
        // Pattern.quote and Matcher.quoteReplacement make both strings literal, so "a.b" matches
        // only itself and "$1" goes in as typed. setText is skipped when nothing changed.
        if (!(string = this.editor.viewer.getTextWidget().getText().replaceAll(Pattern.quote(this.editor.findText.getText()), Matcher.quoteReplacement(this.editor.replaceText.getText()))).equals(this.editor.viewer.getTextWidget().getText())) {
            this.editor.setText(string);
        }
    }
}
