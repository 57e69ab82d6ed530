/*
 * Single shared one-argument function that returns each line unchanged and rejects null through
 * the parameter check; the arity 1 goes to FunctionBase.
 */
package unnamed;

final class LineIdentityMapper extends FunctionBase implements UnaryFunction<String, String> {
    public static final LineIdentityMapper INSTANCE = new LineIdentityMapper();

    LineIdentityMapper() {
        super(1);
    }

    @Override
    public final String invoke(String line) {
        Preconditions.checkNotNullParameter(line, "line");
        return line;
    }
}
