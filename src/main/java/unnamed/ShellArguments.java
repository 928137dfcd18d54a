/*
 * Builds the shell options a launch needs from a ConnectionInfo: host and port options, routed
 * through SSH tunnels when those are enabled, authentication options and SSL options. Each option
 * is built as a ShellOption, so a name the shell does not report throws UnsupportedOptionException
 * unless the caller catches it. Two helpers then turn option lists into plain strings, either as
 * joined "name=value" tokens or as separate name and value tokens.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

public class ShellArguments {
    /**
     * Returns a pair of a cleanup Runnable and the host options; the caller must run the cleanup
     * when the process ends or when the launch fails, because it closes any tunnels opened here.
     */
    static Pair<Runnable, List> tunnelHostArguments(ShellExecutable shell, ConnectionInfo config, boolean singleHost) {
        List optionList = new ArrayList();
        List<HostPort> addressList = config.getServerAddresses();
        if (singleHost) {
            addressList = Collections.singletonList((HostPort)addressList.get(0));
        }

        final Runnable cleaner;
        if (config.isTunnelEnabled()) {
            // Opens one tunnel per address. A failed tunnel is logged and then dropped by the null
            // filter, so the launch goes on as long as at least one tunnel opens.
            final List<NetConnection> tunnels = (List<NetConnection>) addressList.stream().map((HostPort item) -> {
                NetConnection tunnel = null;

                try {
                    tunnel = SshTunnelFactory.openTunnel(config, item.getHost(), item.getPort());
                } catch (SettingsException sex) {
                    Logger.warn(sex, "failed to open tunnel to {0}:{1}", item.getHost(), item.getPort());
                }

                return tunnel;
            }).filter((tunnel) -> {
                return tunnel != null;
            }).collect(Collectors.toList());
            if (tunnels.isEmpty()) {
                throw new ShellException("SSH tunnel could not be created to ANY server");
            }

            // Each tunnel is closed in turn, and close errors are only logged, so one failing
            // close does not stop the others.
            cleaner = () -> {
                tunnels.forEach((tunnel) -> {
                    try {
                        tunnel.close();
                    } catch (IOException ioex) {
                        Logger.debug(ioex);
                    }

                });
            };
            // The shell then connects to the tunnels' local ends; for example, tunnels on local
            // ports 40001 and 40002 become localhost:40001 and localhost:40002.
            addressList = (List) tunnels.stream().map((conn) -> {
                return new HostPort("localhost", conn.getLocalPort());
            }).collect(Collectors.toList());
        } else {
            cleaner = () -> {
            };
        }

        // Several addresses are joined with commas into one --host value, each formatted by
        // formatAddress, while a single address uses separate --host and --port options.
        if (addressList.size() > 1) {
            String hosts = (String)String.join(",", (Iterable)addressList.stream().map(HostPort::formatAddress).collect(Collectors.toList()));
            optionList.add( new ShellOption( shell, "--host", hosts ));
        } else {
            HostPort hp = (HostPort)addressList.get(0);
            optionList.add( new ShellOption( shell, "--host", hp.getHost() ));
            optionList.add( new ShellOption( shell, "--port", "" + hp.getPort() ));
        }

        return new Pair(cleaner, optionList);
    }


    /**
     * Builds the authentication database, mechanism, user and password options, in that order.
     */
    static List authArguments( ShellExecutable shell, ConnectionInfo config, boolean secure ) {

        final List arguments = new ArrayList() ;
        final String database = config.getAuthSource() ;

        // Only pass an authentication database when one is configured.
        if( ! database.isEmpty()) {
            arguments.add( new ShellOption( shell, "--authenticationDatabase", database )) ;
        }

        final String auth ;
        switch( config.getAuthenticationMode()) {

            case NORMAL :

                // MONGODB-CR is used only when the shell version is known and its major number is
                // below 3. For example, 2.6 gives MONGODB-CR, while 3.0 or an undetected version
                // gives SCRAM-SHA-1.
                auth = shell.version != null && shell.version.major < 3 ? "MONGODB-CR" : "SCRAM-SHA-1";
                break ;

            case LDAP :

                auth = "PLAIN" ;
                break ;

            case KERBEROS :

                auth = "GSSAPI" ;
                break ;

            case X509:

                auth = "MONGODB-X509" ;
                break ;

            default :

                // Any other mode leaves the mechanism empty, which below suppresses the mechanism,
                // user and password options alike.
                auth = "" ;
        }

        if( ! auth.isEmpty()) {

            final String user = config.getUserName() ;
            arguments.add( new ShellOption( shell, "--authenticationMechanism", auth )) ;
            // The password needs a mechanism, a non-empty user, a stored secret and secure set to
            // true; with secure false, the options carry no secret.
            if( ! user.isEmpty()) {
                arguments.add( new ShellOption( shell, "--username", user )) ;
                if( secure && config.hasSecret()) {
                    arguments.add( new ShellOption( shell, "--password", config.getSecret().reveal())) ;
                }
            }
        }

        return arguments ;
    }


    /**
     * Returns an empty list when SSL is off. Otherwise it adds --ssl, a CA choice, an optional
     * host-name relaxation and an optional client certificate.
     */
    static List sslArguments( ShellExecutable shell, ConnectionInfo config, boolean secure ) {

        final List options = new ArrayList() ;

        if( config.isUseSSL()) {

            options.add( new ShellOption( shell, "--ssl" )) ;

            switch( config.getCertPreference()) {
            case FROM_FILE :
                options.add( new ShellOption( shell, "--sslCAFile", config.getRootCACertPath())) ;

                break ;
            case FROM_OS :
                try {
                    final String path = config.getCertificateFilePath() ;
                    Logger.debug( "Using certificate extracted from OS store: {0}", path ) ;
                    options.add( new ShellOption( shell, "--sslCAFile", path )) ;
                }
                catch( IOException e ) {
                    Logger.error( e, "Failed to extract certificate into temporary file" ) ;
                }
                break ;
            // ACCEPT_ANY and any unlisted preference both ask the shell to skip certificate
            // checks. A shell that lacks that option only produces a warning, and the launch
            // continues.
            case ACCEPT_ANY :
            default :
                try {
                    options.add( new ShellOption( shell, "--sslAllowInvalidCertificates" )) ;
                }
                catch( UnsupportedOptionException e ) {
                    Logger.warn( e ) ;
                }
            }

            if( config.isSslInvalidHostNameAllowed()) {
                try {
                    options.add( new ShellOption( shell, "--sslAllowInvalidHostnames" ));
                }
                catch( UnsupportedOptionException e ) {
                    Logger.warn( e ) ;
                }
            }

            final String clientCertPath = config.getClientCertPath() ;
            if( ! Strings.isNullOrEmpty( clientCertPath )) {
                options.add( new ShellOption( shell, "--sslPEMKeyFile", clientCertPath )) ;
                if( config.isUseClientCertPassword()) {
                    // With secure false, the key password is left out and only a warning is
                    // logged.
                    if( secure ) {
                        options.add( new ShellOption( shell, "--sslPEMKeyPassword", config.getClientCertPassword().reveal())) ;
                    }
                    else {
                        Logger.warn( "--sslPEMKeyPassword is required but configured to NOT be provided" ) ;
                    }
                }
            }
        }

        return options ;
    }


    /*
     * Joins each option with its argument (if any) using the given separator,
     * for tools that expect e.g. "--option=value".
     */
    static List toStringArguments( List arguments, String separator ) {
        // For example, --host with argument "localhost" and separator "=" becomes
        // "--host=localhost", while the flag --ssl stays "--ssl".
        return (List)arguments.stream()
                .map( arg -> ((CommandOption)arg).getName() + ( ((CommandOption)arg).hasArgument() ? separator + ((CommandOption)arg).getArgument() : "" ))
                .collect( Collectors.toList() ) ;
    }


    /*
     * Flattens a list of options into each option name followed by its
     * argument (if any).
     */
    static List flattenArguments( List options ) {
        // Twice the option count fits the case where every option has an argument; for example,
        // [--host localhost, --ssl] becomes ["--host", "localhost", "--ssl"].
        ArrayList arguments = new ArrayList( options.size() * 2 ) ;
        options.forEach( (opt) -> {
            CommandOption co = (CommandOption)opt ;
            arguments.add( co.getName()) ;
            if( co.hasArgument()) {
                arguments.add( co.getArgument()) ;
            }
        });
        return arguments ;
    }
}
