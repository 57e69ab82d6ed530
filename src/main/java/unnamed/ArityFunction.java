package unnamed;

/**
 * Lets callers read a function's argument count without knowing its concrete type.
 */
public interface ArityFunction {
    /**
     * The arity of the function.
     *
     * @return the arity of the function
     */
    int getArity();
}
