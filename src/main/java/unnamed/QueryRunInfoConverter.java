/*
 * XStream converter for QueryRunInfo that writes each field as one child node in a fixed order and
 * reads them back in that same order. Plain strings are written with setValue and read with
 * getValue; other values go through the context. Children are matched by position, not by name, so
 * marshal and unmarshal must list fields in the same sequence; only the final isView child may be
 * absent when reading.
 */
package unnamed;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Date;

public class QueryRunInfoConverter implements Converter{

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		QueryRunInfo info = (QueryRunInfo)object;
		// topLevelDoc is written first and must stay first, since unmarshal reads the first child
		// as a NodeRecord.
		writer.startNode("topLevelDoc");
		context.convertAnother(info.topLevelDoc);
		writer.endNode();
		writer.startNode("connectionInfoId");
		writer.setValue(info.connectionInfoId);
		writer.endNode();
		writer.startNode("connectionInfo");
		writer.setValue(info.connectionInfo);
		writer.endNode();
		writer.startNode("userName");
		// userName goes through TextUtils.asString before writing, unlike the other string fields.
		writer.setValue(TextUtils.asString(info.userName));
		writer.endNode();
		writer.startNode("database");
		writer.setValue(info.database);
		writer.endNode();
		writer.startNode("collection");
		writer.setValue(info.collection);
		writer.endNode();
		// Dates are handed to the context rather than set as text.
		writer.startNode("startTimestamp");
		context.convertAnother(info.startTimestamp);
		writer.endNode();
		writer.startNode("endTimestamp");
		context.convertAnother(info.endTimestamp);
		writer.endNode();
		writer.startNode("path");
		writer.setValue(info.path);
		writer.endNode();
		writer.startNode("file");
		writer.setValue(info.file);
		writer.endNode();
		writer.startNode("queryBase");
		writer.setValue(info.queryBase);
		writer.endNode();
		writer.startNode("sortBase");
		writer.setValue(info.sortBase);
		writer.endNode();
		writer.startNode("isSaved");
		context.convertAnother(info.isSaved);
		writer.endNode();
		writer.startNode("limit");
		context.convertAnother(info.limit);
		writer.endNode();
		writer.startNode("docLimit");
		context.convertAnother(info.docLimit);
		writer.endNode();
		writer.startNode("isOmitArrayElements");
		context.convertAnother(info.isOmitArrayElements);
		writer.endNode();
		writer.startNode("isAborted");
		context.convertAnother(info.isAborted);
		writer.endNode();
		writer.startNode("isError");
		context.convertAnother(info.isError);
		writer.endNode();
		writer.startNode("totalDocs");
		context.convertAnother(info.totalDocs);
		writer.endNode();
		writer.startNode("isView");
		context.convertAnother(info.isView);
		writer.endNode();

	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		QueryRunInfo info = new QueryRunInfo();
		// Each moveDown/moveUp pair consumes exactly one child; adding a field means adding it at
		// the same position here and in marshal.
		reader.moveDown();
		info.topLevelDoc = (NodeRecord) context.convertAnother(context, NodeRecord.class);
		reader.moveUp();
		reader.moveDown();
		// String fields are taken straight from the node text.
		info.connectionInfoId = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		info.connectionInfo = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		info.userName = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		info.database = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		info.collection = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		// Timestamps are converted back as Date objects.
		info.startTimestamp = (Date) context.convertAnother(context, Date.class);
		reader.moveUp();
		reader.moveDown();
		info.endTimestamp = (Date) context.convertAnother(context, Date.class);
		reader.moveUp();
		reader.moveDown();
		info.path = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		info.file = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		info.queryBase = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		info.sortBase = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		// The Boolean, Integer and Long casts must match what marshal wrote at these positions, or
		// the cast fails while reading.
		info.isSaved = (Boolean)context.convertAnother(context, Boolean.class);
		reader.moveUp();
		reader.moveDown();
		info.limit = reader.getValue();
		reader.moveUp();
		reader.moveDown();
		info.docLimit = (Integer)context.convertAnother(context, Integer.class);
		reader.moveUp();
		reader.moveDown();
		info.isOmitArrayElements=(Boolean)context.convertAnother(context, Boolean.class);
		reader.moveUp();
		reader.moveDown();
		info.isAborted = (Boolean)context.convertAnother(context, Boolean.class);
		reader.moveUp();
		reader.moveDown();
		info.isError = (Boolean)context.convertAnother(context, Boolean.class);
		reader.moveUp();
		reader.moveDown();
		// totalDocs is the last required child; anything after it is read only if present.
		info.totalDocs = (Long)context.convertAnother(context, Long.class);
		reader.moveUp();
		// the view flag is optional
		if(reader.hasMoreChildren()){
			// When the child is missing, isView keeps the value set when the new QueryRunInfo was
			// built.
			reader.moveDown();
			info.isView = (Boolean)context.convertAnother(context, Boolean.class);
			reader.moveUp();
		}
		return info;
	}

	@Override
	public boolean canConvert(Class type) {
		return type.isAssignableFrom(QueryRunInfo.class);
	}

}
