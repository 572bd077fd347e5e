/*
 * Lists the two gradient kinds, Linear and Radial.
 */
package unnamed;

public enum GradientType {
    Linear,
    Radial;

}
