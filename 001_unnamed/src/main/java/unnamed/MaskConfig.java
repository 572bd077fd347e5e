/*
 * Pairs a MaskMode of add, subtract or intersect with mask path data and border settings, all
 * final and set once in the constructor.
 */
package unnamed;

public class MaskConfig {

    public final MaskMode mode;
    public final MaskPathValue maskData;
    public final BorderSpec maskSettings;

    public MaskConfig(MaskMode mode, MaskPathValue maskData, BorderSpec maskSettings) {
        this.mode = mode;
        this.maskData = maskData;
        this.maskSettings = maskSettings;
    }

    public enum MaskMode {
        MaskModeAdd,
        MaskModeSubtract,
        MaskModeIntersect
    }
}
