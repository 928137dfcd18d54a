/*
 * Wraps a MongoDB shell executable. The static factories pass a path and an optional version
 * string to the base constructor, which checks the file and reads the options the executable
 * reports. Each launch puts SSL options, --norc and --nodb ahead of the caller's arguments and
 * sends each option as separate name and value tokens.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class MongoShell extends ShellExecutable {

    public static MongoShell getDefault() throws ShellConfigException {
        ShellSettings settings = ShellSettings.load() ;
        return create( settings.getPath(), settings.getVersionString()) ;
    }

    public static MongoShell fromPath( String executablePath ) {
        // With a null version string, the base class finds the version by running the executable
        // with --version.
        return create( executablePath, null ) ;
    }

    public static MongoShell create( String executablePath, String versionString ) {
        return new MongoShell( executablePath, versionString ) ;
    }

    protected MongoShell( String executablePath, String versionString ) {
        super( executablePath, versionString ) ;
    }


    @Override
    protected List formatArguments( List arguments ) {
        return ShellArguments.flattenArguments(arguments) ;
    }


    @Override
    protected List defaultArguments( ConnectionInfo config ) {

        List arguments = new ArrayList( ShellArguments.sslArguments( this, config, false )) ;
        arguments.add( new CommandOption( "--norc" )) ;
        arguments.add( new CommandOption( "--nodb" )) ;
        return arguments ;
    }
}
