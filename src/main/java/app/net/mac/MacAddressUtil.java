/*
 * Finds a device MAC address string by trying sources in a fixed order until one passes
 * isValidMac. Sources are the eth0 and wlan0 sysfs address files, the ro.boot.mac system property
 * read by reflection, ConnectivityManager Ethernet link properties, the interface behind the first
 * non-loopback IPv4 address, a by-name wlan0 interface scan, and WifiManager connection info.
 * getMacAddress starts from the Ethernet sources and ends with Wi-Fi, while getWlanMacAddress goes
 * to the wlan0 scan. Several helpers fall back to other sources, so one call can touch many of
 * them. Sources return different string formats, and NewDTVApp.getInstance() supplies the Context.
 */
package app.net.mac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.logging.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class MacAddressUtil {

    /**
     * Each step runs only while the value so far fails isValidMac, and the last value is returned
     * even if still invalid, possibly null from the WifiManager step.
     */
    public static String getMacAddress() {
        String eth0Mac = getEthMac();
        if (!isValidMac(eth0Mac)) {
            eth0Mac = getSystemProperty(NewDTVApp.getInstance(), "ro.boot.mac");
        }

        if (!isValidMac(eth0Mac)) {
            eth0Mac = getEth0Mac(NewDTVApp.getInstance());
        }
        if (!isValidMac(eth0Mac)) {
            eth0Mac = getEth0MacFromFile();
        }
        if (!isValidMac(eth0Mac)) {
            eth0Mac = getMacFromIp();
        }
        if (!isValidMac(eth0Mac)) {
            eth0Mac = getWifiManagerMac(NewDTVApp.getInstance());
        }
        return eth0Mac;
    }

    public static String getWlanMacAddress() {
        String macStr = "";
        // macStr 为空，这里总是直接返回 wlan0 的结果
        if (!isValidMac(macStr)) {
            return getWlan0MacFromInterface();
        }
        if (!isValidMac(macStr)) {
            macStr = getMacFromIp();
        }
        if (!isValidMac(macStr)) {
            macStr = getWifiManagerMac(NewDTVApp.getInstance());
        }

        if (!isValidMac(macStr)) {
            macStr = getEth0MacFromFile();
        }
        if (!isValidMac(macStr)) {
            macStr = getEth0Mac(NewDTVApp.getInstance());
        }
        if (!isValidMac(macStr)) {
            macStr = getSystemProperty(NewDTVApp.getInstance(), "ro.boot.mac");
        }

        if (!isValidMac(macStr)) {
            macStr = getEthMac();
        }
        return macStr;
    }

    /**
     * Joins every line of the eth0 sysfs file with no separator. A missing file defers to
     * getEth0MacFromFile, whose result is never empty, so getEth0Mac runs only when the read
     * produced an empty string, as with an empty file or an IOException before any line.
     */
    public static String getEthMac() {
        String macStr = "";
        String str = "";
        File file = new File("/sys/class/net/eth0/address");
        LogUtil.e("MAC", "getEthMac 开始");
        LogUtil.e("MAC", "file.exists:" + file.exists());
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                while (null != str) {
                    str = br.readLine();
                    if (str != null) {
                        macStr += str;
                    }
                }
                fis.close();
            } catch (FileNotFoundException e) {
                LogUtil.e("MAC", e.getMessage());
            } catch (IOException e) {
                LogUtil.e("MAC", e.getMessage());
            }
        } else {
            macStr = getEth0MacFromFile();
        }

        if (TextUtils.isEmpty(macStr)) {
            macStr = getEth0Mac(NewDTVApp.getInstance());
        }

        return macStr;
    }

    /**
     * Returns at the first network with Ethernet transport that has link properties, and the value
     * is the bracketed list text of its link addresses, not hardware bytes. Below API 21, or when
     * no such network exists, it uses getMacFromIp.
     */
    public static String getEth0Mac(final Context context) {
        LogUtil.e("MAC", "getEth0MacAddress 开始");
        ConnectivityManager ConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            Network[] networks = ConnManager.getAllNetworks();
            for (Network network : networks) {
                NetworkCapabilities networkCapabilities = ConnManager.getNetworkCapabilities(network);

                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    LinkProperties linkProperties = ConnManager.getLinkProperties(network);
                    if (linkProperties != null) {
                        LogUtil.e("MAC", linkProperties.getLinkAddresses().toString());
                        return linkProperties.getLinkAddresses().toString();
                    }
                }
            }
        }
        return getMacFromIp();
    }

    //根据ip获取MAC
    public static String getMacFromIp() {
        LogUtil.e("MAC", "getLocalMacAddressFromIp 开始");
        String strMacAddr = null;
        // Any exception in the try leaves the result null, for example when no IPv4 address is
        // found or that interface has no hardware address.
        try {
            InetAddress ip = getLocalInetAddress();
            byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // Masking turns the signed byte into 0..255, and a one-digit hex string gets a
                // leading zero. Byte 0x0A gives "a", then "0a", uppercased to "0A", while byte -1
                // gives "ff".
                String str = Integer.toHexString(b[i] & 0xFF);
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = buffer.toString().toUpperCase();

        } catch (Exception e) {
            LogUtil.e("MAC", e.getMessage());
        }
        return strMacAddr;
    }

    //根据IP 地址获取本机 Ip地址
    public static InetAddress getLocalInetAddress() {
        // Returns the first non-loopback address whose text has no colon, which skips IPv6. It
        // returns null if none exists or if listing interfaces throws.
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                // The inner loop resets ip to null after each rejected address, so non-null here
                // means it broke on a match.
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Returns the first line with colons removed, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
     * An empty file, an empty line or any error yields the colon-separated zero placeholder.
     */
    public static String getEth0MacFromFile() {
        try (FileReader fr = new FileReader("/sys/class/net/eth0/address");
             BufferedReader br = new BufferedReader(fr)) {
            String macAddr = br.readLine();
            if (TextUtils.isEmpty(macAddr)) {
                return "00:00:00:00:00:00";
            } else {
                macAddr = macAddr.replace(":", "");
            }
            return macAddr;
        } catch (Exception e) {
            e.printStackTrace();
            return "00:00:00:00:00:00";
        }
    }

    /**
     * Returns the first line unchanged, null for an empty file, or an empty string on any error.
     */
    public static String getWlan0MacFromFile() {
        try (FileReader fr = new FileReader("/sys/class/net/wlan0/address");
             BufferedReader br = new BufferedReader(fr)) {
            return br.readLine();
        } catch (Exception e) {
            LogUtil.e("MAC", e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    public static String getSystemProperty(Context mContext, String key) {
        String str = "";
        // Calls the hidden android.os.SystemProperties.get(String) by reflection, first through
        // the context class loader. If that gives an empty value, it calls it again through
        // Class.forName with a null static receiver.
        try {
            Class<?> c1 = (Class<?>) mContext.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c1.getMethod("get", new Class[]{String.class});
            str = (String) get.invoke(c1, new Object[]{new String(key)});
            if (TextUtils.isEmpty(str)) {
                Method getMethod1 = Class.forName("android.os.SystemProperties").getMethod("get",
                        String.class);
                str = (String) getMethod1.invoke(null, key);
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
            str = "";
        }

        // The reflective call can return null, so trimming is guarded and null is passed through.
        if (str != null) {
            str = str.trim();
        }
        return str;
    }

    /**
     * Only null, empty and the exact colon-separated zero text are rejected. Any other string
     * counts as valid, including colon-free or bracketed forms from other helpers.
     */
    public static boolean isValidMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }

        if (mac.equals("00:00:00:00:00:00")) {
            return false;
        }

        return true;
    }

    // 获取MAC地址
    public static String getWifiManagerMac(Context context) {
        WifiManager mWifiManager = null;
        WifiInfo wifiInfomation = null;
        String mac = "";
        // A null WifiManager, null connection info or any exception falls back to the wlan0
        // interface scan, while a null MAC from WifiInfo is returned as null.
        try {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfomation = mWifiManager == null ? null : mWifiManager.getConnectionInfo();
            if (wifiInfomation != null) {
                mac = wifiInfomation.getMacAddress();
                if (mac == null) {
                    if ("".equals(mac)) {
                    }

                }
            } else {
                mac = getWlan0MacFromInterface();
            }

        } catch (Exception e) {
            mac = getWlan0MacFromInterface();
        }

        return mac;
    }


    //获取wifi的MAC地址
    @SuppressLint("HardwareIds")
    public static String getWlan0MacFromInterface() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // Without hardware bytes, the sysfs wlan0 file is read instead.
                    if (macBytes == null) {
                        return getWlan0MacFromFile();
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X pads and uppercases each byte, so byte 0x0A appends "0A:", and the
                        // trailing colon is removed afterwards.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }

                    return res1.toString();
                }
            }
        } catch (Exception ex) {

        }

        // Reached when no interface is named wlan0, ignoring case, or when listing interfaces
        // throws.
        return getMacFromIp();
    }
}
