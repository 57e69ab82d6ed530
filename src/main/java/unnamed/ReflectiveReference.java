/*
 * Passes arity, receiver, owner class, name, signature and flags unchanged to
 * BaseFunctionReference and adds nothing else.
 */
package unnamed;

public class ReflectiveReference extends BaseFunctionReference {

  public ReflectiveReference(int arity, Object receiver, Class owner, String name,
      String signature, int flags) {
    super(arity, receiver, owner, name, signature, flags);
  }

}
