/*
 * Wraps a JavaScript function's body with prefix and suffix code. The source is first given a
 * variable assignment so it parses as a program, then the parse tree is walked with
 * DecoratingVisitor, and finally the added text is cut from the decorated result.
 */
package unnamed;

import com.google.common.io.Files;

import java.io.File;
import java.nio.charset.Charset;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.pmw.tinylog.Logger;

public class FunctionDecorator {

    public static String decorate(String mapFunction, String prefix, String suffix) {
        // Assigning the function to a variable makes a bare function expression a complete
        // statement for the parser.
        String tempVariable = "var mapFunction = ";
        String decorateInput = tempVariable + mapFunction;

        CommandFileContext mapScript = new CommandParser(decorateInput).getParser();
        DecoratingVisitor visitor = new DecoratingVisitor(decorateInput, prefix, suffix);

        ParseTreeWalker.DEFAULT.walk(visitor, mapScript.program());

        // Syntax errors are only logged; decoration still proceeds on whatever tree was built.
        if (mapScript.getNumberOfSyntaxErrors() > 0)
            Logger.warn("Syntax errors: " + mapScript.getNumberOfSyntaxErrors());

        String decorated = visitor.getDecoratedSource();
        // Returns null when no function body was found. Cutting exactly the added 18 characters
        // works because the decorated text copies everything before the body unchanged.
        return null != decorated ? decorated.substring(tempVariable.length()) : null;
    }

    public static void main(String[] args) {
        try {
            String mapSource = Files.toString(new File("/home/devuser/work/tools/product-suite/this.js"), Charset.defaultCharset());

            System.out.println("Input file:\n--- START ---\n" + mapSource + "\n--- END ---");
            String decorated =  FunctionDecorator.decorate(mapSource, ";changeEmit();", ";revertEmit();");

            System.out.println("\n\nOutput file:\n--- START ---\n" + decorated + "\n--- END ---");
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
