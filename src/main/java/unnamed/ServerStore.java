/*
 * Factory that maps a BSON type to an editor in three forms: a cell editor for editing in a table,
 * a value control placed inside a dialog, and a standalone editor dialog, plus a string control as
 * the default. Types with no case (ARRAY, NULL, OBJECT, MIN_KEY, MAX_KEY and UNDEFINED in all
 * three methods, and more in createDialog) get null, and callers must handle that. A switch on a
 * null type throws NullPointerException, so type must not be null.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ServerStore extends CellEditorFactory
{

    @Override
    public CellEditor createCellEditor(BsonType type, Composite parent)
    {
        // Logged on every call, including calls that return null.
        TelemetryReporter.INSTANCE.logInlineEditStarted();

        switch(type) {
            case STRING:
                // The factory is passed in so nested editors create their own editors from the
                // same factory.
                return new StringCellEditor(parent, this);
            case CODE:
                return new CodeCellEditor(parent, new BsonValueFormatter());
            case CODE_WITH_SCOPE:
                return new CodeWithScopeCellEditor(parent, new BsonValueFormatter());
            case OBJECT_ID:
                return new ObjectIdCellEditor(parent);
            case REGEX:
                return new RegexCellEditor(parent);
            case TIMESTAMP:
                return new TimestampCellEditor(parent);
            case DBREF:
                return new DBRefCellEditor(parent, new BsonValueFormatter(), this);
            case BINARY:
                return new BinaryCellEditor(parent, new BsonValueFormatter());
            // All four numeric types share one editor.
            case NUMBER:
            case NUMBER_INT:
            case NUMBER_LONG:
            case NUMBER_DECIMAL:
                return new MultilineCellEditor(parent);
            case SYMBOL:
                return new SymbolCellEditor(parent);
            case BOOLEAN:
                return new DocumentEditorPane(parent);
            case DATE:
                return new SimpleEditorPane(parent);
        }
        return null;
    }

    @Override
    public ValueComposite createControl(BsonType type, Composite parent) {
        // Controls for dialogs such as AbstractFieldDialog; the types CODE, CODE_WITH_SCOPE,
        // REGEX, DBREF and BINARY get a DialogValueEditor and also have a dialog in createDialog.
        switch(type) {
            case STRING:
                return new DialogTextValueEditor(parent, new StringValueConverter2(), BsonType.STRING, new BsonValueFormatter(), this);
            case CODE:
                return new DialogValueEditor(parent, BsonType.CODE, new BsonValueFormatter(), this);
            case CODE_WITH_SCOPE:
                return new DialogValueEditor(parent, BsonType.CODE_WITH_SCOPE, new BsonValueFormatter(), this);
            case OBJECT_ID:
                // TextValueEditor controls differ only in the converter that turns the typed text
                // into a value of their type.
                return new TextValueEditor(parent, new ObjectIdValueHandler(), new BsonValueFormatter(), this);
            case REGEX:
                return new DialogValueEditor(parent, BsonType.REGEX, new BsonValueFormatter(), this);
            case TIMESTAMP:
                return new TextValueEditor(parent, new TimestampEvaluator(), new BsonValueFormatter(), this);
            case DBREF:
                return new DialogValueEditor(parent, BsonType.DBREF, new BsonValueFormatter(), this);
            case BINARY:
                return new DialogValueEditor(parent, BsonType.BINARY, new BsonValueFormatter(), this);
            case NUMBER:
            case NUMBER_INT:
            case NUMBER_LONG:
            case NUMBER_DECIMAL:
                return new TextValueEditor(parent, new NumberValueConverter(), new BsonValueFormatter(), this);
            case SYMBOL:
                return new TextValueEditor(parent, new SymbolEvaluator(), new BsonValueFormatter(), this);
            case BOOLEAN:
                return new TextValueEditor(parent, new BooleanValueConverter(), new BsonValueFormatter(), this);
            case DATE:
                return new TextValueEditor(parent, new DateValueConverter(), new BsonValueFormatter(), this);
        }
        return null;
    }

    @Override
    public ValueEditorDialog createDialog(BsonType type, Shell parent) {
        // Only STRING and the five DialogValueEditor types have a dialog; every other type returns
        // null.
        switch (type) {
            case STRING:
                return new MultilineEditorDialog(parent, new BsonValueFormatter());
            case CODE:
                return new CodeEditorDialog(parent, new BsonValueFormatter());
            case CODE_WITH_SCOPE:
                return new CodeWScopeEditorDialog(parent, new BsonValueFormatter());
            case REGEX:
                return new RegexEditorDialog(parent, new BsonValueFormatter());
            case DBREF:
                return new DBRefEditorDialog(parent, new BsonValueFormatter(), this);
            case BINARY:
                return new BinaryEditorDialog(parent, new BsonValueFormatter());
        }
        return null;
    }

    @Override
    public ValueComposite createDefaultControl(Composite parent) {
        // Used when no type-specific control is wanted; it treats the input as a string.
        return new TextValueEditor(parent, new StringValueConverter2(), new BsonValueFormatter(), this);
    }

}
