/*
 * Switches a filter row to the type chosen from its type menu, carrying the old value over when
 * the codec can convert it. Otherwise it builds a temporary editor for the new type, sets it to
 * null and takes whatever value it reports, coercing numbers to that type's number class. The
 * row's value, type, editors and icon are then rebuilt, and the query text is refreshed.
 */
package unnamed;

import java.util.Optional;

class TypeChangeListener extends org.eclipse.swt.events.SelectionAdapter {
	final BsonType valueType;
	final ValueCodec2 cacheLookup;
	final CellEditorFactory editorFactory;
	final BuilderCallbacks callbacks;
	final QueryFilterRow owner;

TypeChangeListener(QueryFilterRow owner, BsonType valueType, ValueCodec2 cacheLookup, CellEditorFactory editorFactory, BuilderCallbacks callbacks) {
	super();
	this.owner = owner;
	this.valueType = valueType;
	this.cacheLookup = cacheLookup;
	this.editorFactory = editorFactory;
	this.callbacks = callbacks;
}

@Override
public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
	owner.setValueType(this.valueType);
	// With no editor yet there is no value to convert, so only the editor is built.
	if (owner.valueEditor == null) {
		owner.rebuildValueEditor(owner.valueType);
		return;
	}

	Object convertedValue = 
		cacheLookup.convertValue(owner.currentValue.getType(), owner.currentValue.getValue(), owner.valueType);
		if (convertedValue == null) {
			// Check to see if this editor template can return a default value
			ValueComposite tempComposite = editorFactory.createControl(owner.valueType, owner.valueComposite);
			if (tempComposite != null) {
				try {
					// A parse error from getValue leaves convertedValue null, and the temporary
					// editor is disposed either way.
					tempComposite.setValue(null);
					try {
						convertedValue = tempComposite.getValue();
					} catch (JsonParseException ex) {
						// Ignore these 
					}
				} finally {
					tempComposite.dispose();
				}
				if (convertedValue instanceof Number) {
					Optional<Class<? extends Number>> eventualClass =
						NumberDetector.classFor(owner.valueType);
					if (eventualClass.isPresent()) {
						convertedValue = NumberDetector.convertTo(eventualClass.get(), (Number)convertedValue);
					}
				}
			}
		}
		owner.currentValue.setValue(convertedValue);
		owner.currentValue.setType(owner.valueType);
		owner.buildValueEditors(owner.valueType, convertedValue, owner.rangeMode);
		owner.typeButton.setImage(BaseLabelProvider.getIcon(owner.valueType));
		this.callbacks.refresh();
}
}
