/*
 * Checks that IdPaddingBridge stores an id in a Lucene document as a ten-digit zero-padded string,
 * for example 42 as 0000000042. The given boost must go on the field, or 1.0 when the boost is
 * null. Reading the field back must give the Integer again.
 */
package com.bridanor.profriend.util;

import static org.junit.Assert.assertEquals;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.junit.Test;

/**
 * IdPaddingBridge as Hibernate Search 3.0 uses it, with a Lucene 2.3 document.
 */
public class IdPaddingBridgeTest {

    @Test
    public void padsIdsToTenDigitsAndReadsThemBack() {
        IdPaddingBridge bridge = new IdPaddingBridge();
        Document document = new Document();
        bridge.set("id", Integer.valueOf(42), document, Field.Store.YES, Field.Index.UN_TOKENIZED, Float.valueOf(2.5f));
        bridge.set("other", Integer.valueOf(7), document, Field.Store.YES, Field.Index.UN_TOKENIZED, null);
        assertEquals("0000000042", document.get("id"));
        assertEquals(2.5f, document.getField("id").getBoost(), 0f);
        assertEquals(1.0f, document.getField("other").getBoost(), 0f);
        assertEquals(Integer.valueOf(42), bridge.get("id", document));
        assertEquals("0000001234", bridge.objectToString(Integer.valueOf(1234)));
    }
}
