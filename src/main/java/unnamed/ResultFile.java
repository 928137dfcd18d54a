package unnamed;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.bson.types.Decimal128;

/**
 * The saved form of a schema analysis report, written as XML into the result file.
 */
public class ResultFile {
  public String nodeId;
  public String collectionName;
  public String userName;
  public String name;
  public boolean isDatabase;
  public String database;
  public Date startTime;
  public Date endTime;
  public String path;
  public String file;
  public String options;
  public String filters;
  public boolean completed;
  public String docSelection;
  public int maxDocs;
  public boolean stopped;
  public boolean aborted;
  public boolean error;
  public long sequence;
  public NodeRecord root;

  private static XStream xstream() {
    XStream xstream = XmlCodecFactory.createXStream();
    // Histogram snapshots keep sampled values, which may be of BSON types.
    xstream.allowTypesByWildcard(new String[] {"org.bson.**", "com.mongodb.**"});
    // The root element is named analysis; files already written with this alias depend on it.
    xstream.alias("analysis", ResultFile.class);
    // Decimal128 is a java.lang.Number, whose fields cannot be read by reflection
    xstream.registerConverter(new AbstractSingleValueConverter() {
      @Override
      public boolean canConvert(Class type) {
        return Decimal128.class.equals(type);
      }

      @Override
      public Object fromString(String str) {
        // Only reading is defined here; writing uses the converter's default toString of the
        // value, which Decimal128.parse reads.
        return Decimal128.parse(str);
      }
    });
    return xstream;
  }

  public void write(OutputStream out) {
    // A new XStream is configured for every write and every read.
    xstream().toXML(this, out);
  }

  public static ResultFile read(InputStream in) {
    return (ResultFile) xstream().fromXML(in);
  }
}
