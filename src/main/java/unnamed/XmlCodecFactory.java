package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.function.Consumer;

import t3.sqlnosql.connman.SqlConnectionInfoV1;
import t3.utils.connman.MongoVueImportSource;

/**
 * XML Serialization Helper class maintains list of XStream Converters and Aliases used for the application's custom classes.
 * Commonly used custom converters and aliases are registered automatically.
 */
public class XmlCodecFactory {
    /**
     * A LinkedHashSet keeps registration order and ignores a repeated registration of the same
     * instance.
     */
    private static final Collection converters = new LinkedHashSet();

    static {
        register((Consumer<XStream>) SqlConnectionInfoV1::registerConverters);
        register((Consumer<XStream>) ConnectionSettings::registerConverters);
        register((Consumer<XStream>) ConnectionInfo::registerConverters);
        register((Consumer<XStream>) Password::registerConverters);
        register((Consumer<XStream>) SavedStateXStreamConverters::configureXStream);
        register((Consumer<XStream>) HostPort::registerConverters);
        register((Consumer<XStream>) ReplicaMember::registerConverters);
        register((Consumer<XStream>) ServerHost::registerShardedConverters);
        register((Consumer<XStream>) ColorPreferenceStore::registerAlias);
        register((Consumer<XStream>) MongoVueImportSource::registerAliases);
    }

    /**
     * Register the provided XStream Converter class 
     *
     * @param converter
     *          The converter to register.
     */
    public static synchronized void register(Consumer converter) {
        converters.add(converter);
    }

    /**
     * Create a new XStream instance and add all converters and aliases
     *
     * @return
     *      The created XStream instance
     */
    public static synchronized XStream createXStream() {
        XStream xstream = new XStream();
        // Default security allows no types, so deserialization accepts only the wildcard packages
        // below.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] {
                XmlCodecFactory.class.getPackage().getName() + ".**",
                "t3.**"
        });
        // Converters run in registration order, so a later one can override an earlier alias or
        // converter.
        converters.forEach((Consumer<Consumer>) conv -> conv.accept(xstream));
        xstream.autodetectAnnotations(true);
        return xstream;
    }

    /**
     * Each call builds a new XStream; the instance is not cached.
     */
    public static String toXML(Object obj) {
        XStream xstream = createXStream();
        return xstream.toXML(obj);
    }

    public static void toXML(Object obj, OutputStream out) {
        XStream xstream = createXStream();
        xstream.toXML(obj, out);
    }

    public static Object fromXML(InputStream source) {
        XStream xstream = createXStream();
        return xstream.fromXML(source);
    }

    public static Object fromXML(String xml) {
        XStream xstream = createXStream();
        return xstream.fromXML(xml);
    }

    private XmlCodecFactory() {
    }
}
