/*
 * Converts objects to and from XML with the JavaBeans XMLEncoder and XMLDecoder. Each direction
 * has String and File overloads that wrap their source or target in a stream and delegate to the
 * stream overload, which does the real work. String forms use UTF-8 both ways; encoding failures
 * and missing files are logged and give an empty string, no output, or null.
 */
package com.bridanor.profriend.util;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XmlUtil {

    /**
     * Parse an object to xml.
     * 
     * @param obj
     * @return 
     */
    public static String generateXmlFromObject(final Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        generateXmlFromObject(obj, bos);
        try {
            // The encoder writes UTF-8 by default, so decoding the buffer as UTF-8 yields the same
            // text.
            return bos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger logger = Logger.getAnonymousLogger();
            logger.log(Level.SEVERE, "Can not generate XML for the object since the encoding is unsupported: ", e);
        }
        
        return "";
    }
    
    public static void generateXmlFromObject(final Object obj, final File file) {
        try {
            // The encoder's close in the stream overload also closes this FileOutputStream.
            generateXmlFromObject(obj, new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            Logger logger = Logger.getAnonymousLogger();
            logger.log(Level.SEVERE, "Can not generate XML for the object since the given file is not found: ", e);
        }
    }
    
    public static void generateXmlFromObject(final Object obj, final OutputStream os) {
        XMLEncoder xmlEncoder = new XMLEncoder(os);
        xmlEncoder.writeObject(obj);
        // Closing flushes the encoder's buffered output, without which the stream may receive
        // nothing, and also closes os, so the caller cannot write to it afterwards.
        xmlEncoder.close();
    }
    
    /**
     * Parse xml string to an object.
     * 
     * @param xmlStr
     * @return
     */
    public static Object parseXmlAsObject(final String xmlStr) {
        try {
            // A null xmlStr throws NullPointerException here instead of returning null.
            return parseXmlAsObject(new ByteArrayInputStream(xmlStr.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            Logger logger = Logger.getAnonymousLogger();
            logger.log(Level.SEVERE, "Trying to use unsupported encoding when parsing xml string.", e);
            return null;
        }
    }
    
    public static Object parseXmlAsObject(final File file) {
        try {
            return parseXmlAsObject(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Logger logger = Logger.getAnonymousLogger();
            logger.log(Level.SEVERE, "Can not find file '" + file.getAbsolutePath() + "' for xml parsing.", e);
            return null;
        }
    }
    
    public static Object parseXmlAsObject(final InputStream is) {
        XMLDecoder xmlDecoder = new XMLDecoder(is);
        Object tmpObj;
        try {
            tmpObj = xmlDecoder.readObject();
        } finally {
            xmlDecoder.close();
        }
        
        return tmpObj;
    }
}
