/*
 * Aligns a set of widgets along one edge chosen by chainStyle and moves this helper's edges onto
 * that line. update gathers each included widget's anchor node for that edge into chainMembers and
 * detaches the helper from the other axis. Once every member is resolved, resolve takes the
 * smallest position for left or top, or the largest for right or bottom, and places both helper
 * edges on that axis there. addToSolver states the same relation as solver rows and constraints.
 */
package unnamed;

import androidx.constraintlayout.solver.LinearSystem;
import androidx.constraintlayout.solver.SolverVariable;
import java.util.ArrayList;

public class ChainHelper extends BaseHelper
{
    // 0: left, 1: right, 2: top, 3: bottom
    public int chainStyle = 0;

    /**
     * When true, every widget takes part whatever isValid returns; when false, only widgets
     * passing isValid do.
     */
    public boolean forceAll = true;

    /**
     * Anchor nodes of the included widgets on the chosen edge, rebuilt by each update call and
     * read by resolve.
     */
    public ArrayList<ChainNode> chainMembers = new ArrayList<ChainNode>(4);

    public ChainHelper()
    {
        // We are inheriting from BaseHelper
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    public void setForceAll(boolean force)
    {
        forceAll = force;
    }

    /**
     * Also drops the gathered members, so update must run again before resolve has anything to
     * align to.
     */
    @Override
    public void reset()
    {
        super.reset();
        chainMembers.clear();
    }

    @Override
    public void resolve()
    {
        ChainNode startNode;
        ChainNode targetAnchorWidget = null;
        // Starts at the largest float for the minimum search used by left and top.
        float targetAnchorPosition = Float.MAX_VALUE;
        switch (chainStyle)
        {
            case 0:
            {
                startNode = left.node;
                break;
            }
            case 1:
            {
                startNode = right.node;
                // Right and bottom search for a maximum starting from 0, so if no member lies
                // above 0 the target stays null at position 0.
                targetAnchorPosition = 0;
                break;
            }
            case 2:
            {
                startNode = top.node;
                break;
            }
            case 3:
            {
                startNode = bottom.node;
                targetAnchorPosition = 0;
                break;
            }
            default:
            {
                return;
            }
        }
        // Any member not in state 1 ends resolve without changing a node, so alignment waits until
        // all members are ready.
        final int count = chainMembers.size();
        for (int i = 0; i < count; i++)
        {
            ChainNode member = chainMembers.get(i);
            if (member.state == 1)
            {
                if (chainStyle == 0
                    || chainStyle == 2)
                {
                    // For left with member positions 40, 10 and 25 the second member wins with 10;
                    // for right the first wins with 40.
                    if (member.position < targetAnchorPosition)
                    {
                        targetAnchorPosition = member.position;
                        targetAnchorWidget = member.target;
                    }
                } else if (member.position > targetAnchorPosition)
                {
                    targetAnchorPosition = member.position;
                    targetAnchorWidget = member.target;
                }
            } else
            {
                return;
            }
        }
        // With no members, left or top end with a null target at Float.MAX_VALUE.
        startNode.target = targetAnchorWidget;
        startNode.position = targetAnchorPosition;
        startNode.apply();

        // The opposite edge takes the same target and position, so the helper has zero size along
        // this axis.
        switch (chainStyle)
        {
            case 0:
            {
                right.node.setTarget(targetAnchorWidget, targetAnchorPosition);
                break;
            }
            case 1:
            {
                left.node.setTarget(targetAnchorWidget, targetAnchorPosition);
                break;
            }
            case 2:
            {
                bottom.node.setTarget(targetAnchorWidget, targetAnchorPosition);
                break;
            }
            case 3:
            {
                top.node.setTarget(targetAnchorWidget, targetAnchorPosition);
                break;
            }
        }
    }

    @Override
    public void update(int orientation)
    {
        // Nothing changes when there is no parent, or when the parent container lacks flag 2.
        if (widget == null)
        {
            return;
        }
        if (!((LayoutContainer) widget).hasFlag(2))
        {
            return;
        }
        ChainNode startNode = null;
        switch (chainStyle)
        {
            case 0:
            {
                startNode = left.node;
                break;
            }
            case 1:
            {
                startNode = right.node;
                break;
            }
            case 2:
            {
                startNode = top.node;
                break;
            }
            case 3:
            {
                startNode = bottom.node;
                break;
            }
            default:
            {
                return;
            }
        }
        startNode.priority = 5;
        // A horizontal chain detaches its top and bottom nodes, and a vertical chain its left and
        // right nodes.
        if (chainStyle == 0
            || (chainStyle == 1))
        {
            top.node.setTarget(null, 0);
            bottom.node.setTarget(null, 0);
        } else
        {
            left.node.setTarget(null, 0);
            right.node.setTarget(null, 0);
        }
        // Members are rebuilt from scratch on each call rather than appended to.
        chainMembers.clear();
        for (int i = 0; i < widgetCount; i++)
        {
            // This local shadows the widget field, which holds the parent container.
            Widget widget = widgets[i];
            if ((forceAll || widget.isValid()))
            {
                ChainNode node = null;
                switch (chainStyle)
                {
                    case 0:
                    {
                        node = widget.left.node;
                        break;
                    }
                    case 1:
                    {
                        node = widget.right.node;
                        break;
                    }
                    case 2:
                    {
                        node = widget.top.node;
                        break;
                    }
                    case 3:
                    {
                        node = widget.bottom.node;
                        break;
                    }
                }
                if (node != null)
                {
                    chainMembers.add(node);
                    // Each member also records the helper's start node among its dependents.
                    node.dependents.add(startNode);
                }
            }
        }
    }

    @Override
    public void addToSolver(LinearSystem system)
    {
        // Index order 0 left, 1 right, 2 top, 3 bottom matches the chainStyle codes, so
        // anchors[chainStyle] below is the helper's own edge.
        anchors[0] = left;
        anchors[2] = top;
        anchors[1] = right;
        anchors[3] = bottom;
        // Solver variables are set for all four anchors before the range check, so even an
        // out-of-range style leaves them assigned.
        for (int i = 0; i < anchors.length; i++)
        {
            anchors[i].solverVariable = system.getAnchorVariable(anchors[i]);
        }
        if (chainStyle < 0 || chainStyle >= 4)
        {
            return;
        }
        Anchor anchor = anchors[chainStyle];
        boolean share_wrap = false;

        // share_wrap becomes true as soon as one included widget uses MATCH_CONSTRAINT along the
        // chain axis.
        for (int i = 0; i < widgetCount; i++)
        {
            Widget widget = widgets[i];
            if ((forceAll || widget.isValid()))
            {
                if ((chainStyle == 0
                        || chainStyle == 1)
                        && (widget
                        .getHorizontalBehavior() == Widget.DimensionBehaviour.MATCH_CONSTRAINT))
                {
                    share_wrap = true;
                    break;
                } else if ((chainStyle == 2
                        || chainStyle == 3)
                        && (widget
                        .getVerticalBehavior() == Widget.DimensionBehaviour.MATCH_CONSTRAINT))
                {
                    share_wrap = true;
                    break;
                }
            }
        }

        // Here widget is the field, the parent, and a parent that wraps content on the axis clears
        // share_wrap again.
        if (chainStyle == 0
                || (chainStyle == 1))
        {
            if (widget
                    .getHorizontalBehavior() == Widget.DimensionBehaviour.WRAP_CONTENT)
            {
                share_wrap = false;
            }
        } else if ((widget
                .getVerticalBehavior() == Widget.DimensionBehaviour.WRAP_CONTENT))
        {
            share_wrap = false;
        }

        // Each included widget gets one row tying its edge variable to the helper's edge through a
        // slack of strength 0. Left and top use addSingleConstraint, while right and bottom use
        // addCenterConstraint.
        for (int i = 0; i < widgetCount; i++)
        {
            Widget widget = widgets[i];

            if ((forceAll || widget.isValid()))
            {
                SolverVariable begin = system.getAnchorVariable(widget.anchors[chainStyle]);
                widget.anchors[chainStyle].solverVariable = begin;
                if (chainStyle == 0
                        || chainStyle == 2)
                {
                    SolverVariable next = anchor.solverVariable;
                    ArrayRow row = system.createRow();
                    SolverVariable slack = system.createSlackVariable();
                    slack.strength = 0;
                    row.addSingleConstraint(next, begin, slack, 0);
                    // With share_wrap, an error variable is added with the slack's coefficient
                    // negated and cut to an int, so a coefficient of 1.0 gives -1.
                    if (share_wrap)
                    {
                        float value = row.variables.getValue(slack);
                        int size = (int) (-1 * value);
                        SolverVariable extra = system.createErrorVariable(1, null);
                        row.variables.setValue(extra, size);
                    }
                    system.addConstraint(row);
                } else
                {
                    SolverVariable next = anchor.solverVariable;
                    ArrayRow row = system.createRow();
                    SolverVariable slack = system.createSlackVariable();
                    slack.strength = 0;
                    row.addCenterConstraint(next, begin, slack, 0);
                    if (share_wrap)
                    {
                        float value = row.variables.getValue(slack);
                        int size = (int) (-1 * value);
                        SolverVariable extra = system.createErrorVariable(1, null);
                        row.variables.setValue(extra, size);
                    }
                    system.addConstraint(row);
                }
            }
        }

        // Each style first links the helper's two edges on the axis with strength 6. Without
        // share_wrap, a strength 5 constraint then ties the helper's left or top to the parent's
        // right or bottom for styles 0 and 2. For styles 1 and 3 it ties them to the parent's left
        // or top.
        if (chainStyle
                == 0)
        {
            system.addLinearConstraint(right.solverVariable, left.solverVariable, 0, 6);
            if (!share_wrap)
            {
                system.addLinearConstraint(left.solverVariable, widget.right.solverVariable, 0, 5);
            }
        } else if (chainStyle
                == 1)
        {
            system.addLinearConstraint(left.solverVariable, right.solverVariable, 0, 6);
            if (!share_wrap)
            {
                system.addLinearConstraint(left.solverVariable, widget.left.solverVariable, 0, 5);
            }
        } else if (chainStyle
                == 2)
        {
            system.addLinearConstraint(bottom.solverVariable, top.solverVariable, 0, 6);
            if (!share_wrap)
            {
                system.addLinearConstraint(top.solverVariable, widget.bottom.solverVariable, 0, 5);
            }
        } else if (chainStyle
                == 3)
        {
            system.addLinearConstraint(top.solverVariable, bottom.solverVariable, 0, 6);
            if (!share_wrap)
            {
                system.addLinearConstraint(top.solverVariable, widget.top.solverVariable, 0, 5);
            }

        }
    }

}
