/*
 * Checks for app updates in two stages through UpdatePromptManager: it fetches the build config
 * from the channel's "/api/builds/" path, then the prompt text from "/api/prompts/". Each stage
 * runs only when updates are enabled and its check interval has passed. Results are saved in the
 * manager, and fetch outcomes are posted as a SelfUpdateEvent carrying an HTTP status or a
 * negative code, with -10 for bad JSON. Config failures are rethrown as IOException to
 * checkAndFetchPrompt, which then skips the prompt stage; prompt failures are reported and
 * swallowed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.opera.android.prompt.SelfUpdateEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfUpdateChecker {
    /**
     * 30 seconds, that is 30000 ms, used as the read timeout for the prompt request.
     */
    public static final int TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(30);

    public static URL buildPromptUrl(String baseUrl, PromptParams state) throws MalformedURLException {
        // Without a base URL this returns null, so the caller skips the request; otherwise the
        // result is the base followed by "/api/prompts/?" and the three query parameters.
        if (baseUrl == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(BuilderUtil.concatStrStr(baseUrl, "/api/prompts/"));
        builder.append("?");
        DeviceUtils.appendQueryParam(builder, "id_package", Integer.valueOf(state.promptId));
        DeviceUtils.appendQueryParam(builder, "country", state.country);
        DeviceUtils.appendQueryParam(builder, "language", state.language);
        return new URL(builder.toString());
    }

    public static void checkAndFetchPrompt(Context context, UpdatePromptManager controller) {
        boolean shouldFetchPrompt;
        try {
			// The config stage runs when updates are enabled and more than checkIntervalSeconds
			// have passed since the cached config time; an interval of 3600 needs more than
			// 3600000 ms.
			shouldFetchPrompt = isUpdateEnabled(controller.getUpdateInfo()) &&
                    System.currentTimeMillis() - controller.promptCache.getLastConfigTime() > TimeUnit.SECONDS.toMillis(controller.getUpdateInfo().checkIntervalSeconds);
            if (shouldFetchPrompt) {
                String packageName = context.getPackageName();
                int versionCode;
                try {
                    versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // An unknown package is reported as version code 0.
                    versionCode = 0;
                }
                fetchBuildInfo(context, controller, packageName, versionCode);
            }
            // getUpdateInfo is read again after the config stage. This stage also requires a
            // changed prompt, and it measures the interval from the state's lastChecked time
            // rather than from the config time.
            shouldFetchPrompt = isUpdateEnabled(controller.getUpdateInfo()) &&
                            System.currentTimeMillis() - controller.getState().lastChecked > TimeUnit.SECONDS.toMillis(controller.getUpdateInfo().checkIntervalSeconds) && controller.hasPromptChanged();
            if (shouldFetchPrompt) {
                // lastChecked becomes the If-Modified-Since time of the request.
                fetchPrompt(controller, controller.getCurrentKey(), controller.getState().lastChecked);
            }

        } catch (IOException e) {

        }
    }

    public static void fetchBuildInfo(Context context, UpdatePromptManager controller, String packageName, int versionCode) throws IOException {
        String channel = controller.getChannel();
        // With no channel or no signing certificate, nothing is fetched and no event is posted.
        if (channel == null) return;
        byte[] certificateFingerprint = DeviceUtils.getSignatureCertificate(context, packageName);
        if (certificateFingerprint == null) return;
        BuildFetcher fetcher = new BuildFetcher(BuilderUtil.concatStrStr(channel, "/api/builds/"),
                new BuildRequestBody(packageName, certificateFingerprint, versionCode), PlatformClientInfo.getAppKey(context),
                BrandingLoader.getChannelId(), controller.promptCache.getLastConfigTime(),
                DistributionInfo.getDistributionChannel(context), "mini", "mini");
        try {
            applyConfig(controller, fetcher.fetchConfig());
        } catch (JSONException jsonException) {
            // Bad JSON is reported with code -10 and rethrown as IOException, so the caller stops.
            int code = -10;
            EventBus.post(new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.CONFIG, false, code));
            throw new IOException("Invalid JSON");
        } catch (BuildFetcher.StatusCodeException buildFetchException) {
            EventBus.post(new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.CONFIG, false, buildFetchException.responseCode));
            throw buildFetchException;
        } catch (IOException ioException) {
            EventBus.post(new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.CONFIG, false, SelfUpdateEvent.codeFor(ioException)));
            throw ioException;
        } finally {
            // The fetcher is released on both success and failure.
            fetcher.release();
        }
    }

    public static void fetchPrompt(UpdatePromptManager controller, PromptParams state, long j) {

        HttpConnection connection = null;
        try {
            URL promptUrl = buildPromptUrl(controller.getChannel(), state);
            if (promptUrl == null) return;

            connection = new HttpConnection(promptUrl.openConnection(), false);
            connection.setFollowRedirects(true);
            connection.urlConnection.setReadTimeout(TIMEOUT_MS);
            connection.urlConnection.setAllowUserInteraction(false);
            connection.urlConnection.setUseCaches(false);
            // A positive time asks the server for a 304 if nothing has changed since then; 0 or
            // less sends no condition.
            if (j > 0) {
                connection.urlConnection.setIfModifiedSince(j);
            }
            int responseCode = connection.getResponseCode();
            // 200 parses and saves the prompt, 304 counts as success with nothing to save, and any
            // other code counts as failure.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                parsePromptJson(controller, state, connection.getInputStream());
            } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                EventBus.post(new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.PROMPT, true, responseCode));

            } else {
                EventBus.post(new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.PROMPT, false, responseCode));

            }
        } catch (final IOException exception) {
            EventBus.post(new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.PROMPT, false, SelfUpdateEvent.codeFor(exception)));

        } finally {
            // Disconnect runs on every path once a connection has been opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void parsePromptJson(UpdatePromptManager controller, PromptParams state, InputStream inputStream) throws IOException {
        String body = StreamUtils.readStringAndClose(inputStream);
        try {
            JSONObject json = new JSONObject(body);
            // Missing keys become empty strings through optString, so only unparseable JSON fails.
            controller.savePrompt(state, new PromptInfo(json.optString("description"), json.optString("dialog_bg_image"), json.optString("dialog_title"), json.optString("positive_button"), json.optString("negative_button")));
            EventBus.post(new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.PROMPT, true, 200));
        } catch (JSONException e) {
            EventBus.post(new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.PROMPT, false, -10));
        }
    }

    public static void applyConfig(UpdatePromptManager controller, UpdateConfig updateConfig) {

        // saveConfig runs only for a non-null config, and update checks are enabled only when it
        // returns true.
        boolean updated = updateConfig != null && controller.promptCache.saveConfig(updateConfig);
        if (updated) {
			((UpdateCheckManager) controller.listener).enableUpdateChecks();
        }
		
        // A null config from fetchConfig is reported as 304 and a non-null one as 200; the flag is
        // true only when the config was saved and carries build info.
        EventBus.post(new SelfUpdateEvent(SelfUpdateEvent.UpdateSource.CONFIG, true, updateConfig != null ? 200 : 304, updated && updateConfig.buildInfo != null, 0, 0));
    }

    public static boolean isUpdateEnabled(UpdateConfig updateConfig) {
        // Updates are enabled when either the stored setting or the config allows them; a null
        // config throws NullPointerException only when the setting is off.
        return AppServices.storageMonitor().getSettings().isEnabled() || updateConfig.enabled;
    }


}
