/*
 * Checks CountryWrapper's lookups. An index, a full name or a short code can be found from either
 * a code or a full name, with case ignored. Unknown, empty or null input gives -1 or null. The
 * test also checks that getAllCountries has as many entries as getCountryList. An index from
 * getCountryIndex must point at that same country in the array.
 */
package com.bridanor.profriend.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridanor.profriend.user.country.CountryWrapper;

import org.junit.Test;

public class CountryWrapperTest {

    @Test
    public void looksUpByCodeOrNameIgnoringCase() {
        assertEquals(0, CountryWrapper.getCountryIndex("us"));
        assertEquals(0, CountryWrapper.getCountryIndex("united states"));
        assertEquals(-1, CountryWrapper.getCountryIndex("zz"));
        assertEquals(-1, CountryWrapper.getCountryIndex(""));
        assertEquals("United Kingdom", CountryWrapper.getCountryFullName("gb"));
        assertNull(CountryWrapper.getCountryFullName(null));
        assertEquals("FR", CountryWrapper.getCountryShortName("FRANCE"));
        assertNull(CountryWrapper.getCountryShortName("Atlantis"));
        CountryWrapper[] all = CountryWrapper.getAllCountries();
        assertEquals(CountryWrapper.getCountryList().size(), all.length);
        int india = CountryWrapper.getCountryIndex("IN");
        assertEquals("India", all[india].toString());
        assertEquals("IN", all[india].getShortName());
    }
}
