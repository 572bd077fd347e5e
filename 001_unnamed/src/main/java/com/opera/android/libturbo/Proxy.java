/*
 * Bridges Java to a native library: each public method forwards its arguments unchanged and in the
 * same order to a matching private native method, returning that method's result. Native code
 * calls back into Java through the methods marked @CalledByNative. statsCallback is abstract, so
 * every concrete subclass must supply it, while the other callbacks do nothing unless a subclass
 * overrides them. No state is kept on the Java side, and the class itself imposes no order of
 * calls.
 */
package com.opera.android.libturbo;

import org.chromium.base.annotations.CalledByNative;

public abstract class Proxy {
  /**
   * The parameter order and types of these native declarations must match the native
   * implementations bound to them under JNI, so reordering or retyping any of them here breaks the
   * link at run time.
   */
  private native int nativeInit(String cacheDir,
                                String tmpDir,
                                String httpAgent,
                                String httpPost,
                                long cacheSize,
                                String countryCode,
                                String proxySite,
                                String proxyHost,
                                String proxyPort,
                                String proxyAuth,
                                boolean compression,
                                boolean deviceClass,
                                String adBlackList,
                                String contentBlackList,
                                String apiUrl,
                                int browserCode,
                                int mcc,
                                String[] placeLocations,
                                String[] placeImages);
  private native void nativePoke();
  private native boolean nativeControl(String command);
  private native boolean nativeInitSsl(byte[] certData, byte[] keyData);
  private native void nativeSetErrorStrings(String errorCredentials,
                                            String errorMismatched);
  private native void nativeSetProxy(String host, int port);
  private native void nativeReportMainFrameURL(String url, int tabId, int windowId);
  private native void nativeReportResourceURL(String url, String type);
  private native int nativePoll(long timeoutInUs);
  private native void nativeSslResponse(byte[] requestData, byte[] responseData);
  private native void nativeSetRoutingDebug(boolean enabled);
  private native int nativeSlotForURL(String url, String hash);

  public Proxy() {}

  /**
   * mccBitmask is handed to the native parameter named mcc; they are the same value under two
   * names.
   */
  public int init(String cacheDir,
                  String tmpDir,
                  String httpAgent,
                  String httpPost,
                  long cacheSize,
                  String countryCode,
                  String proxySite,
                  String proxyHost,
                  String proxyPort,
                  String proxyAuth,
                  boolean compression,
                  boolean deviceClass,
                  String adBlackList,
                  String contentBlackList,
                  String apiUrl,
                  int browserCode,
                  int mccBitmask,
                  String[] placeLocations,
                  String[] placeImages) {
    // Arguments are passed positionally, so the Java parameter order here has to line up exactly
    // with nativeInit's nineteen parameters.
    return nativeInit(cacheDir, tmpDir, httpAgent, httpPost, cacheSize, countryCode, proxySite,
                      proxyHost, proxyPort, proxyAuth, compression, deviceClass, adBlackList,
                      contentBlackList, apiUrl, browserCode, mccBitmask, placeLocations,
                      placeImages);
  }

  public void poke() {
    nativePoke();
  }

  public boolean control(String action) {
    return nativeControl(action);
  }

  public boolean initSsl(byte[] certificate, byte[] key) {
    return nativeInitSsl(certificate, key);
  }

  public void setErrorStrings(String credentials, String mismatch) {
    nativeSetErrorStrings(credentials, mismatch);
  }

  /**
   * Values are passed by position, so site arrives in the native host parameter and precedence in
   * the native port parameter.
   */
  public void setProxy(String site, int precedence) {
    nativeSetProxy(site, precedence);
  }

  public void reportMainFrameUrl(String url, int tabId, int windowId) {
    nativeReportMainFrameURL(url, tabId, windowId);
  }

  public void reportResourceUrl(String url, String type) {
    nativeReportResourceURL(url, type);
  }

  /**
   * The timeout is in microseconds, as the name says, and the int result is returned from native
   * code unchanged.
   */
  public int poll(long timeoutInUs) {
    return nativePoll(timeoutInUs);
  }

  public void sslResponse(byte[] request, byte[] response) {
    nativeSslResponse(request, response);
  }

  public void setRoutingDebug(boolean enabled) {
    nativeSetRoutingDebug(enabled);
  }

  public int slotForUrl(String url, String locationHash) {
    return nativeSlotForURL(url, locationHash);
  }

  /**
   * Abstract, so every concrete subclass must implement it; native code reports byte counters in
   * and out, connected and waiting slot counts, and the number of HTTP requests.
   */
  @CalledByNative
  public abstract void statsCallback(long bytes_in, long bytes_out, int slots_connected,
                                     int slots_waiting, int http_requests);

  /**
   * Default is a no-op; subclasses override only the callbacks they care about, and native code
   * may call any of them either way.
   */
  @CalledByNative
  public void videoCallback(String contentID, boolean isLive) {

  }

  @CalledByNative
  public void hostCallback(String hotname) {

  };

  @CalledByNative
  public void postDownloadCallback(String contentUrl, String filename, String contentType,
                                   long contentLength, String contentDisposition,
                                   String userAgent) {

  };

  @CalledByNative
  public void bypassCallback(String contentUrl, String referer, boolean new_tab) {

  };

  @CalledByNative
  public void extraErrorCallback(int error, String data) {

  };

  /**
   * Receives certificate and key bytes from native code; the default body ignores them.
   */
  @CalledByNative
  public void sslCallback(byte[] certificate, byte[] key) {

  };

  @CalledByNative
  public void requestSentCallback(int tabId, long timestamp) {

  };

  @CalledByNative
  public void trDebugCallback(String data) {

  }

}
