/*
 * A shared factory whose invoke() builds a new DownloadManager, with a null argument, on every
 * call.
 */
package unnamed;

final class SingletonFactory extends bg0 implements te0<DownloadManager> {

    public static final SingletonFactory INSTANCE = new SingletonFactory();

    SingletonFactory() {
        super(0);
    }

    @Override
    public DownloadManager invoke() {
        return new DownloadManager(null);
    }
}
