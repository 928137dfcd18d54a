/*
 * Walk listener that records the line numbers of parse error nodes into a set shared with
 * DefaultTheme.checkSyntax.
 */
package unnamed;

import java.util.Set;

import org.antlr.v4.runtime.tree.ErrorNode;

class ErrorLineCollector extends CommandListener {

    final Set errorLines;
    final DefaultTheme store;

    ErrorLineCollector(DefaultTheme outer, Set errorLineNumbers) {
        store = outer;
        errorLines = errorLineNumbers;
    }

    @Override
    public void visitErrorNode(ErrorNode node) {
        // Recording stops once MAX_ERROR_LINES distinct lines are held, so later error lines are
        // ignored.
        if(errorLines.size()<DefaultTheme.MAX_ERROR_LINES){
            errorLines.add(""+node.getSymbol().getLine());
        }
    }
}
