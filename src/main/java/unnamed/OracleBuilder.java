package unnamed;

class OracleBuilder extends SqlTemplate {

    final OracleDialect dialect;

    /**
     * Creates a new statement builder.
     *
     * @param dialect     The dialect that owns this builder.
     */
    public OracleBuilder(OracleDialect dialect) {
        // "?" is passed to the base template as its placeholder marker.
        super(dialect, "?");
        this.dialect = dialect;
    }
}
