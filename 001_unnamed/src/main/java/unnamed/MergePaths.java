/*
 * Describes a path-merge step by name and MergeMode and turns it into animation content. The
 * content exists only when the options allow merge paths.
 */
package unnamed;

public class MergePaths implements NodeFactory {
    public final String name;
    public final MergeMode mode;

    public enum MergeMode {
        Merge,
        Add,
        Subtract,
        Intersect,
        ExcludeIntersections;
    }

    public MergePaths(String str, MergeMode mergeMode) {
        this.name = str;
        this.mode = mergeMode;
    }


    @Override
    public LinkableNode createNode(AnimationOptions lottieDrawable, AnimationContext baseLayer) {
        // When merge paths are off, a warning is logged and null is returned, so callers must
        // handle a missing node.
        if (lottieDrawable.mergePathsEnabled) {
            return new MergePathsContent(this);
        }
        TraceSections.warn("Animation contains merge paths but they are disabled.");
        return null;
    }

    @Override
    public String toString() {
        // The text shows only the mode, not the name.
        StringBuilder builder = BuilderUtil.newBuilderStr("MergePaths{mode=");
        builder.append(this.mode);
        builder.append('}');
        return builder.toString();
    }
}
