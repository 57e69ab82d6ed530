/*
 * Abstract singleton component that exposes a repository and a coordinator; closing it closes only
 * the coordinator.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

import javax.inject.Singleton;

@Singleton
abstract class ClosableComponent implements Closeable {
    interface ComponentMarker {}

    abstract Repository getRepository();

    abstract Coordinator getCoordinator();

    @Override
    public void close() throws IOException {
        getCoordinator().close();
    }
}
