/*
 * Supplies a processor core count through one shared PlatformCoreCountProvider, which the static
 * initializer builds after checking that PlatformSupport.current is non-null. getInstance returns
 * that provider, and the Companion subclass forwards getCoreCount to it, so both paths give the
 * same count.
 */
package unnamed;

import java.util.Objects;

public abstract class CoreCountProvider {
    /**
     * The type Companion.
     * 伴生对象
     */
    public static final class Companion extends CoreCountProvider {
        public Companion(ConstructorMarker marker) {
        }

        @Override
        public int getCoreCount() {
            return CoreCountProvider.getInstance().getCoreCount();
        }
    }

    /**
     * Gets core count.
     * 获取核心计数
     *
     * @return the core count 核心数
     */
    public abstract int getCoreCount();

    private static final CoreCountProvider defaultProvider;

    static {
        // A null current platform throws NullPointerException here, so the class fails to
        // initialize.
        Objects.requireNonNull(PlatformSupport.current);
        defaultProvider = new PlatformCoreCountProvider();
    }

    /**
     * The constant Companion.
     */
    public static final Companion Companion = new Companion(null);

    // 获取核心数提供者的实例
    public static final CoreCountProvider getInstance() {
        return defaultProvider;
    }
}
