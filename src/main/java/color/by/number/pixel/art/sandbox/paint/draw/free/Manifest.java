/*
 * Declares one permission-name string constant, grouped under a nested holder class.
 */
package color.by.number.pixel.art.sandbox.paint.draw.free;

public final class Manifest {
  public static final class permission {
    /**
     * Being a constant expression, this value is inlined into referencing classes at compile time.
     */
    public static final String C2D_MESSAGE = "color.by.number.pixel.art.sandbox.paint.draw.free.permission.C2D_MESSAGE";
  }
}
