/*
 * Initializer for ActionManager's lazy singleton: each invoke builds a new ActionManager through
 * its public marker constructor.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class Factory extends Lambda<ActionManager> implements Function0<ActionManager> {
    public static final Factory INSTANCE = new Factory();

    @Override
    public ActionManager invoke() {
        return new ActionManager(null);
    }

    Factory() {
        super(0);
    }
}
