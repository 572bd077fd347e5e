/*
 * Holds feedback for one artifact. fromJson fills the id and infra feedback using optString
 * defaults, while feedback is set only through setFeedback.
 */
package unnamed;

import org.json.JSONObject;

public class ArtifactFeedback extends SerializableMarker {
   public String artifactId;
   public String infraFeedback;
   public String feedback;

   public void setFeedback(String feedback) {
      this.feedback = feedback;
   }

   public void fromJson(JSONObject object) {
      if(object != null) {
         this.artifactId = object.optString("artifact_id");
         this.infraFeedback = object.optString("infra_feedback");
      }

   }
}
