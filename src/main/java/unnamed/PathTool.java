/*
 * Tool located through ExecutableFinder by name; an empty result becomes a ToolException thrown
 * through @SneakyThrows.
 */
package unnamed;

import lombok.SneakyThrows;

class PathTool extends ExternalTool {

    public PathTool(String name, MongoVersion version) {
        super(name, ConnectionMode2.ON_PATH, version);
    }

    @Override
    @SneakyThrows
    public String getPath() {
        String path = ExecutableFinder.get(name);
        if (path.isEmpty()) {
            throw new ToolException(this, "The executable cannot be found.");
        } else {
            return path;
        }
    }
}
