/*
 * Holds a name, start and end ActionSpec values and a TransformContent. createLayer builds a
 * LayerNode for the given render context, passing this factory in with it.
 */
package unnamed;

public class LayerFactory implements NodeFactory {
  @Override
  public LinkableNode createLayer(RenderContext renderContext, RenderParams renderParams) {
    return new LayerNode(renderContext, renderParams, this);
  }

  public final String name;
  public final ActionSpec startValue;
  public final ActionSpec endValue;
  public final TransformContent strokeCap;

  public LayerFactory(String name, ActionSpec startValue, ActionSpec endValue, TransformContent lineCap) {
    this.name = name;
    this.startValue = startValue;
    this.endValue = endValue;
    this.strokeCap = lineCap;
  }

}
