package unnamed;

import com.google.common.base.Function;

import java.util.function.Supplier;

/**
 * Holds a set of callbacks: a supplier, a function and an action.
 */
public class CallbackSet {
    /**
     * Public, mutable and unset by default; callers fill in only the callbacks they need.
     */
    public Supplier supplier;
    public Function function;
    public Runnable action;

    protected CallbackSet() {}
}
