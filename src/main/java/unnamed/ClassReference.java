/*
 * Wraps a Java Class as a declaration container whose equality, hash code and text all come from
 * that class. The module name is checked for null but not kept.
 */
package unnamed;

public final class ClassReference implements ClassBasedDeclarationContainer {
    private final Class<?> jClass;

    public ClassReference(Class<?> jClass, String moduleName) {
        Preconditions.checkNotNullParameter(jClass, "jClass");
        Preconditions.checkNotNullParameter(moduleName, "moduleName");
        this.jClass = jClass;
    }

    @Override
    public Class<?> getJClass() {
        return this.jClass;
    }

    @Override
    public boolean equals(Object other) {
        // Equality ignores the module name, which matches hashCode.
        return other instanceof ClassReference && Preconditions.areEqual(jClass, ((ClassReference) other).jClass);
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public String toString() {
        return jClass.toString() + " (Kotlin reflection is not available)";
    }
}
