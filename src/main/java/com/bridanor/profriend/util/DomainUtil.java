package com.bridanor.profriend.util;

import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.domain.User;
import com.bridanor.profriend.user.right.BaseRightSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility method which can be used generally for domain objects.
 */
public class DomainUtil {
    
    private static final Map<String, BaseRightSet> RIGHTSET_MAP = new HashMap<String, BaseRightSet>();
    public static final String KEY_PAIR_SEPARATOR = ",";
    public static final String KEY_PART_SEPARATOR = "=";

    public static List<SubscibeChannel> getChannelListFromSet(final Set<SubscibeChannel> originSet) {
        int n = originSet.size();
        List<SubscibeChannel> result = new ArrayList<SubscibeChannel>(n);

        for (int i = 0; i < n; i++) {
            result.add(new SubscibeChannel());
        }
        
        for (SubscibeChannel tmpChannel : originSet) {
            result.set(tmpChannel.getChannelOrder(), tmpChannel);
        }

        return result;
    }

    /**
     * Get the right set named by the user's right set class name, creating and caching it on first use.
     * 
     * @param user
     * @return
     */
    public static BaseRightSet getRightSetForUser(final User user) {
        String tmpName = user.getRightsetClassName();
        BaseRightSet retRightSet = null;
        
        synchronized(DomainUtil.class) {
            retRightSet = RIGHTSET_MAP.get(tmpName);
            
            if (retRightSet == null) {
                try {
                    Class<BaseRightSet> rightSetClazz = (Class<BaseRightSet>) Class.forName(tmpName);
                    retRightSet = rightSetClazz.newInstance();
                    RIGHTSET_MAP.put(tmpName, retRightSet);
                } catch (Exception e) {
                    Logger logger = Logger.getAnonymousLogger();
                    logger.log(Level.SEVERE, "Meet exception in getRightSetForUser()", e);
                }
            }
        }
        
        return retRightSet;
    }
    
    /**
     * Retrive the ID from a domain object.
     * 
     * @param obj
     * @return the ID of the domain object. -1 will be returned if meet any exception.
     */
    public static int getDomainId(final Object obj) {

        try {
            java.lang.reflect.Method m = obj.getClass().getMethod("getId");
            return (Integer) m.invoke(obj);
        } catch (Exception e) {
            Logger logger = Logger.getAnonymousLogger();
            logger.log(Level.SEVERE, "Meet error in getDomainId().", e);
            return -1;
        }
    }

    /**
     * Sort the domain objects by the ID property. 
     * This method should be passed a list of the same domain object.
     * 
     * @param srcList the list used to sort. It might be ordered if there is no exception.
     */
    public static void sortDomainById(final List<Object> srcList) {
        if (srcList != null) {
            Collections.sort(srcList, domainIdComparator);
        }
    }

    private static final Comparator<Object> domainIdComparator = new Comparator<Object>() {
        public int compare(Object obj1, Object obj2) {
            return getDomainId(obj1) - getDomainId(obj2);
        }
    };

    /**
     * Extract the properties from a "key=value" list.
     * The list is like: key1=value1,key2=value2, ...   
     * 
     * @param iStr the string to extract the properties from.
     * @return the properties extracted. An empty set will be returned if there is nothing extracted. 
     */
    public static Map<String, String> extractPropertiesFromKeyValuePairs(final String iStr) {
        Map<String, String> result = new HashMap<String, String>();
        
        if (iStr != null) {
            String[] fields = iStr.split(KEY_PAIR_SEPARATOR);

            for (String tmpS : fields) {
                String[] pairs = tmpS.split(KEY_PART_SEPARATOR);

                if (pairs.length == 2) {
                    result.put(pairs[0], pairs[1]);
                }
            }
        }
        
        return result;
    } 
    
    /**
     * Pack all the properties into a single key=value string.
     * 
     * @param properties
     * @return
     */
    public static String packPropertiesAsKeyValuePairs(final Map<String, String> properties) {

        StringBuilder resultBuf = new StringBuilder();
        
        for (String key : properties.keySet()) {
            if (resultBuf.length() != 0) {
                resultBuf.append(KEY_PAIR_SEPARATOR);
            }
            
            resultBuf.append(key);
            resultBuf.append(KEY_PART_SEPARATOR);
            resultBuf.append(properties.get(key));
        }

        return resultBuf.toString();
    }
}
