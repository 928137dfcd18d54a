package unnamed;

import com.google.common.base.Charsets;
import com.google.common.io.Resources;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;
import org.apache.mina.core.RuntimeIoException;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;

/**
 * Tooling for reading test resource file for this project.
 */
public class TestResources {

    /**
     * Reads a resource from the classpath into a string.
     */
    public static String readResource(String resourceName) {
        try {
            // Line endings are normalised to "\n", so expectations match on every platform.
            return readText(resourceName);
        } catch (IOException e) {
            throw new RuntimeIoException(e);
        }
    }

    /**
     * Loads a JSON resource onto an object instance of the provided class.
     */
    public static Object loadJsonResource(String resourceName, Class type) {
        try {
            // Unlike readResource, line endings are left as they are in the file.
            return new Gson().fromJson(Resources.toString(Resources.getResource(resourceName), StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new RuntimeIoException(e);
        }
    }

    /**
     * Reads the content of a named Json file from the resources as a BSON object.
     */
    public static BasicBSONObject readBsonResource(String resourceName) {
        try {
            final String json = readText(resourceName);
            final BasicBSONObject bson = new JsonToBsonParser().parse(json);
            return bson;
        } catch (Exception e) {
            throw new RuntimeIoException(e);
        }
    }

    private static String readText(String resourceName) throws IOException {
        return Resources.toString(Resources.getResource(resourceName), Charsets.UTF_8).replace("\r\n", "\n");
    }

    /**
     * Reads the content of a named Json file from the resources as a BSON document.
     */
    public static DocumentNode readBsonDocument(String resourceName) {
        try {
            final String json = readText(resourceName);
            final BasicBSONObject bson = new JsonToBsonParser().parse(json);
            // The empty key path selects the root document.
            return BsonValueFormatter.findKeyPath(bson, "");
        } catch (Exception e) {
            throw new RuntimeIoException(e);
        }
    }

    /**
     * Reads the content of a named Json file from the resources as a BSON value.
     */
    public static Field2 readBsonValue(String resourceName) {
        try {
            final String json = readText(resourceName);
            // The parsed value is wrapped under a "value" key so the formatter yields it as the
            // single first field.
            final BSONObject doc =  new BasicBSONObject();
            doc.put("value", new JsonToBsonParser().parse(json));
            return (Field2) BsonValueFormatter.findKeyPath(doc, "").getFields().get(0);
        } catch (Exception e) {
            throw new RuntimeIoException(e);
        }
    }

    /**
     * Returns the absolute system-specific filename for a given test resource.
     */
    public static String getPath(String resourceName) {
        try {
            // Only works for resources on the file system; a resource inside a jar has no file
            // URI.
            return new File(Resources.getResource(resourceName).toURI()).getAbsolutePath();
        } catch (URISyntaxException e) {
            throw new RuntimeIoException(e);
        }
    }

    /**
     * Checked exceptions from the URI conversion propagate without being declared.
     */
    @SneakyThrows
    public static String getSourceResourcePath(String resourceName) {
        return toSourceResourcePath(Resources.getResource(resourceName).toURI());
    }

    /**
     * Maps a compiled resource back to its source copy, for example target/test-classes/a.json to
     * src/test/resources/a.json.
     */
    public static String toSourceResourcePath(URI uri) {
        final File file = new File(uri);
        // Slashes are normalised so the directory checks and replacements also work on Windows.
        final String path = file.getAbsolutePath().replace("\\", "/");
        // Only the standard build output directories are recognised.
        if(!path.contains("target/classes") && !path.contains("target/test-classes")) {
            throw new IllegalArgumentException("Resource '" + uri + "' does not point into target/[test-]classes.");
        }

        if(!file.exists()) {
            throw new IllegalArgumentException("Resource '" + uri + "' could not be found at '" + file.getAbsolutePath() + "'.");
        }

        final File sourceFile = new File(file.getAbsolutePath()
            .replace("\\", "/")
            .replace("/target/classes/", "/src/main/resources/")
            .replace("/target/test-classes/", "/src/test/resources/"));

        // The compiled copy existing does not guarantee a source copy at the mapped path.
        if(!sourceFile.exists()) {
            throw new IllegalArgumentException("Resource '" + uri + "' could not be found at '" + sourceFile.getAbsolutePath() + "'.");
        }

        return sourceFile.getAbsolutePath();
    }

    /**
     * Gets a test license for the given edition.
     */
    public static String getTestLicense(Edition edition) {
        try {
            // Loaded reflectively so this class compiles without the test license holder; outside
            // test scope the class is absent.
            final Class<?> testLicenses = TestResources.class.getClassLoader().loadClass("t3.testutils.TestLicenses");
            switch (edition) {
                case CORE: return (String) testLicenses.getField("CORE").get(null);
                case PRO: return (String) testLicenses.getField("PRO").get(null);
                case ENTERPRISE: return (String) testLicenses.getField("ENTERPRISE").get(null);
                default: throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            throw new IllegalStateException("This method is only supported inside test scope.");
        }
    }

    /**
     * Instantiates a {@link LicenseEdition} with test licenses.
     */
    public static LicenseEdition createTestLicense(Edition edition) {
        // The reader is always created with the enterprise manager, regardless of the edition
        // requested.
        return new LicenseManager(Edition.ENTERPRISE).activeStore().verifyLicense(getTestLicense(edition));
    }
}
