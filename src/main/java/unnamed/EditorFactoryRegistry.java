/*
 * Maps a setting's value type to the factory that builds its editor. createEditor looks up the
 * descriptor's type and runs the matching factory, returning null when none is registered. The
 * lookup matches the exact Class, so a subclass of a registered type finds no factory.
 */
package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

public class EditorFactoryRegistry {

    protected final Map factories;

    public EditorFactoryRegistry() {
        this.factories = new LinkedHashMap<>();
        this.factories.put(Boolean.class, (EditorFactory) (p, ds, s) ->  new ToggleField((Composite) p, (FieldDescriptor) ds, s));
        this.factories.put(String.class, (EditorFactory) (p, ds, s) -> new StringEditor((Composite) p, (FieldDescriptor) ds, s));
        this.factories.put(HostPort.class, (EditorFactory) (p, ds, s) -> new ServerAddressEditor((Composite) p, (FieldDescriptor) ds, s));
        // char[] and Path fields are adapted, not edited directly: their factories wrap the
        // descriptor so a Password or String editor can handle them.
        this.factories.put(char[].class, (EditorFactory) (p, ds, s) -> PasswordEditor.createPasswordEditor((Composite) p, (FieldDescriptor) ds, s));
        this.factories.put(Password.class, (EditorFactory) (p, ds, s) -> new PasswordEditor((Composite) p, (FieldDescriptor) ds, s));
        this.factories.put(Path.class, (EditorFactory) (p, ds, s) -> PathEditor.createPathEditor((Composite) p, (FieldDescriptor) ds, s));
        this.factories.put(AuthMode.class, (EditorFactory) (p, ds, s) -> new EnumComboEditor((Composite) p, (FieldDescriptor) ds, s));
    }

    public SettingEditor createEditor(final Composite parent, final FieldDescriptor desc, final Supplier supp) {
        // Example: a descriptor whose type is Integer.class finds no entry, so the caller gets
        // null.
        final EditorFactory factory = (EditorFactory) this.factories.get(desc.getType());
        if (factory != null) {
            return (SettingEditor) factory.apply(parent, desc, supp);
        }
        return null;
    }

}
