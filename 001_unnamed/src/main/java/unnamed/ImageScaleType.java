/*
 * Six scale type constants that carry no behaviour of their own.
 */
package unnamed;

public enum ImageScaleType {
    CENTER,
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_CENTER,
    FIT_XY,
    NONE
}
