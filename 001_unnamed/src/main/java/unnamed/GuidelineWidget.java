/*
 * Guideline for a constraint-layout solver: a widget with one active anchor (top for orientation
 * 0, left for orientation 1). It is placed at leftMargin from the parent's start, at rightMargin
 * from its end, or at dimensionRatio of the parent's size, tested in that order, with -1 meaning
 * unset. applyPosition links the anchors directly, addToSolver emits the matching solver rows, and
 * updateFromSolver reads the solved position back into offset and size. setOrientation swaps which
 * anchor is active.
 */
package unnamed;

import androidx.constraintlayout.solver.widgets.WidgetContainer;
import java.util.ArrayList;

public class GuidelineWidget extends LayoutWidget {

    /**
     * Fraction of the parent's size; used only when neither margin is set.
     */
    public float dimensionRatio = -1;

    public int leftMargin = -1;

    public int rightMargin = -1;

    public WidgetAnchor anchor = top;

    public int orientation = 0;

    /**
     * When set, addToSolver adds an error term to the ratio row.
     */
    public boolean inverted = false;

    public GuidelineWidget() {
        // anchors and every slot of anchorArray hold only the active anchor.
        anchors.clear();
        anchors.add(anchor);

        for (int i = 0, len = anchorArray.length; i < len; ++i) {
            anchorArray[i] = anchor;
        }
    }

