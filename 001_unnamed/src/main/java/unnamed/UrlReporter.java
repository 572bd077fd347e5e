/*
 * Task that pings the stored URL through the UrlPinger instance for its context, passing a null
 * map. A null URL does nothing.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class UrlReporter implements Runnable {
   public final Context context;
   public final String url;

   public UrlReporter(String url, Context context) {
      this.url = url;
      this.context = context;
   }

   @Override
   public void run() {
      if(this.url != null) {
         UrlPinger.getInstance(this.context).ping(this.url, (Map)null);
      }

   }
}
