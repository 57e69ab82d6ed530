package unnamed;

/**
 * Strength level of a lookup-table filter; FilterProperty stores only the code.
 */
public enum LutLevel {
    LEVEL_1(0),
    LEVEL_2(1),
    LEVEL_3(2);

    private final int code;

    LutLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
