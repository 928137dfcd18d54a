/*
 * Shares one class-path string constant with every implementing type.
 */
package unnamed;

public interface AppRunnerConstants extends CacheStore, Describable {

    String APP_RUNNER_CLASS = "t3/dataman/mongodb/app/AppRunner";

}
