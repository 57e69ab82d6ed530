/*
 * Lazily created singleton factory held in a nested holder class; each get call builds a fresh
 * ProvidedInstance rather than reusing one.
 */
package unnamed;

/**
 * 提供者
 */
public final class ObjectProvider implements InstanceFactory {

    public static ObjectProvider getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public Object get() {
        return new ProvidedInstance();
    }

    private static final class Holder {
        private static final ObjectProvider INSTANCE = new ObjectProvider();
    }
}
