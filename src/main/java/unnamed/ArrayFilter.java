/*
 * Holds two options, a FieldNameMode and a nesting flag, reported through FieldNameOptions and set
 * with chained setters on an instance from create(). A new filter starts as EXACT with nesting
 * allowed. allCombinations builds one filter per mode with nesting on and then off, so it returns
 * twice as many filters as FieldNameMode has values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ArrayFilter implements FieldNameOptions {

    private FieldNameMode arrayMode = FieldNameMode.EXACT;
    private boolean includeSubs = true;

    @Override
    public FieldNameMode getMode() {
        return this.arrayMode;
    }

    @Override
    public boolean allowsNesting() {
        return this.includeSubs;
    }

    public ArrayFilter setArrayMode(FieldNameMode mode) {
        this.arrayMode = mode;
        return this;
    }

    public ArrayFilter setIncludeSubs(boolean allow) {
        this.includeSubs = allow;
        return this;
    }

    public static ArrayFilter create() {
        return new ArrayFilter();
    }

    @Override
    public String toString() {
        return String.format("(Array:%s) (Subs:%s)", this.getMode(), this.allowsNesting());
    }

    static List allCombinations() {
        List res = new ArrayList();
        for (FieldNameMode anArrayVal : FieldNameMode.values()) {
            for (boolean subVal : new boolean[]{true, false}) {
                res.add(create().setArrayMode(anArrayVal).setIncludeSubs(subVal));
            }
        }
        return res;
    }

}
