/*
 * Converts a FieldSpec to and from XStream XML as three child elements written in fixed order:
 * VERSION, then MF1 with the field name, then MF2 with the match type's display text. unmarshal
 * reads the three children by position rather than by element name, so the order in marshal and
 * unmarshal must stay the same.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Implements an XStream converter for field rules. The purpose of this
 * class is to provide custom serialization (as XML) and deserialization.
 */
public class FieldRuleConverter implements Converter
{
	public void marshal(Object sourceObject, HierarchicalStreamWriter writer, MarshallingContext context)
	{
		FieldSpec rule = (FieldSpec)sourceObject;
		writer.startNode("VERSION");
		writer.setValue(FieldSpec.VERSION.toString());
		writer.endNode();
		writer.startNode("MF1");
		writer.setValue(rule.fieldName);
		writer.endNode();
		writer.startNode("MF2");
		writer.setValue(rule.matchType.toString());
		writer.endNode();
	}
	
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		String version;
		String fieldName;
		PathMatchType matchType;
		reader.moveDown();
		version = reader.getValue();
		reader.moveUp();
		
		reader.moveDown();
		fieldName = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		// PathMatchType.fromString maps unrecognized text to N_A, so an unexpected MF2 value
		// yields a rule of that type rather than an exception.
		matchType = PathMatchType.fromString(reader.getValue());
		reader.moveUp();
		
		FieldSpec rule = new FieldSpec(fieldName, matchType);
		return rule;
	}

	public boolean canConvert(Class type)
	{
		// Exact class match, so subclasses of FieldSpec are not handled by this converter.
		return type.equals(FieldSpec.class);
	}
}
