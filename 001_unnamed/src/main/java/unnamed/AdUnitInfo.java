/*
 * Holds a label and, when built from three strings, a Payload of them; the label-only constructor
 * leaves details null.
 */
package unnamed;

public class AdUnitInfo
{
  public final Payload details;
  public final String label;

  public AdUnitInfo(String label){
      this.details = null;
      this.label = label;
  }
  public AdUnitInfo(String first, String second, String third, String label){
      Payload payload = new Payload(first, second, third);
      this.details = payload;
      this.label = label;
  }

  @Override
  public String toString() {
      return super.toString();
  }
}
