package unnamed;

class DoubleWriter extends ScalarEncoder {
    @Override
    public void write(Object object, StringBuilder builder, ProjectionStyle ds) {
        // Only Double goes through NumberDetector.format; any other value is written with toString.
        if (!(object instanceof Double)) {
            append(builder, object.toString());
        } else {
            append(builder, NumberDetector.format((Double) object));
        }
    }
}
