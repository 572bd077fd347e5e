/*
 * Supplies the device's default web user agent and caches it after the first success. getUserAgent
 * is synchronized and returns Unknown for a null context. Otherwise it runs a callable on an async
 * executor and waits for the result. A failed attempt sleeps 500 ms and retries, up to three
 * attempts.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebSettings;

import com.facebook.ads.redexgen.device.TaskExecutor;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserAgentProvider
{
	public static final AtomicBoolean initialized = new AtomicBoolean();
	public static String cachedUserAgent = null;

	public static String getDefaultUserAgent(Context context)
	{
		return WebSettings.getDefaultUserAgent(context);
	}

	public static void logError(Context context, Throwable error) {
	}

	public static synchronized String getUserAgent(Context context) {
		String userAgent;

		if (context == null)
			return "Unknown";


		if (cachedUserAgent != null)
			return cachedUserAgent;

		FutureTask<String> futureTask;
		int i = 0;
		while (true) {
			if (i >= 3) {
				// After three failures, Unknown is returned and nothing is cached, so the next
				// call tries again.
				userAgent = null;
				break;
			}
			// Retry up to three times, pausing between failed attempts
			futureTask = new FutureTask<>(new UserAgentCallable(context));
			TaskExecutor.asyncExecutor.execute(futureTask);
			try {
				userAgent = futureTask.get();
			} catch (Throwable error) {
				SystemClock.sleep(500);
				i++;
				continue;
			}
			break;
		}

		if (userAgent == null)
			return "Unknown";

		cachedUserAgent = userAgent;
		 return cachedUserAgent;
	}
}
