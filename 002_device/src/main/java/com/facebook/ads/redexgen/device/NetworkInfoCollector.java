/*
 * Gathers network-related signals: JVM properties for the OS, user agent and HTTP and SOCKS
 * proxies; a grouped list of up network interfaces with their addresses; the capabilities and
 * transport of each connectivity-manager network; and Wi-Fi state and SSID. collect runs eight
 * steps in a fixed order, and each stores results under its own keys with a success flag. Missing
 * permissions, old API levels and null system services become values with a false flag
 * ("no_permission", the marker string or "error"), not exceptions.
 */
package com.facebook.ads.redexgen.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkInfoCollector extends DeviceInfoCollector {
    private final Context context;

    /**
     * Taken from the application context. It may be null, and addWifiInfo reports that as "error".
     */
    private final WifiManager wifiManager;

    public NetworkInfoCollector(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
        this.context = context;
    }

    /**
     * System.getProperty returns null for an unset key, and that null goes to add unchanged. The
     * same holds for the user-agent, proxy and SOCKS properties.
     */
    private void addSystemOsInfo() {
        add("system_os_architecture", System.getProperty("os.arch"), true);
        add("system_os_name", System.getProperty("os.name"), true);
        add("system_os_version", System.getProperty("os.version"), true);
    }

    private void addHttpUserAgent() {
        add("http_user_agent", System.getProperty("http.agent"), true);
    }

    private void addProxyInfo() {
        add("http_proxy_host", System.getProperty("http.proxyHost"), true);
        add("http_proxy_port", System.getProperty("http.proxyPort"), true);
        add("http_proxy_user", System.getProperty("http.proxyUser"), true);
        add("http_proxy_non_proxy_host", System.getProperty("http.nonProxyHosts"), true);
    }

    /**
     * Walks the up interfaces in enumeration order and builds one JSON object per run of
     * consecutive interfaces that share a MAC string. Each object holds all their addresses, the
     * MAC and the virtual flag of the last interface in the run. An interface without a hardware
     * address keeps the previous MAC string, which starts empty, so it joins the group before it.
     * A null enumeration stores null, and socket or JSON errors store "error".
     */
    private void addNetworkInterfaces() {
        JSONArray networkInterfaceArray = new JSONArray();
        JSONArray addressArray = new JSONArray();
        String macAddress = "";
        String previousMac = null;
        boolean previousVirtual = false;
        Enumeration interfaces = null;
        HashMap macAddressMap = new HashMap();
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                while (interfaces.hasMoreElements()) {
                    NetworkInterface nif = (NetworkInterface) interfaces.nextElement();
                    if (nif != null && nif.isUp()) {
                        StringBuilder mac;
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes != null) {
                            mac = new StringBuilder();
                            for (int i = 0; i < macBytes.length; i++) {
                                // Prints each byte as two upper-case hex digits, with dashes
                                // between them. For example, bytes 0x0A, 0xFF give "0A-FF".
                                // Negative bytes print as their unsigned value because the
                                // argument is a Byte.
                                mac.append(String.format("%02X%s", new Object[]{Byte.valueOf(macBytes[i]), i < macBytes.length - 1 ? "-" : ""}));
                            }
                            macAddress = mac.toString();
                        }
                        // Interfaces sharing a MAC address are grouped into one entry
                        if (previousMac == null || !previousMac.equals(macAddress) || !macAddressMap.containsKey(macAddress)) {
                            // Flushes the pending group only when the MAC differs from the
                            // previous up interface's. On the first interface previousMac is null,
                            // so nothing is written. A MAC that comes back after a different one
                            // starts a fresh array, so it yields a second entry.
                            if (!(previousMac == null || previousMac.equals(macAddress))) {
                                JSONObject interfObj = new JSONObject();
                                interfObj.put("inet_addresses", addressArray);
                                interfObj.put("network_mac", previousMac);
                                interfObj.put("network_virtual", previousVirtual);
                                addressArray = new JSONArray();
                                networkInterfaceArray.put(interfObj);
                            }
                        } else {
                            // Same MAC as the previous interface, so appending continues into the
                            // array stored for it, which is the one already being filled.
                            addressArray = (JSONArray) macAddressMap.get(macAddress);
                        }
                        Enumeration addrs = nif.getInetAddresses();
                        while (addrs.hasMoreElements()) {
                            JSONObject addrObj = new JSONObject();
                            InetAddress addr = (InetAddress) addrs.nextElement();
                            addrObj.put("network_ip", addr.getHostAddress());
                            addrObj.put("network_loopback", addr.isLoopbackAddress());
                            if (addressArray != null) {
                                addressArray.put(addrObj);
                            }
                        }
                        // Keeps the current array for each MAC string so that the same-MAC branch
                        // can read it back.
                        macAddressMap.put(macAddress, addressArray);
                        previousMac = macAddress;
                        previousVirtual = nif.isVirtual();
                    }
                    // The last element has no later MAC change to trigger a flush, so the
                    // pending group is written here.
                    if (!interfaces.hasMoreElements() && previousMac != null) {
                        // This runs even when the last interface is down, because the check sits
                        // outside the isUp test. If no interface is up, previousMac stays null and
                        // the array stays empty.
                        JSONObject interfObj = new JSONObject();
                        interfObj.put("inet_addresses", addressArray);
                        interfObj.put("network_mac", previousMac);
                        interfObj.put("network_virtual", previousVirtual);
                        networkInterfaceArray.put(interfObj);
                    }
                }
                add("network_interfaces", networkInterfaceArray, true);
                return;
            }
            // Reached only when getNetworkInterfaces returns null. The key then holds null with a
            // success flag.
            add("network_interfaces", null, true);
        } catch (SocketException ex) {
            add("network_interfaces", "error", false);
        } catch (JSONException e) {
            add("network_interfaces", "error", false);
        }
    }

    /**
     * Needs API 21 and ACCESS_NETWORK_STATE, and builds one object per network. A network with
     * null capabilities, or whose JSON step fails, adds an unknown or error value under "networks"
     * and is left out of the array. The array is still added afterwards, so one call can add that
     * key several times, with the array last.
     */
    @SuppressLint({"MissingPermission"})
    private void addNetworks() {
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            add("networks", "pinkypieunknownpinkypie", false);
        } else if (hasPermission(this.context, "android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService("connectivity");
            if (cm == null) {
                add("networks", "error", false);
            } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                JSONArray networkArray = new JSONArray();
                for (Network network : networks) {
                    JSONObject networkObj = new JSONObject();
                    NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        try {
                            networkObj.put("network_capabilities_info", networkCapabilities.toString());
                            networkObj.put("network_capabilities_internet", networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
                            networkObj.put("network_capabilities_not_vpn", networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN));
                            // -1 means none of the checked transports. The first match wins in the
                            // order below; Wi-Fi Aware is counted only from API 26.
                            Object transportType = Integer.valueOf(-1);
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                transportType = Integer.valueOf(NetworkCapabilities.TRANSPORT_CELLULAR);
                            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                transportType = Integer.valueOf(NetworkCapabilities.TRANSPORT_WIFI);
                            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                                transportType = Integer.valueOf(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                transportType = Integer.valueOf(NetworkCapabilities.TRANSPORT_ETHERNET);
                            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                transportType = Integer.valueOf(NetworkCapabilities.TRANSPORT_VPN);
                            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) && sdkVersion >= Build.VERSION_CODES.O) {
                                transportType = Integer.valueOf(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
                            }
                            // For example, a network with both cellular and VPN transports is
                            // stored with the cellular code, because cellular is tested first.
                            networkObj.put("network_transport_type", transportType);
                            networkArray.put(networkObj);
                        } catch (NullPointerException ex) {
                            add("networks", "error", false);
                        } catch (JSONException ex) {
                            add("networks", "error", false);
                        }
                    } else {
                        add("networks", "pinkypieunknownpinkypie", false);
                    }
                }
                add("networks", networkArray, true);
            }
        } else {
            add("networks", "no_permission", false);
        }
    }

    private void addSocksProxyInfo() {
        add("socks_proxy_host", System.getProperty("socksProxyHost"), true);
        add("socks_proxy_port", System.getProperty("socksProxyPort"), true);
        add("socks_proxy_version", System.getProperty("socksProxyVersion"), true);
        add("socks_proxy_user", System.getProperty("java.net.socks.username"), true);
    }

    /**
     * One method serves two keys: true writes wifi_state, false writes wifi_ssid, and every
     * failure path picks its key from the same flag. It requires ACCESS_WIFI_STATE and Wi-Fi
     * switched on. Otherwise it stores "no_permission" or the marker string.
     */
    @SuppressLint({"MissingPermission"})
    private void addWifiInfo(boolean wifiState) {
        if (hasPermission(this.context, "android.permission.ACCESS_WIFI_STATE")) {
            if (this.wifiManager == null) {
                add(wifiState ? "wifi_state" : "wifi_ssid", "error", false);
            } else if (this.wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
                if (wifiInfo == null) {
                    // A null connection info is stored as the literal text "null" with a success
                    // flag, unlike the other failure cases.
                    add(wifiState ? "wifi_state" : "wifi_ssid", "null", true);
                    return;
                }
                // Maps the supplicant state to a DetailedState. The state key stores its name,
                // such as CONNECTED, as text.
                NetworkInfo.DetailedState networkInfo = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                if (networkInfo == null) {
                    add(wifiState ? "wifi_state" : "wifi_ssid", "error", false);
                } else if (wifiState) {
                    add("wifi_state", networkInfo.toString(), true);
                } else if (networkInfo == NetworkInfo.DetailedState.CONNECTED || networkInfo == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    // Reached only while connected or obtaining an IP address. Other states store
                    // the marker string with a false flag.
                    String ssid = wifiInfo.getSSID();
                    if (ssid != null) {
                        // Strip the surrounding quotes the SSID is reported with
                        ssid = ssid.replaceAll("(^\")|(\"$)", "");
                    }
                    // For example, a reported value of "MyNet" in quotes is stored as MyNet. Only
                    // one leading and one trailing quote are removed, never inner ones.
                    add("wifi_ssid", ssid, true);
                } else {
                    add("wifi_ssid", "pinkypieunknownpinkypie", false);
                }
            } else {
                add(wifiState ? "wifi_state" : "wifi_ssid", "pinkypieunknownpinkypie", false);
            }
        } else {
            add(wifiState ? "wifi_state" : "wifi_ssid", "no_permission", false);
        }
    }

    /**
     * wifi_state is collected before wifi_ssid, and each call queries the manager on its own.
     */
    public final void collect() {
        addSystemOsInfo();
        addHttpUserAgent();
        addProxyInfo();
        addNetworkInterfaces();
        addNetworks();
        addSocksProxyInfo();
        addWifiInfo(true);
        addWifiInfo(false);
    }
}
