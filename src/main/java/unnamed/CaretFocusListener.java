/*
 * Ties bracket highlighting to focus. Gaining focus highlights brackets at the caret, and losing
 * focus clears every highlight.
 */
package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class CaretFocusListener
implements FocusListener {
    final CodeEditor editor;

    CaretFocusListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        // Reads the widget's current caret offset, so the highlight matches wherever the caret
        // stood when focus returned.
        this.editor.highlightBrackets(this.editor.viewer.getTextWidget().getCaretOffset());
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
        this.editor.clearBracketHighlights();
    }
}
