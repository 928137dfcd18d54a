/*
 * Converts a ColorPreferenceStore to and from XStream's hierarchical format. marshal writes a
 * VERSION node, then the colorMap node, then a defaultRGB node only when a default is set, handing
 * each nested value to the context. unmarshal depends on that order: it skips the first child
 * whatever it is, then fills fields from the children that follow, so a store saved without a
 * default reads back with defaultRgb null.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

import org.eclipse.swt.graphics.RGB;

public class ColorPreferenceConverter implements Converter {

	public void marshal(Object original, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		ColorPreferenceStore pm = (ColorPreferenceStore) original;
		writer.startNode("VERSION");
		writer.setValue(ColorPreferenceStore.VERSION.toString());
		writer.endNode();
		
		writer.startNode("colorMap");
		context.convertAnother(pm.colorMap);
		writer.endNode();
		
		if(pm.defaultRgb != null){
			writer.startNode("defaultRGB");
			context.convertAnother(pm.defaultRgb);
			writer.endNode();
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		ColorPreferenceStore pm = new ColorPreferenceStore();
		// The version node is read but not used
		reader.moveDown();
		reader.getValue();
		reader.moveUp();
		while(reader.hasMoreChildren()){
			reader.moveDown();
			// Unknown node names fall through the switch and are skipped, so extra children don't
			// break reading.
			switch (reader.getNodeName()){
				case "colorMap":
					pm.colorMap = (Map) context.convertAnother(pm, Map.class);
					break;
				case "defaultRGB":
					pm.defaultRgb = (RGB) context.convertAnother(pm, RGB.class);
					break;
			}
			reader.moveUp();
		}
		return pm;
	}

	public boolean canConvert(@SuppressWarnings("rawtypes") Class aClass) {
		return aClass.equals(ColorPreferenceStore.class);
	}
}
