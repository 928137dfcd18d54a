/*
 * Answers, for each database dialect, which connection dialog fields apply, by returning one of
 * two fixed, unmodifiable descriptor lists. The Oracle list swaps the username and database
 * entries for the schema/user and service name entries, and the other three dialects get the
 * common list. Callers get the same list instances each time and test membership with contains, so
 * these descriptors must be the very objects the dialog registers its editors under.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ConnectionFieldSets implements DialectVisitor {
    private final List<FieldDescriptor> commonFields = Collections.unmodifiableList(Arrays.asList(
            SqlConnectionDialog.NAME_FIELD,
            SqlConnectionDialog.HOST_FIELD,
            SqlConnectionDialog.USER_NAME_FIELD,
            SqlConnectionDialog.PASSWORD_FIELD,
            SqlConnectionDialog.DATABASE_FIELD));

    private final List<FieldDescriptor> serviceFields = Collections.unmodifiableList(Arrays.asList(
            SqlConnectionDialog.NAME_FIELD,
            SqlConnectionDialog.HOST_FIELD,
            SqlConnectionDialog.SCHEMA_USER_FIELD,
            SqlConnectionDialog.PASSWORD_FIELD,
            SqlConnectionDialog.SERVICE_NAME_FIELD));

    public List<FieldDescriptor> getBaseFields() {
        return commonFields;
    }

    public List<FieldDescriptor> getBaseFieldsAlt() {
        return commonFields;
    }

    public List<FieldDescriptor> getServiceFields() {
        return serviceFields;
    }

    public List<FieldDescriptor> getBaseFieldsDefault() {
        return commonFields;
    }

    @Override
    public Object visitPostgre() {
        return getBaseFieldsDefault();
    }

    @Override
    public Object visitOracle() {
        return getServiceFields();
    }

    @Override
    public Object visitMssql() {
        return getBaseFieldsAlt();
    }

    @Override
    public Object visitMysql() {
        return getBaseFields();
    }
}
