package unnamed;

/**
 * Lazy initializer that builds the single ActionManager instance.
 */
final class Factory extends Lambda implements Function0<ActionManager> {
    public static final Factory INSTANCE = new Factory();

    @Override
    public ActionManager invoke() {
        return new ActionManager(null);
    }

    Factory() {
        super(0);
    }
}
