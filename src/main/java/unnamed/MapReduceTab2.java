/*
 * Base for the input tabs of a Map-Reduce editor. Each panel registers itself by name in the
 * host's panel map and removes itself when its tab item is disposed. It keeps an enabled flag that
 * drives both its checkbox and its tab label. Subclasses supply the name, the image and the
 * parameter building, and the code editors and checkbox report edits back to the host.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

public abstract class MapReduceTab2 extends MapReduceTabPage
{
    protected boolean enabled;
    protected Button checkbox;
    final MapReduceTab host;
    
    public MapReduceTab2(final MapReduceTab host) {
        super(host, host.inputTabs);
        this.host = host;
        this.enabled = true;
        // getImage and getName run here, before subclass constructors finish, so their results
        // must not depend on subclass fields.
        this.tabItem.setImage(this.getImage());
        // Only one panel may exist per name: an older panel is logged and closed, and the put
        // below then replaces its entry.
        if (host.panels.containsKey(this.getName())) {
            Logger.error("MapReduceTab: " + this.getName() + ": Opening a new tab while the other still exists");
            ((MapReduceTab2) host.panels.get(this.getName())).close();
        }
        host.panels.put(this.getName(), this);
        this.tabItem.addDisposeListener(disposeEvent -> this.unregister());
        this.setTabEnabled(true);
    }
    
    protected CodeEditor createEditor(final Composite composite) {
        final CodeEditor codeEditor;
        (codeEditor = new CodeEditor(composite, 0, 25)).addEditorFocusListener(new EditorFocusListener(this));
        codeEditor.addEditorModifyListener((ModifyListener)(modifyEvent -> this.host.setModified(true)));
        return codeEditor;
    }
    
    protected abstract List buildParameters(final Map p0);
    
    private void unregister() {
        // The two-argument remove deletes the entry only if it still points at this panel, so
        // disposing a replaced panel leaves its successor registered.
        if (this.host.panels.remove(this.getName(), this)) {
            Logger.debug(this.getName() + " was removed from the map<String, ParametersTab>");
        }
    }
    
    public abstract Image getImage();
    
    public void setTabEnabled(final boolean enabled) {
        this.enabled = enabled;
        // The checkbox exists only after createCheckbox has run. Setting its selection from code
        // sends no SWT selection event, so the toggle listeners do not fire again.
        if (this.checkbox != null) {
            this.checkbox.setSelection(enabled);
        }
        this.tabItem.setText(this.getTabLabel());
    }
    
    public boolean isTabEnabled() {
        return this.enabled;
    }

    /** An active panel takes part in the job: it is the enabled state of its checkbox. */
    public boolean isActive() {
        return this.isTabEnabled();
    }

    public void setActive(final boolean active) {
        this.setTabEnabled(active);
    }
    
    protected Button createCheckbox(final Composite composite, final String text) {
        (this.checkbox = new Button(composite, 32)).setText(text);
        this.checkbox.setSelection(this.isTabEnabled());
        this.checkbox.addSelectionListener(new EnabledToggleListener(this));
        this.checkbox.addSelectionListener(new EnabledChangeListener(this));
        return this.checkbox;
    }
    
    public abstract String getName();
    
    @Override
    public String getTabLabel() {
        if (this.isDisposed()) {
            return "(disposed)";
        }
        return this.getName() + (this.isTabEnabled() ? "" : " [disabled]");
    }
}
