/*
 * Groups child nodes built from a container's factories, applying an optional transform taken from
 * the first TransformContent among those factories. Drawing, bounds, path building, key-path
 * matching and value callbacks are all forwarded to the children. Drawing, bounds and paths walk
 * the children from last to first. transformMatrix is scratch space that drawContent, mapBounds
 * and getPath each overwrite. Changes to the transform's values invalidate the render context.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup implements CanvasDrawable, PathProvider, Animation2.Listener,
        ActionDispatcher {
    public final Matrix transformMatrix = new Matrix();
    public final Path path = new Path();
    public final RectF bounds = new RectF();

    public final String name;
    public final RenderContext drawable;
    public final List<ViewNode> contents;
    public TransformAnimator transform;
    public List<PathProvider> pathContentsCache;

    public ContentGroup(final RenderContext drawable, RenderParams parent, Container container) {
        // Factories that create null are dropped from the contents.
        this(drawable, parent, container.name, createContents(drawable, parent, container.shapes),
                findTransform(container.shapes));
    }

    public ContentGroup(final RenderContext drawable, RenderParams parent, String name,
                        final List<ViewNode> contents, TransformContent transform) {
        this.name = name;
        this.drawable = drawable;
        this.contents = contents;

        // The transform's animations are registered on the parent, and this group listens to them
        // so that value changes trigger a redraw.
        if (transform != null) {
            this.transform = new TransformAnimator(transform);
            this.transform.addAnimationsToLayer(parent);
            this.transform.addListener(this);
        }

        // Visitors are gathered in reverse, then visited in reverse again, so they run in list
        // order. Each receives an iterator positioned at the end of the contents.
        List<ItemListVisitor> itemListVisitors = new ArrayList<>();
        for (int i = contents.size() - 1; i >= 0; i--) {
            ViewNode content = contents.get(i);
            if (content instanceof ItemListVisitor) {
                itemListVisitors.add(((ItemListVisitor) content));
            }
        }

        for (int i = itemListVisitors.size() - 1; i >= 0; i--) {
            ItemListVisitor itemListVisitor = itemListVisitors.get(i);
            itemListVisitor.visit(contents.listIterator(contents.size()));
        }
    }

    private static List<ViewNode> createContents(RenderContext drawable,
                                                 RenderParams parent,
                                                 List<NodeFactory> mNodes) {
        List<ViewNode> output = new ArrayList<>(mNodes.size());
        for (int i = 0; i < mNodes.size(); i++) {
            ViewNode content = mNodes.get(i).create(drawable, parent);
            if (content != null) {
                output.add(content);
            }
        }
        return output;
    }

    private static TransformContent findTransform(List<NodeFactory> mNodes) {
        for (int i = 0; i < mNodes.size(); i++) {
            NodeFactory node = mNodes.get(i);
            if (node instanceof TransformContent) {
                return (TransformContent) node;
            }
        }
        return null;
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }


    @Override
    public void drawContent(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        transformMatrix.set(parentMatrix);
        int alpha = parentAlpha;
        if (transform != null) {
            transformMatrix.preConcat(transform.getMatrix());
            // Scales the parent alpha by opacity percent; for example, opacity 50 with parentAlpha
            // 200 gives 50 / 100 * 200 / 255 * 255 = 100.
            alpha = (int) (transform.opacity.getValue().intValue() / 100.0F * parentAlpha / 255.0F * 255.0F);
        }

        for (int i = contents.size() - 1; i >= 0; i--) {
            Object content = contents.get(i);
            if (content instanceof CanvasDrawable) {
                ((CanvasDrawable) content).drawContent(canvas, transformMatrix, alpha);
            }
        }
    }

    @Override
    public void mapBounds(RectF bounds, Matrix parentMatrix) {
        transformMatrix.set(parentMatrix);
        if (transform != null) {
            transformMatrix.preConcat(transform.getMatrix());
        }
        // this.bounds is reset and reused for each child, and the caller's bounds are replaced by
        // the first child's when empty, then widened to the union.
        this.bounds.set(0, 0, 0, 0);

        for (int i = contents.size() - 1; i >= 0; i--) {
            ViewNode content = contents.get(i);
            if (content instanceof CanvasDrawable) {
                ((CanvasDrawable) content).mapBounds(this.bounds, transformMatrix);
                if (bounds.isEmpty()) {
                    bounds.set(this.bounds);
                } else {
                    bounds.set(Math.min(bounds.left, this.bounds.left),
                            Math.min(bounds.top, this.bounds.top),
                            Math.max(bounds.right, this.bounds.right),
                            Math.max(bounds.bottom, this.bounds.bottom));
                }
            }
        }
    }

    @Override
    public <T> void dispatch(T dispatcher, AnimatableValue<T> callback) {
        if (transform != null) {
            transform.applyValueCallback(dispatcher, callback);
        }
    }

    @Override
    public void linkNodes(List<ViewNode> parent, List<ViewNode> alternative) {
        // Children are linked from last to first, each seeing the parent's nodes plus the children
        // already linked, and the children before it as alternatives. With contents A, B, C, C
        // gets the alternatives A and B, then B gets A, and A gets none.
        final int size = parent.size() + contents.size();
        final List<ViewNode> sources = new ArrayList<>(size);
        sources.addAll(parent);
        for (int i = contents.size() - 1; i >= 0; i--) {
            final ViewNode node = contents.get(i);
            node.linkNodes(sources, contents.subList(0, i));
            sources.add(node);
        }
    }

    @Override
    public void dispatchRoute(KeyPath keyRoute, int depth, List<KeyPath> actualRoutes,
                              KeyPath currentRoute) {
        // The "__container" name is matched but not added to the route; any other fully matched
        // name resolves to this group.
        if (!keyRoute.matches(name, depth)) {
            return;
        }

        if (!"__container".equals(name)) {
            currentRoute = currentRoute.addKey(name);

            if (keyRoute.fullyMatches(name, depth)) {
                actualRoutes.add(currentRoute.resolve(this));
            }
        }

        if (keyRoute.hasNext(name, depth)) {
            // Children are searched in forward order at the depth the key path advances to.
            int newDepth = depth + keyRoute.incrementDepth(name, depth);
            for (int i = 0; i < contents.size(); i++) {
                ViewNode node = contents.get(i);
                if (node instanceof ActionDispatcher) {
                    ((ActionDispatcher) node)
                            .dispatchRoute(keyRoute, newDepth, actualRoutes, currentRoute);
                }
            }
        }
    }

    @Override
    public Path getPath() {
        // Applies only this group's own transform, not a parent matrix. The returned path is the
        // same object, rebuilt on every call.
        transformMatrix.reset();
        if (transform != null) {
            transformMatrix.set(transform.getMatrix());
        }
        path.reset();

        for (int i = contents.size() - 1; i >= 0; i--) {
            ViewNode content = contents.get(i);
            if (content instanceof PathProvider) {
                path.addPath(((PathProvider) content).getPath(), transformMatrix);
            }
        }
        return path;
    }

    public List<PathProvider> getPathContents() {
        // Built on the first call from the children that provide paths, in list order, and reused
        // afterwards.
        if (pathContentsCache == null) {
            pathContentsCache = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                ViewNode content = contents.get(i);
                if (content instanceof PathProvider) {
                    pathContentsCache.add(((PathProvider) content));
                }
            }
        }
        return pathContentsCache;
    }

    @Override
    public String getName() {
        return name;
    }
}
