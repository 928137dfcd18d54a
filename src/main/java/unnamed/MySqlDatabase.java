/*
 * MySQL connection variant that uses a table's catalog as its identifier name, or an empty string
 * when the catalog is null.
 */
package unnamed;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.util.function.Supplier;

public class MySqlDatabase extends SqlConnectionImpl {

	protected MySqlDatabase(ConnectionSettings connection, Connection conn, Supplier dialect, ValueCodec codec) {
		super(connection, conn, dialect, codec);
	}

    @Override
	protected String identifierName( TableInfo2 info ) {
    	return Strings.nullToEmpty( info.getCatalog() );
    }


}
