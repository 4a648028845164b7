/*
 * Static helpers with no shared state: system property lookups, local IPv4 discovery, reading a
 * stream into bytes, hex and MD5 formatting, and null-tolerant equality and hashing.
 * getPreferredPublicLocalIP builds on getLocalIPs, and calcMD5 builds on byte2Hex. Failures in
 * address lookup and MD5 are logged and turned into a partial list or null instead of being
 * thrown.
 */
package com.bridanor.profriend.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MiscUtil {

    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }

    public static String getFileSeparator() {
        return System.getProperty("file.separator");
    }

    public static Collection<String> getLocalIPs() {
        List<String> resultList = new ArrayList<String>();

        try {
            Enumeration<NetworkInterface> inter = NetworkInterface.getNetworkInterfaces();
            while (inter.hasMoreElements()) {
                NetworkInterface nif = inter.nextElement();
                Enumeration<InetAddress> inetAddrs = nif.getInetAddresses();
                while (inetAddrs.hasMoreElements()) {
                    InetAddress addr = inetAddrs.nextElement();

                    // Since only Inet4Address instances are added below and IPv4 text never
                    // contains a colon, the list ends up holding only site-local or loopback IPv4
                    // addresses.
                    if (addr.isSiteLocalAddress() || addr.isLoopbackAddress() || addr.getHostAddress().indexOf(":") != -1) {
                        if (addr instanceof Inet4Address) {
                            resultList.add(addr.getHostAddress());
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException ends the scan; addresses gathered before it are still returned.
            Logger logger = Logger.getAnonymousLogger();
            logger.log(Level.SEVERE, "Meet exception when getting local IPs: ", e);
        }

        return resultList;
    }

    public static String getPreferredPublicLocalIP() {
        String retIP = "127.0.0.1";

        Collection<String> ips = getLocalIPs();

        for (String tmpS : ips) {
            if (!tmpS.equals("127.0.0.1")) {
                retIP = tmpS;
                break;
            }
        }

        return retIP;
    }
    
    /**
     * Get the byte array of a input stream.
     * 
     * @param is
     * @return
     * @throws IOException
     */
    public static byte[] getByteArrayFromStream(final InputStream is) throws IOException {
        byte[] buf = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        // Reads in 1024-byte chunks until read returns -1 or 0; the input stream is left open for
        // the caller.
        while ((len = is.read(buf, 0, buf.length)) > 0) {
            bos.write(buf, 0, len);
        }
        
        bos.close();
        return bos.toByteArray();
    }

    /**
     * Translate the byte array to hex string.
     * 
     * @param src
     * @return 
     */
    public static String byte2Hex(final byte[] src) {
        StringBuilder retStrBuf = new StringBuilder();
        String strTmp = "";

        for (int n = 0; n < src.length; n++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so byte -1 becomes ff rather
            // than ffffffff.
            strTmp = Integer.toHexString(src[n] & 0xFF);
            // Single-digit values get a leading zero so every byte takes two characters: 0x0A
            // yields 0a, and the output is twice the input length.
            if (strTmp.length() == 1) {
                retStrBuf.append("0");
            }

            retStrBuf.append(strTmp);
        }

        return retStrBuf.toString();
    }

    /**
     * Calc the MD5 of a string.
     * 
     * @param sourceStr the string to calc
     * @return the MD5 sum of the string. <code>null</code> will returned when error occurs.
     */
    public static String calcMD5(final String sourceStr) {
        try {
            // MD5 hash
            String str = sourceStr;
            // Null is hashed as the empty string, so calcMD5(null) and calcMD5("") return the same
            // value.
            if (str == null) {
                str = "";
            }

            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // Fixed UTF-8 makes the digest independent of the platform charset; the 16-byte digest
            // becomes 32 lowercase hex characters.
            mdInst.update(str.getBytes("UTF-8"));
            return byte2Hex(mdInst.digest());
        } catch (Exception e) {
            Logger logger = Logger.getAnonymousLogger();
            logger.log(Level.SEVERE, "Meet exception when calculating MD5.", e);
            return null;
        }
    }

    /**
     * Check whether two objects are equal. The objects can be <code>null</code>.
     * 
     * @param src
     * @param target
     * @return
     */
    public static boolean isEqual(final Object src, final Object target) {
        // Two nulls are equal and null against non-null is not; otherwise the first argument's
        // equals decides.
        if (src == null) {
            if (target == null) {
                return true;
            }

            return false;
        }
        
        return src.equals(target);
    }

    public static int getHashCode(final Object target) {
        
        if (target == null) {
            // Null hashes to 0, matching isEqual's treatment of null.
            return 0;
        }
        
        return target.hashCode();
    }
}
