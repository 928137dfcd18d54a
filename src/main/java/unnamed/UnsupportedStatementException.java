/*
 * Reports an unsupported statement kind, formatting the type into a message such as "DELETE
 * statements are not supported".
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

public class UnsupportedStatementException extends StatementException {
    final StatementVisitor visitor;

    public UnsupportedStatementException(StatementVisitor visitor, ParserRuleContext context, String statementType) {
        super(visitor, context, String.format("%s statements are not supported", statementType));
        this.visitor = visitor;
    }
}
