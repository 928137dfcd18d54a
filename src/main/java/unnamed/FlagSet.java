/*
 * Holds twelve public, mutable boolean flags that callers read directly. The boolean constructor
 * sets all twelve to one value and createAllEnabled uses it with true; the no-argument constructor
 * sets only enabled, leaving the other eleven at Java's default false. Each allow method switches
 * one flag on and returns this, so calls chain, e.g. new FlagSet().allowCopy().allowPaste() gives
 * enabled, copyable and pasteable true. No method turns a flag off and none covers enabled.
 */
package unnamed;

public class FlagSet
{
    public boolean enabled;
    public boolean copyable;
    public boolean pasteable;
    public boolean deletable;
    public boolean selectable;
    public boolean editable;
    public boolean exportable;
    public boolean printable;
    public boolean searchable;
    public boolean sortable;
    public boolean wrappable;
    public boolean visible;
    public FlagSet(boolean defaultValue) {
        enabled = true;
        // enabled ends equal to defaultValue, so new FlagSet(false) leaves every one of the twelve
        // flags false, including enabled.
        enabled = defaultValue;
        copyable = defaultValue;
        pasteable = defaultValue;
        deletable = defaultValue;
        selectable = defaultValue;
        editable = defaultValue;
        exportable = defaultValue;
        printable = defaultValue;
        searchable = defaultValue;
        sortable = defaultValue;
        wrappable = defaultValue;
        visible = defaultValue;
    }
    public FlagSet allowCopy() {
        copyable = true;
        return this;
    }
    public FlagSet allowPaste() {
        pasteable = true;
        return this;
    }
    public FlagSet allowDelete() {
        deletable = true;
        return this;
    }
    public FlagSet allowSelect() {
        selectable = true;
        return this;
    }
    public FlagSet allowEdit() {
        editable = true;
        return this;
    }
    public FlagSet allowExport() {
        exportable = true;
        return this;
    }
    public FlagSet allowPrint() {
        printable = true;
        return this;
    }
    public FlagSet allowSearch() {
        searchable = true;
        return this;
    }
    public FlagSet allowSort() {
        sortable = true;
        return this;
    }
    public FlagSet allowWrap() {
        wrappable = true;
        return this;
    }
    public FlagSet allowVisible() {
        visible = true;
        return this;
    }
    
    /**
     * Only enabled is set; the other eleven flags start false.
     */
    public FlagSet() {
        super();
        enabled = true;
    }
    public static FlagSet createAllEnabled() {
        return new FlagSet(true);
    }
}