    @Override
    public WidgetAnchor findAnchor(WidgetAnchor.Type anchorType) {
        // dispatch on the anchor type's ordinal
        switch (anchorType.ordinal()) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
            case 3:
                if (orientation == 1) {
                    return anchor;
                }
                break;
            case 2:
            case 4:
                if (orientation == 0) {
                    return anchor;
                }
                break;
            default:
                break;
        }
        throw new AssertionError(anchorType.name());
    }

    @Override
    public void applyPosition(int relativeX) {
        // Without a parent there is nothing to link against.
        if (parent == null) {
            return;
        }

        WidgetAnchor relativeTop = parent.top;
        WidgetAnchor relativeLeft = parent.left;
        if (orientation == 1) {
            // Orientation 1 pins top and bottom to the parent's top and places left and right;
            // orientation 0 does the reverse.
            top.link.setLink(1, relativeTop.link, 0);
            bottom.link.setLink(1, relativeTop.link, 0);
            if (leftMargin != -1) {
                left.link.setLink(1, relativeLeft.link, leftMargin);
                right.link.setLink(1, relativeLeft.link, leftMargin);
            } else if (rightMargin != -1) {
                // Negated because it is measured back from the parent's end.
                left.link.setLink(1, parent.right.link, -rightMargin);
                right.link.setLink(1, parent.right.link, -rightMargin);
            } else if (dimensionRatio != -1 && parent.getHorizontalSizeMode() == SizeMode.FIXED) {
                // Applied only when the parent's size is FIXED. Example: width 400 and ratio 0.25
                // give 100; the int cast truncates.
                int offset = (int) (parent.width * dimensionRatio);
                left.link.setLink(1, relativeLeft.link, offset);
                right.link.setLink(1, relativeLeft.link, offset);
            }
        } else {
            left.link.setLink(1, relativeLeft.link, 0);
            right.link.setLink(1, relativeLeft.link, 0);
            if (leftMargin != -1) {
                top.link.setLink(1, relativeTop.link, leftMargin);
                bottom.link.setLink(1, relativeTop.link, leftMargin);
            } else if (rightMargin != -1) {
                top.link.setLink(1, parent.bottom.link, -rightMargin);
                bottom.link.setLink(1, parent.bottom.link, -rightMargin);
            } else if (dimensionRatio != -1 && parent.getVerticalSizeMode() == SizeMode.FIXED) {
                int offset = (int) (parent.height * dimensionRatio);
                top.link.setLink(1, relativeTop.link, offset);
                bottom.link.setLink(1, relativeTop.link, offset);
            }
        }
    }

    @Override
    public void addToSolver(SolverSystem solverSystem) {
        // When a parent exists it must be a WidgetContainer, or the cast throws.
        WidgetContainer parentWidget = (WidgetContainer) parent;
        if (parentWidget == null) {
            return;
        }

        // Defaults are the horizontal anchors and sizeModes[0]; orientation 0 switches to top,
        // bottom and sizeModes[1].
        WidgetAnchor wrapAnchor1 = parentWidget.findAnchor(WidgetAnchor.Type.LEFT);
        WidgetAnchor wrapAnchor2 = parentWidget.findAnchor(WidgetAnchor.Type.RIGHT);

        boolean wrap = parent != null && parent.sizeModes[0] == SizeMode.WRAP_CONTENT;
        if (orientation == 0) {
            wrapAnchor1 = parentWidget.findAnchor(WidgetAnchor.Type.TOP);
            wrapAnchor2 = parentWidget.findAnchor(WidgetAnchor.Type.BOTTOM);
            wrap = parent != null && parent.sizeModes[1] == SizeMode.WRAP_CONTENT;
        }

        if (leftMargin != -1) {
            SolverVar guideVar = solverSystem.createObjectVariable(anchor);
            SolverVar beginVar = solverSystem.createObjectVariable(wrapAnchor1);
            // guide = begin + leftMargin at strength 6; if the parent wraps, end >= guide at
            // strength 5.
            solverSystem.addEquality(guideVar, beginVar, leftMargin, 6);
            if (wrap) {
                SolverVar endVar = solverSystem.createObjectVariable(wrapAnchor2);
                solverSystem.addGreaterOrEqual(endVar, guideVar, 0, 5);
            }
        } else if (rightMargin != -1) {
            SolverVar guideVar = solverSystem.createObjectVariable(anchor);
            SolverVar endVar = solverSystem.createObjectVariable(wrapAnchor2);
            // guide = end - rightMargin; in wrap mode the guide is also bounded by begin on one
            // side and end on the other.
            solverSystem.addEquality(guideVar, endVar, -rightMargin, 6);
            if (wrap) {
                solverSystem.addGreaterOrEqual(guideVar, solverSystem.createObjectVariable(wrapAnchor1), 0, 5);
                solverSystem.addGreaterOrEqual(endVar, guideVar, 0, 5);
            }
        } else if (dimensionRatio != -1) {
            SolverVar guideVar = solverSystem.createObjectVariable(anchor);
            SolverVar beginVar = solverSystem.createObjectVariable(wrapAnchor1);
            SolverVar endVar = solverSystem.createObjectVariable(wrapAnchor2);
            float ratio = dimensionRatio;
            boolean flipped = inverted;
            LinearRow row = solverSystem.createRow();
            if (flipped) {
                row.addError(solverSystem, 0);
            }
            // The row holds -1 for the guide, 1 - ratio for begin and ratio for end, so guide = (1
            // - ratio) * begin + ratio * end. Example: 0, 200 and 0.3 give 60.
            row.variables.add(guideVar, -1f);
            row.variables.add(beginVar, 1f - ratio);
            row.variables.add(endVar, ratio);
            solverSystem.addConstraint(row);
        }
    }

    @Override
    public boolean isGuideline() {
        return true;
    }

    @Override
    public ArrayList<WidgetAnchor> getAnchors() {
        return anchors;
    }

    @Override
    public void updateFromSolver(SolverSystem solverSystem) {
        if (parent == null) {
            return;
        }

        // The solved anchor value becomes the offset along the orientation's axis, and the line
        // spans the parent's draw size at zero thickness.
        int count = solverSystem.getObjectVariableValue(anchor);
        if (orientation == 1) {
            offsetX = count;
            offsetY = 0;
            setHeight(parent.getDrawHeight());
            setWidth(0);
        } else {
            offsetX = 0;
            offsetY = count;
            setWidth(parent.getDrawWidth());
            setHeight(0);
        }
    }

    public void setOrientation(int orientation) {
        // Setting the same value changes nothing; otherwise the anchor, anchors and anchorArray
        // are rebuilt together.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        anchors.clear();
        if (this.orientation == 1) {
            anchor = left;
        } else {
            anchor = top;
        }
        anchors.add(anchor);

        for (int i = 0, len = anchorArray.length; i < len; ++i) {
            anchorArray[i] = anchor;
        }
    }
}
