package com.bridanor.profriend.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p>
 * <b>GlobalEnv holds environment variables for the client module.</b>
 * </p>
 * <p>
 * Environment variables are loaded as name=value pairs.
 * </p>
 * 
 */
public class GlobalEnv {
	private static final Log LOG = LogFactory.getLog(GlobalEnv.class);

	/**
	 * Loaded resource bundle
	 */
	private static ResourceBundle RESOURCE_BUNDLE = null;

	static {
		try {
			// If the stream cannot be read, the error is logged and RESOURCE_BUNDLE stays null, so
			// getResourceBundle returns null.
			InputStream is = ClientApp.class
					.getResourceAsStream("/com/bridanor/profriend/client/resource/resource.properties");
			try {
				RESOURCE_BUNDLE = new PropertyResourceBundle(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			if(LOG.isErrorEnabled()) {
				LOG.error("Can not find resource bundle.", e);
			}
		}
	}
	
    /**
     * Value of environment var is undefined or not set.
     */
    public final static String UNDEFINED_VALUE = "<undefined>";

    /**
     * Singleton instance of GlobalEnv.
     */
    private final static GlobalEnv INSTANCE = new GlobalEnv();

    /**
     * A map to hold all name/value pairs of environment vars.
     * All names are case-sensitive.
     */
    private Map<String, String> pairMap = new HashMap<String, String>();

    /**
     * Client version sent to the server.
     */
    public static final int CLIENT_VERSION = 3;

	public static String getExternalVersion()
	{
		return "0.72";
	}
    
    private GlobalEnv() {
    }

    /**
     * Get singleton instance of GlobalEnv.
     * 
     * @return
     */
    public static GlobalEnv getInstance() {
        return INSTANCE;
    }

    /**
     * Load all name/value pairs.
     * 
     * @param pairs
     */
    public void loadPairs(String[] pairs) {
        String[] items;
        for (String pair : pairs) {
            // Only a pair that splits into exactly two parts is stored as name and value: "KEY =
            // v" gives "KEY" -> "v". "FLAG" and "FLAG=" give one part and "a=b=c" gives three, so
            // all of these go to the else branch.
            items = pair.split("=");
            synchronized (pairMap) {
                if(items.length == 2) {
                    pairMap.put(items[0].trim(), items[1].trim());
                }
                else {
                    // The whole pair, untrimmed, becomes the name and is given the sentinel value.
                    pairMap.put(pair, UNDEFINED_VALUE);
                }
            }
        }
    }

    /**
     * Check whether the given env var is already set.
     * 
     * @param property
     * @return
     */
    public boolean isPropertyPresent(String property) {
        synchronized (pairMap) {
            // This is also true for sentinel entries, so a bare flag such as "USE_LOCAL_SERVER"
            // counts as set.
            return pairMap.get(property) != null;
        }
    }

    /**
     * Get value of a given env var.
     * 
     * @param property
     * @return
     */
    public String getPropertyValue(String property) {
        synchronized (pairMap) {
            String value = pairMap.get(property);
            if (value != null) {
                // The sentinel maps back to null, so a valueless name and an absent one read the
                // same here. Use isPropertyPresent to tell them apart.
                return value.equals(UNDEFINED_VALUE) ? null : value;
            } else {
                return null;
            }
        }
    }

    /**
     * Check whether use local server instead of deployed one.
     * 
     * @return
     */
    public boolean isUseLocalServer() {
        return this.isPropertyPresent("USE_LOCAL_SERVER");
    }

    /**
     * Check whether use test server.
     * 
     * @return
     */
    public boolean isUseTestServer() {
        return this.isPropertyPresent("USE_TEST_SERVER");
    }

    /**
     * Get prefix of URL for all services.
     * 
     * @return
     */
    public String getServerUrlPrefix() {
        // The local server wins when both flags are present.
        if (isUseLocalServer()) {
            return "https://localhost/ProFriendServer/pfsrv?ver="
                    + CLIENT_VERSION;
        } else if (isUseTestServer()) {
            return "https://localhost/TestProject/pfsrv?ver="
                    + CLIENT_VERSION;
        } else {
            return "https://server.example/ProFriendServer/pfsrv?ver="
                    + CLIENT_VERSION;
        }
    }
    
    /**
     * Get server host string.
     * 
     * @return
     */
    public String getServerHost() {
        if (isUseLocalServer()) {
            return "localhost";
        } else if (isUseTestServer()) {
            return "localhost";
        } else {
            return "server.example";
        }
    }

	/**
	 * @return the loaded resource bundle
	 */
	public static ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}
}
