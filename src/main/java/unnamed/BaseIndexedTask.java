package unnamed;

/**
 * An event carrying a number that tells receivers what happened (4: the story albums changed).
 */
public class BaseIndexedTask {
    private final int type;

    public BaseIndexedTask(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
