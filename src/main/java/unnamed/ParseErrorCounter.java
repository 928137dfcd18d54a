/*
 * Parse-tree listener that adds one to the first slot of the caller's statement array for each
 * command node and to the error array for each error node, so the caller reads both totals after
 * the walk.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ErrorNode;

class ParseErrorCounter extends CommandListener{
	
	final int[] statementCount;
	final int[] errorCount;
	final IndexPanel editor;
	
	ParseErrorCounter(IndexPanel awesomeClass, int[] actionNumbering, int[] outputNumbering){
		this.editor = awesomeClass;
		statementCount = actionNumbering;
		errorCount = outputNumbering;
	}
	
	@Override
	public void enterNode(CommandContext commandContext) {
		statementCount[0]+=1;
	}
	
	@Override
	public void visitErrorNode(ErrorNode node) {
		errorCount[0]+=1;
	}
	
}
