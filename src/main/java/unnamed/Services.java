/*
 * Holds the program-wide Environment, FileSystem and ResourceReader in static fields that callers
 * can replace with setters. reset puts back the system environment, local file system and URL
 * reader. The static block calls reset, so the getters return working defaults before any setter
 * runs.
 */
package unnamed;

public class Services
{
    public static Environment getEnvironment() { return environment; }
    public static FileSystem getFileSystem() { return fileSystem; }
    public static ResourceReader getResourceReader() { return resourceReader; }

    public static void setEnvironment(Environment environment) { Services.environment = environment; }
    public static void setFileSystem(FileSystem fileSystem) { Services.fileSystem = fileSystem; }
    public static void setResourceReader(ResourceReader resourceReader) { Services.resourceReader = resourceReader; }

    public static void reset() {
        Services.environment = new SystemEnvironment();
        Services.fileSystem = new LocalFileSystem();
        Services.resourceReader = new UrlResourceReader();
    }

    private static Environment environment;
    private static FileSystem fileSystem;
    private static ResourceReader resourceReader;

    static {
        reset();
    }
}
