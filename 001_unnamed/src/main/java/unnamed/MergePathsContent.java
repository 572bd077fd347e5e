/*
 * Combines the paths of the nodes that precede it in a node list into one Path, either by
 * appending them or through a boolean Path.op. visit pulls every earlier PathProvider out of that
 * list into children, nearest first. getPath rebuilds resultPath on each call. combinePaths joins
 * all children after the first into one path and applies the operation between the first child and
 * that remainder.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@TargetApi(19)
public class MergePathsContent implements PathProvider, ItemListVisitor {
    public final MergePaths options;
    public final Path firstPath = new Path();
    public final Path remainderPath = new Path();
    public final Path resultPath = new Path();
    public final List<PathProvider> children = new ArrayList<PathProvider>();

    public MergePathsContent(MergePaths options) {
        // Path.op is available only from API 19, so construction fails on older devices rather
        // than when a path is requested.
        if (Build.VERSION.SDK_INT < 19) {
            throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
        } else {
            String name = options.name;
            this.options = options;
        }
    }

    @Override
    public String getName() {
        return options.name;
    }

    @Override
    public void linkNodes(List<LinkableNode> pathList, List<LinkableNode> geometryList) {
        // Linking is passed on to each absorbed child.
        for (int i = 0; i < this.children.size(); ++i) {
            this.children.get(i).linkNodes(pathList, geometryList);
        }

    }

    @Override
    public void visit(ListIterator<LinkableNode> iterator) {
        // Rewinds the iterator back to this node's own position; the loop body is empty because
        // previous() does the moving.
        while(iterator.hasPrevious() && iterator.previous() != this) {
        }

        // Every PathProvider before this node is moved into children in reverse list order, so
        // children.get(0) is the nearest preceding one; other node kinds stay in the list.
        while(iterator.hasPrevious()) {
            LinkableNode node = iterator.previous();
            if (node instanceof PathProvider) {
                this.children.add((PathProvider)node);
                iterator.remove();
            }
        }

    }

    @Override
    public Path getPath() {
        this.resultPath.reset();
        // Mode 0 adds the child paths without combining them
        switch(this.options.mode.ordinal()) {
            case 0:
                for(int i = 0; i < this.children.size(); ++i) {
                    this.resultPath.addPath(this.children.get(i).getPath());
                }

                return this.resultPath;
            // Modes 1 to 4 map to union, reverse difference, intersect and xor; any other ordinal
            // returns resultPath empty after the reset.
            case 1:
                this.combinePaths(Path.Op.UNION);
                break;
            case 2:
                // REVERSE_DIFFERENCE subtracts the first path from the second, so the result is
                // the remainder minus children.get(0).
                this.combinePaths(Path.Op.REVERSE_DIFFERENCE);
                break;
            case 3:
                this.combinePaths(Path.Op.INTERSECT);
                break;
            case 4:
                this.combinePaths(Path.Op.XOR);
        }

        return this.resultPath;
    }

    @TargetApi(19)
    public final void combinePaths(Path.Op op) {
        this.remainderPath.reset();
        this.firstPath.reset();

        int i;
        // Index 0 is skipped here because it becomes firstPath below.
        for(i = this.children.size() - 1; i >= 1; --i) {
            PathProvider path = (PathProvider)this.children.get(i);
            if (path instanceof ContentGroup) {
                ContentGroup contentGroup = (ContentGroup)path;
                List groupPaths = contentGroup.getPathContents();

                // A group contributes each of its path contents, transformed by its animator's
                // matrix, or by its transformMatrix reset to identity when it has no animator.
                for(int j = groupPaths.size() - 1; j >= 0; --j) {
                    Path path2 = ((PathProvider)groupPaths.get(j)).getPath();
                    TransformAnimator transform = contentGroup.transform;
                    Matrix matrix;
                    if (transform != null) {
                        matrix = transform.getMatrix();
                    } else {
                        contentGroup.transformMatrix.reset();
                        matrix = contentGroup.transformMatrix;
                    }
                    path2.transform(matrix);
                    this.remainderPath.addPath(path2);
                }
            } else {
                this.remainderPath.addPath(path.getPath());
            }
        }

        // At least one child is needed; with none, get(0) throws IndexOutOfBoundsException.
        PathProvider path3 = (PathProvider)this.children.get(0);
        if (path3 instanceof ContentGroup) {
            ContentGroup contentGroup = (ContentGroup)path3;
            List groupPaths2 = contentGroup.getPathContents();

            for(i = 0; i < groupPaths2.size(); ++i) {
                Path path2 = ((PathProvider)groupPaths2.get(i)).getPath();
                TransformAnimator transform = contentGroup.transform;
                Matrix matrix;
                if (transform != null) {
                    matrix = transform.getMatrix();
                } else {
                    contentGroup.transformMatrix.reset();
                    matrix = contentGroup.transformMatrix;
                }

                path2.transform(matrix);
                this.firstPath.addPath(path2);
            }
        } else {
            this.firstPath.set(path3.getPath());
        }

        // resultPath becomes firstPath combined with remainderPath by op, e.g. with INTERSECT,
        // only the area child 0 shares with the other children's contours.
        this.resultPath.op(this.firstPath, this.remainderPath, op);
    }
}
