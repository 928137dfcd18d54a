/*
 * Keeps a map from name to class for query exporters. It is filled when the class loads: one
 * instance of each built-in exporter is created and register is called on it, which stores the
 * exporter's class under its getName. Lookups never return a registered instance; each call builds
 * a new exporter by reflection, so each caller gets its own buffer and writer state. The
 * LinkedHashMap keeps allExporters in registration order.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

public class ExporterRegistry {

    private static HashMap registry = new LinkedHashMap();
    
    static {
        // register plugins
        new MongoShellCodeGenerator().register();
        new JavaScriptGenerator().register();
        new Java2xQueryGenerator().register();
        new CSharpExporter().register();
        new PythonCodeGenerator().register();        
    }
    
    
    
    /**
     * Gets all registered export plugins.
     */
    public static Iterable<QueryExporter> allExporters() {
        // Exporters that fail to construct are logged and left out of the list instead of
        // appearing as null.
        return (Iterable)registry.values().stream()
        		.map(type -> instantiate((Class<QueryExporter>)type))
        		.filter(e -> e != null).collect(Collectors.toList());
    }
    
    /**
     * Find export plugin by name.
     */
    public static QueryExporter findExporter(String name) {
        // An unknown name gives null, and so does a class that cannot be instantiated.
        return instantiate((Class<QueryExporter>)registry.get(name));
    }
    
    private static QueryExporter instantiate(Class<QueryExporter> exporter) {
        if(exporter == null)
            return null;
        
        QueryExporter result = null;
        try {
            // Needs an accessible no-argument constructor; only InstantiationException and
            // IllegalAccessException are caught here.
            result = exporter.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            Logger.warn(e.getMessage());
        }
        
        return result;
    }
    
    /**
     * Add export plugin to service.
     */
    static void registerExporter(QueryExporter exporter) {
        // Stores the class rather than the instance; registering a second exporter with the same
        // name replaces the first one's class.
        registry.put(exporter.getName(), exporter.getClass());
    }
}
