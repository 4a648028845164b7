/*
 * Checks MiscUtil. MD5 must come out as lower-case hex, with null hashed like the empty string.
 * byte2Hex must give two digits per byte, keeping leading zeros. A stream must be read whole.
 * isEqual and getHashCode must accept null.
 */
package com.bridanor.profriend.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class MiscUtilTest {

    @Test
    public void md5HexAndNullSafeHelpers() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MiscUtil.calcMD5(""));
        assertEquals(MiscUtil.calcMD5(""), MiscUtil.calcMD5(null));
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", MiscUtil.calcMD5("secret"));
        assertEquals("000fa0ff", MiscUtil.byte2Hex(new byte[] { 0, 0x0f, (byte) 0xa0, (byte) 0xff }));

        // 3000 bytes with only the last one nonzero show that the whole stream is read, not just a
        // first buffer.
        byte[] data = new byte[3000];
        data[2999] = 7;
        assertArrayEquals(data, MiscUtil.getByteArrayFromStream(new ByteArrayInputStream(data)));

        assertTrue(MiscUtil.isEqual(null, null));
        assertFalse(MiscUtil.isEqual(null, "a"));
        assertFalse(MiscUtil.isEqual("a", null));
        assertEquals(0, MiscUtil.getHashCode(null));
    }
}
