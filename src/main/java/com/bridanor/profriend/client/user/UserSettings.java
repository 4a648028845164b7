/*
 * Holds the current user's settings as a string map, loaded from ClientApp.curUser when the single
 * eager instance is built and sent to the server by a shutdown hook. Typed getters and setters
 * convert through strings on top of setProperty and getProperty, which lock on the map.
 * ClientApp.curUser must be set before the class is first used, because the static INSTANCE
 * initializer reads its settings.
 */
package com.bridanor.profriend.client.user;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.util.DomainUtil;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserSettings
{
    private static final Log LOG = LogFactory.getLog(UserSettings.class);

    /**
     * Created during class initialization, so the first reference to UserSettings runs
     * restoreFromServer.
     */
    private static final UserSettings INSTANCE = new UserSettings();

    private static final String NEW_JOB_NOTIFY = "New_Job_Notify";

    private Map<String, String> settingsMap;

    public static UserSettings getInstance()
    {
        return INSTANCE;
    }

    private UserSettings()
    {
        restoreFromServer();

        // Update modified properties to server when the program exits.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            // Runs when the JVM shuts down; a failure inside updateToServer is only logged.
            public void run()
            {
                updateToServer();
            }
        });
    }

    public void setProperty(String name, String value)
    {
        // Locks the map object itself; restoreFromServer swaps in a new map, so later calls lock
        // the new one.
        synchronized (settingsMap)
        {
            settingsMap.put(name, value);
        }
    }

    public String getProperty(String name)
    {
        synchronized (settingsMap)
        {
            return settingsMap.get(name);
        }
    }

    public void restoreFromServer()
    {
        settingsMap = DomainUtil.extractPropertiesFromKeyValuePairs(ClientApp.curUser.getSettings());
    }

    public void updateToServer()
    {
        // curUser is updated first, so it holds the new settings even if submission throws.
        ClientApp.curUser.setSettings(DomainUtil.packPropertiesAsKeyValuePairs(settingsMap));
        try
        {
            ClientApp.submitSettingsRequest(ClientApp.curUser.getSettings());
        }
        catch (Exception e)
        {
            if (LOG.isErrorEnabled())
            {
                LOG.error("Error in updateToServer()", e);
            }
        }
    }

    public boolean propertyExist(String name)
    {
        return settingsMap.containsKey(name);
    }

    public int getPropertyAsInteger(String name)
    {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric value.
        return Integer.parseInt(getProperty(name));
    }

    public void putPropertyAsInteger(String name, int value)
    {
        setProperty(name, String.valueOf(value));
    }

    public long getPropertyAsLong(String name)
    {
        return Long.parseLong(getProperty(name));
    }

    public void putPropertyAsLong(String name, long value)
    {
        setProperty(name, String.valueOf(value));
    }

    public double getPropertyAsDouble(String name)
    {
        return Double.parseDouble(getProperty(name));
    }

    public void putPropertyAsDouble(String name, double value)
    {
        setProperty(name, String.valueOf(value));
    }

    public float getPropertyAsFloat(String name)
    {
        return Float.parseFloat(getProperty(name));
    }

    public void putPropertyAsFloat(String name, float value)
    {
        setProperty(name, String.valueOf(value));
    }

    public boolean getPropertyAsBoolean(String name)
    {
        // Only "true", ignoring case, gives true; null or any other text gives false.
        return Boolean.parseBoolean(getProperty(name));
    }

    public void putPropertyAsBoolean(String name, boolean value)
    {
        setProperty(name, String.valueOf(value));
    }

    public boolean isNewJobNotify()
    {
        // Defaults to true when the key has never been stored.
        return propertyExist(NEW_JOB_NOTIFY) ? getPropertyAsBoolean(NEW_JOB_NOTIFY) : true;
    }

    public void setNewJobNotify(boolean newJobNotify)
    {
        putPropertyAsBoolean(NEW_JOB_NOTIFY, newJobNotify);
    }

}
