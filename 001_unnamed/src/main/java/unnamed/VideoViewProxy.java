/*
 * Forwards video-view calls to methods held in static Method fields, first reporting video events
 * or rewriting URLs. enterFullScreenVideo and handleMessage post the video URL to TurboManager.
 * The getCookie overloads swap in the URL TurboManager extracts, when there is one. Every call
 * then invokes its Method on this object, so the static fields must be assigned before any call.
 * Reflection failures are reported through ErrorConverter or become a null cookie.
 */
package unnamed;

import android.os.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoViewProxy
{

    /**
     * Message what codes that handleMessage treats as video and URL messages; both are -1 until
     * assigned.
     */
    public static int messageWhatVideo = -1;
    public static int messageWhatUrl = -1;
    public static boolean initialized;
    public static Method enterFullScreenMethod;
    public static Method getCookieMethod;
    public static Method handleMessageMethod;

    /**
     * The URL is posted as a video event before the reflective call, so it is reported even if
     * that call fails.
     */
    @NonNullAnnotation
    public void enterFullScreenVideo(int layerId, String url)
    {
        TurboManager.postVideoEvent(url);
        try
        {
            enterFullScreenMethod.invoke(this, layerId, url);
        }
        catch (IllegalAccessException | InvocationTargetException e)
        {
            ErrorConverter.report(new LogMessage("Failed to enter full screen video in FakeHTML5VideoViewProxy:" + e));
        }
    }

    @NonNullAnnotation
    public String getCookie(String videoUrl)
    {
        String url = TurboManager.extractVideoUrl(videoUrl);
        // When TurboManager extracts no URL, the given URL is passed on unchanged.
        String newUrl = url != null ? url : videoUrl;
        try
        {
            return (String) getCookieMethod.invoke(this, newUrl);
        }
        catch (IllegalAccessException | InvocationTargetException e)
        {
            // A reflection failure reads as no cookie.
            return null;
        }
    }

    @NonNullAnnotation
    public String getCookie(String videoUrl, boolean privateBrowsing)
    {
        String url = TurboManager.extractVideoUrl(videoUrl);
        String newUrl = url != null ? url : videoUrl;
        // Same URL rewriting as the one-argument form, with the private browsing flag passed
        // through.
        try
        {
            return (String) getCookieMethod.invoke(this, newUrl, privateBrowsing);
        }
        catch (IllegalAccessException | InvocationTargetException e)
        {
            return null;
        }
    }

    @NonNullAnnotation
    public void handleMessage(Message message)
    {
        // A String payload with either tracked code is reported as a video event. A non-String
        // payload with the URL code instead has its URL read and written back.
        if ((message.obj instanceof String)
                && (message.what == messageWhatVideo || message.what == messageWhatUrl))
        {
            TurboManager.postVideoEvent((String) message.obj);
        }
        else if (message.what == messageWhatUrl)
        {
            // Copy the url from the message object into its "mUrl" field via reflection
            String url = (String) CoroutineUtils.invokeMethod(message.obj, "getUrl", null, new Object[0]);
            // A null URL is reported as an unexpected message type, naming the payload class.
            if (url == null)
            {
                LogMessage logMessage = new LogMessage("Unexpected message type in FakeHTML5VideoViewProxy#handleMessage:"
                        + message.obj.getClass().getName());
                ErrorConverter.report(logMessage);
            }
            else if (!ReflectionUtils.setField(true, message.obj, "mUrl", url))
            {
                LogMessage logMessage = new LogMessage("Failed to set url of message obj in FakeHTML5VideoViewProxy:"
                        + message.obj.getClass().getName());
                ErrorConverter.report(logMessage);
            }
        }

        // Every message, rewritten or not, is then passed on; only reflection failures are
        // reported.
        try
        {
            handleMessageMethod.invoke(this, message);
        }
        catch (IllegalAccessException | InvocationTargetException e)
        {
            ErrorConverter.report(new LogMessage("Failed to handle message in FakeHTML5VideoViewProxy:" + e));
        }
    }
}
