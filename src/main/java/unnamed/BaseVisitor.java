package unnamed;

/**
 * A SQL parse tree visitor with untyped results, for visitors whose nodes give results of
 * different kinds (lists of statements, limit pairs).
 */
public class BaseVisitor extends SqlVisitor<Object> {

    protected final String source;

    public BaseVisitor(String source) {
        super(source);
        // The source is kept here as well, for subclasses to read.
        this.source = source;
    }
}
