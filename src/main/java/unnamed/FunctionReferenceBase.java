/*
 * Base for callable references that record a receiver, an owning class, a name, a signature and
 * whether the owner is top-level. The reflected form is built lazily and cached in a transient
 * field.
 */
package unnamed;

import java.io.Serializable;

public abstract class FunctionReferenceBase implements TypedMarker, Serializable {
    /**
     * Because this field is transient, a deserialized instance starts with it null and rebuilds it
     * on the next getReflected call.
     */
    private transient TypedMarker reflected;
    protected final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    private final boolean topLevel;

    protected FunctionReferenceBase(Object receiver, Class owner, String name, String signature, boolean topLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.topLevel = topLevel;
    }

    public TypedMarker getReflected() {
        TypedMarker typedMarker = this.reflected;
        if (typedMarker != null) {
            return typedMarker;
        }
        // The cast requires every concrete subclass to be a FunctionReference; any other subclass
        // fails here with ClassCastException.
        FunctionReference function = (FunctionReference) this;
        Reflection.function(function);
        this.reflected = function;
        return function;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns null when no owner class was given. A top-level owner resolves to a package
     * container, and any other owner resolves to a class container.
     */
    public DeclarationContainer getOwner() {
        Class owner = this.owner;
        if (owner == null) {
            return null;
        }
        if (this.topLevel) {
            return Reflection.getOrCreateKotlinPackage(owner);
        }
        return Reflection.getOrCreateKotlinClass(owner);
    }

    public String getSignature() {
        return this.signature;
    }
}
