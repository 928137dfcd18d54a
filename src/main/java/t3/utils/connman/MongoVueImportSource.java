/*
 * Imports saved connections from another tool's XML file by deserializing it through XStream and
 * converting each entry to connection info. The mappings from registerAliases tie the root
 * element, its repeated child elements and the list field together, and parseConnections casts the
 * result and wraps format problems in ImportFormatException. Candidate files are looked up only on
 * Windows, under per-user environment directories. A single shared instance is exposed through
 * getInstance, and main parses a sample document as a manual check.
 */
package t3.utils.connman;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.pmw.tinylog.Logger;

import unnamed.ConnectionImporter;
import unnamed.ConnectionInfo;
import unnamed.ImportFormatException;
import unnamed.Platform2;
import unnamed.StoredConnection;
import unnamed.XmlCodecFactory;

/**
 * Transforms connection info read from MongoVue's saved connection file.
 * <br>
 * Sample:
 * <PRE>
 * &lt;ArrayOfMConnection&gt;
 *     &lt;MConnection Name="localhost" Server="localhost" Port="27017" Username="" Password="" /&gt;
 * &lt;/ArrayOfMConnection&gt;
 * </PRE>
 *
 */
public class MongoVueImportSource extends ConnectionImporter {
    private static MongoVueImportSource INSTANCE = new MongoVueImportSource();

    @Override
    @SneakyThrows
    public List parseConnections(String xml) {
        Logger.debug("Parsing MongoVue connections.");

        try {
            // A document whose root maps to another class makes the cast fail, and that is
            // reported as a format error just like any XStream failure.
            ArrayOfMConnection mvList = (ArrayOfMConnection) XmlCodecFactory.fromXML(xml);
            return mvList.getConnections();
        } catch (XStreamException | ClassCastException ex) {
            throw new ImportFormatException(ex);
        } catch (Throwable e) {
            Logger.error(e);
            // Any other throwable is logged and also wrapped; @SneakyThrows lets checked
            // exceptions leave without a throws clause.
            throw new ImportFormatException(e, "Unexpected exception");
        }
    }

    public static void registerAliases(XStream xstream) {
        xstream.alias("ArrayOfMConnection", ArrayOfMConnection.class);
        // Repeated child elements directly under the root fill the connections list without a
        // wrapping element.
        xstream.addImplicitCollection(ArrayOfMConnection.class, "connections");
        xstream.alias("MConnection", StoredConnection.class);
    }

    @Override
    public String getSourceName() {
        return "MongoVue";
    }

    protected List defaultConnectionFiles() {
        if (Platform2.isWindows()) {
            // Builds one candidate path per set variable, in APPDATA, LOCALAPPDATA, TEMP order; an
            // unset or empty variable is skipped, so the list holds between zero and three paths.
            return Arrays.asList(System.getenv("APPDATA"), System.getenv("LOCALAPPDATA"), System.getenv("TEMP"))
                    .stream()
                    .filter(x -> x != null && !x.isEmpty())
                    .map(x -> Paths.get(x, "MongoVUE", "connections.xml"))
                    .collect(Collectors.toList());
        }
        // Other platforms have no default location to search.
        return Collections.emptyList();
    }

    public static MongoVueImportSource getInstance() {
        return INSTANCE;
    }

    private MongoVueImportSource() { }

    public static void main(String[] args) {
        String xml = "<?xml version=\"1.0\"?>\n" +
                      "<ArrayOfMConnection xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n" +
                      "  <MConnection Name=\"localhost\" Server=\"localhost\" Port=\"27017\" Username=\"\" Password=\"\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"Primary\" SshUseTunnel=\"false\" SshHost=\"\" SshUsername=\"\" SshPass=\"\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"\" />\n" +
                      "  <MConnection Name=\"172.19.4.82\" Server=\"172.19.4.82\" Port=\"27017\" Username=\"demo-user\" Password=\"t\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"Primary\" SshUseTunnel=\"true\" SshHost=\"sshostaddres\" SshUsername=\"usernamessh\" SshPass=\"m\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"X:\\AnalysisController.java\" />\n" +
                      "  <MConnection Name=\"db-host.example\" Server=\"db-host.example\" Port=\"27017\" Username=\"\" Password=\"\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"Primary\" SshUseTunnel=\"false\" SshHost=\"\" SshUsername=\"\" SshPass=\"\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"\" />\n" +
                      "  <MConnection Name=\"rsT1\" Server=\"localhost\" Port=\"27017\" Username=\"\" Password=\"\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"PrimaryPreferred\" SshUseTunnel=\"false\" SshHost=\"\" SshUsername=\"\" SshPass=\"\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"\" />\n" +
                      "  <MConnection Name=\"rsss\" Server=\"localhost\" Port=\"27017\" Username=\"\" Password=\"\" DBType=\"Mongo\" IsPooled=\"true\" MoReadPreference=\"Primary\" SshUseTunnel=\"false\" SshHost=\"\" SshUsername=\"\" SshPass=\"\" SshPort=\"22\" SshSecurity=\"PublicKey\" SshKeyFile=\"\" />\n" +
                      "</ArrayOfMConnection>% ";
        getInstance().getConnections();
        try {
            List list = getInstance().parseConnections(xml);
            // The sample holds five connection elements, matching the printed expectation.
            System.out.println("Expecting 5 connections:\n");
            list.forEach((Consumer<ConnectionInfo>) System.out::println);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Iterable getImportFiles() {
        // The import files are the default candidate paths.
        return defaultConnectionFiles();
    }
}
