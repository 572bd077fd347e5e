/*
 * Immutable description of an item: name, gradient type, color, border, start and end icons,
 * primary, secondary and listed actions, alignment and width. As a ContentFactory it creates a
 * NodeSession for the given animation options and context, passing itself as the configuration.
 */
package unnamed;

import java.util.List;

public class ItemConfig implements ContentFactory {
    public final String name;
    public final GradientType gradientType;

    public final ColorSpec color;
    public final BorderSpec border;

    public final IconSpec startIcon;
    public final IconSpec endIcon;

    public final ActionSpec action;
    public final Alignment.HorizontalAlign horizontal;
    public final Alignment.VerticalAlign vertical;
    public final float width;
    public final List<ActionSpec> actions;
    public final ActionSpec secondaryAction;

    public ItemConfig(String name, GradientType gradientType, ColorSpec color, BorderSpec border, IconSpec startIcon, IconSpec endIcon, ActionSpec action, Alignment.HorizontalAlign horizontal, Alignment.VerticalAlign vertical, float width, List<ActionSpec> actions, ActionSpec secondaryAction) {
        this.name = name;
        this.gradientType = gradientType;
        this.color = color;
        this.border = border;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.action = action;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.width = width;
        // The list is stored as passed in, so later changes the caller makes to it show through
        // despite the final field.
        this.actions = actions;
        this.secondaryAction = secondaryAction;
    }

    @Override
    public LinkableNode create(AnimationOptions animation, AnimationContext context) {
        return new NodeSession(animation, context, this);
    }
}
