package unnamed;

class MinKeyWriter extends ScalarEncoder {
    final JavaValueFormatter context;

    /**
     * Writes a MinKey as the Java expression new MinKey() and registers its import with the
     * formatter.
     */
    MinKeyWriter(JavaValueFormatter context) {
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        context.addImport("org.bson.types.MinKey");
        write(writer, "new MinKey()");
    }
}
