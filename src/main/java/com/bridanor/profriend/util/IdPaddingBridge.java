package com.bridanor.profriend.util;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.hibernate.search.bridge.TwoWayFieldBridge;

/**
 * The bridge is used for converting integer ID to padded String in Lucene index.
 */
public class IdPaddingBridge implements TwoWayFieldBridge {

    /* (non-Javadoc)
     * @see org.hibernate.search.bridge.FieldBridge#set(java.lang.String, java.lang.Object, org.apache.lucene.document.Document, org.apache.lucene.document.Field.Store, org.apache.lucene.document.Field.Index, java.lang.Float)
     */
    public void set(String name, Object value, Document document, Field.Store store, Field.Index index, Float boost) {
        
        Integer idInt = (Integer) value;
        Field idField = new Field(name, String.format("%010d", Integer.valueOf(idInt)), store, index);
        
        if (boost != null) {
            idField.setBoost(boost);
        }
        
        document.add(idField);
    }

    /* (non-Javadoc)
     * @see org.hibernate.search.bridge.TwoWayFieldBridge#get(java.lang.String, org.apache.lucene.document.Document)
     */
    public Object get(String name, Document document) {
        
        String fieldStr = document.get(name);
        return Integer.valueOf(fieldStr);
    }

    /* (non-Javadoc)
     * @see org.hibernate.search.bridge.TwoWayFieldBridge#objectToString(java.lang.Object)
     */
    public String objectToString(Object object) {

        Integer idInt = (Integer) object;
        return String.format("%010d", Integer.valueOf(idInt));
    }
}
