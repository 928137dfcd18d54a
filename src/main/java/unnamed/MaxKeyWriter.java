package unnamed;

class MaxKeyWriter extends ScalarEncoder {
    final JavaValueFormatter context;

    /**
     * Writes a MaxKey as the Java expression new MaxKey() and registers its import with the
     * formatter.
     */
    MaxKeyWriter(JavaValueFormatter context) {
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        context.addImport("org.bson.types.MaxKey");
        write(writer, "new MaxKey()");
    }
}
