/*
 * Keeps per-orientation widget sets and lists for a layout pass and places widgets from their
 * anchor links. collectWidgets walks the widget graph depth-first through container children and
 * anchor targets, and gathers each unvisited widget once. applyConstraints places a widget
 * horizontally and then vertically. It first solves any unsolved widget that its anchors point to,
 * so positions resolve in dependency order. Orientation 0 selects the horizontal collections and 1
 * the vertical ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LayoutSolver {

    public int startHorizontal = -1;
    public int startVertical = -1;
    public boolean relaxed = false;
    /**
     * Built from the two start fields at construction, so it holds {-1, -1}; later writes to those
     * fields do not change the array.
     */
    public final int[] startPositions = new int[]{this.startHorizontal, this.startVertical};
    public List<LayoutWidget> horizontalWidgets = new ArrayList();
    public List<LayoutWidget> verticalWidgets = new ArrayList();
    public HashSet<LayoutWidget> horizontalSet = new HashSet();
    public HashSet<LayoutWidget> verticalSet = new HashSet();
    public List<LayoutWidget> horizontalChains = new ArrayList();
    public List<LayoutWidget> verticalChains = new ArrayList();
    public List<LayoutWidget> widgets;

    public LayoutSolver(List<LayoutWidget> widgets) {
        this.widgets = widgets;
    }

    public LayoutSolver(List<LayoutWidget> widgets, boolean relaxed) {
        this.widgets = widgets;
        this.relaxed = relaxed;
    }

    /**
     * Any orientation other than 0 or 1 is ignored, and adding the same widget twice keeps one
     * entry.
     */
    public void addWidget(LayoutWidget widget, int orientation) {
        if (orientation == 0) {
            this.horizontalSet.add(widget);
        } else if (orientation == 1) {
            this.verticalSet.add(widget);
        }
    }

    /**
     * Returns the live set rather than a copy, or null for an orientation other than 0 or 1.
     */
    public Set<LayoutWidget> getWidgetSet(int isTop) {
        return (Set<LayoutWidget>) (isTop == 0 ? this.horizontalSet : (isTop == 1 ? this.verticalSet : null));
    }

    public List<LayoutWidget> getWidgetList(int isTop) {
        return (List<LayoutWidget>) (isTop == 0 ? this.horizontalWidgets : (isTop == 1 ? this.verticalWidgets : null));
    }

    /**
     * The visited flag is set before recursing, which keeps anchor cycles from looping. This
     * method never clears the flag, so a widget marked by an earlier walk is skipped. Terminal
     * widgets are added, but their children and anchors are not followed. Anchors that point to
     * the widget's parent are skipped, so the walk stays inside the container.
     */
    public final void collectWidgets(ArrayList<LayoutWidget> list, LayoutWidget widget) {
        if (!widget.visited) {
            list.add(widget);
            widget.visited = true;
            if (!widget.isTerminal()) {
                if (widget instanceof LayoutContainer) {
                    LayoutContainer container = (LayoutContainer) widget;
                    int childCount = container.childCount;
                    for (int i = 0; i < childCount; ++i) {
                        LayoutWidget child = container.children[i];
                        this.collectWidgets(list, child);
                    }
                }
                int length = widget.anchors.length;
                for (int i = 0; i < length; ++i) {
                    LayoutAnchor target = widget.anchors[i].target;
                    if (target != null) {
                        LayoutWidget next = target.owner;
                        if (next != widget.parent) {
                            this.collectWidgets(list, next);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only widgets flagged needsSolve that are not terminal are placed; all others keep their
     * current bounds.
     */
    public final void applyConstraints(LayoutWidget widget) {
        if (widget.needsSolve) {
            if (!widget.isTerminal()) {
                int desiredLeft = 0;
                // A right link takes precedence over a left link as the horizontal reference.
                boolean rightGuide = widget.right.target != null;
                LayoutAnchor paramAnchor = rightGuide ? widget.right.target : widget.left.target;
                if (paramAnchor != null) {
                    LayoutWidget anchorOwner = paramAnchor.owner;
                    if (!anchorOwner.solved) {
                        this.applyConstraints(anchorOwner);
                    }
                    // The reference x is the target's right edge (x plus width) or its left edge;
                    // a target of any other side leaves it at 0.
                    if (paramAnchor.type == LayoutAnchor.Side.RIGHT) {
                        LayoutWidget rightOwner = paramAnchor.owner;
                        desiredLeft = rightOwner.x + rightOwner.getWidth();
                    } else if (paramAnchor.type == LayoutAnchor.Side.LEFT) {
                        desiredLeft = paramAnchor.owner.x;
                    }
                }
                // Right-guided example: reference 100, right margin 8 and width 40 give right 92
                // and left 52. Left-guided example: reference 100, left margin 8 and width 40 give
                // right 148 and left 108.
                int desiredRight = rightGuide
                        ? desiredLeft - widget.right.getMargin()
                        : desiredLeft + (widget.getWidth() + widget.left.getMargin());
                widget.setHorizontalBounds(desiredRight - widget.getWidth(), desiredRight);
                LayoutAnchor baselineTarget = widget.baselineAnchor.target;
                if (baselineTarget != null) {
                    LayoutWidget baselineOwner = baselineTarget.owner;
                    if (!baselineOwner.solved) {
                        this.applyConstraints(baselineOwner);
                    }
                    LayoutWidget solvedOwner = baselineTarget.owner;
                    // Baseline alignment moves the top so the baselines meet. For example, target
                    // y 50, target baseline 12 and own baseline 10 give top 52 and bottom 52 plus
                    // height.
                    int delta = solvedOwner.y + solvedOwner.baseline - widget.baseline;
                    widget.setVerticalBounds(delta, widget.height + delta);
                    widget.solved = true;
                } else {
                    // A bottom link wins over a top link, mirroring the horizontal rule.
                    boolean bottomGuide = widget.bottom.target != null;
                    LayoutAnchor verticalAnchor = bottomGuide ? widget.bottom.target : widget.top.target;
                    // Без подходящей вертикальной привязки отсчёт идёт от нуля
                    int desiredStart = 0;
                    if (verticalAnchor != null) {
                        LayoutWidget verticalOwner = verticalAnchor.owner;
                        if (!verticalOwner.solved) {
                            this.applyConstraints(verticalOwner);
                        }
                        if (verticalAnchor.type == LayoutAnchor.Side.BOTTOM) {
                            LayoutWidget bottomOwner = verticalAnchor.owner;
                            desiredStart = bottomOwner.y + bottomOwner.getHeight();
                        } else if (verticalAnchor.type == LayoutAnchor.Side.TOP) {
                            desiredStart = verticalAnchor.owner.y;
                        }
                    }
                    // Bottom-guided example: reference 200, bottom margin 4 and height 30 give
                    // bottom 196 and top 166.
                    int desiredTop = bottomGuide
                            ? desiredStart - widget.bottom.getMargin()
                            : desiredStart + (widget.getHeight() + widget.top.getMargin());
                    widget.setVerticalBounds(desiredTop - widget.getHeight(), desiredTop);
                    widget.solved = true;
                }
            }
        }
    }
}
