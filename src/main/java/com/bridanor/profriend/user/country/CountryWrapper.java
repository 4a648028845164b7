/*
 * Represents a country as a two-letter short code paired with a display name, and provides static
 * lookups over a fixed table of such pairs. Every static method starts by calling getCountryList,
 * which builds a new list of new objects in one set order on each call, so the lookups share no
 * state and the list index of an entry is the same across calls. getCountryIndex finds a position
 * by code or by name depending on the input's length. getCountryFullName and getCountryShortName
 * translate between the two forms, and getAllCountries hands back the same entries as an array.
 */
package com.bridanor.profriend.user.country;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable pair of code and name; equals and hashCode are not overridden, so two instances
 * holding the same pair still compare as different objects.
 */
public class CountryWrapper{
	/**
	 * The two-letter code; every lookup compares it with equalsIgnoreCase, so "us" and "US" are
	 * treated alike.
	 */
	private String shortName;
	/**
	 * The display name, also matched case-insensitively and also returned by toString.
	 */
	private String fullName;


	/**
	 * Stores both values exactly as given, without any null or length check; an entry with a null
	 * short name would make getCountryIndex or the other lookups throw a NullPointerException once
	 * the loop reaches it.
	 */
	public CountryWrapper(String shortName, String fullName) {
		this.shortName = shortName;
		this.fullName = fullName;
	}
	
	public String getShortName() {
		return shortName;
	}
	
	/**
	 * Changes only this instance; table entries are rebuilt by getCountryList on every call, so
	 * editing a returned entry never affects later lookups.
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	/**
	 * Returning the full name means an entry converted to text shows as "United States" rather
	 * than "US"; it yields null if the full name was set to null.
	 */
	@Override
	public String toString(){
		return getFullName();
	}
	
	/**
	 * Chooses the field to compare by the input's length: exactly two characters is taken as a
	 * code, anything else as a full name. For example "de" matches the Germany entry at index 79,
	 * "Chad" matches by name at index 40, and "US" returns 0. The position refers to the order
	 * built by getCountryList, so it can be used directly on that list or on the array from
	 * getAllCountries. A null value throws at the length call.
	 */
	public static int getCountryIndex(String value){
		List<CountryWrapper> countries = getCountryList();
		// The size is read once before looping; get(i) on the ArrayList built here costs constant
		// time.
		for (int i = 0, size = countries.size(); i < size; i++) {
			CountryWrapper country = countries.get(i);
			// The value never changes inside the loop, so every entry takes the same branch; a
			// two-character full name would never be searched.
			if(value.length() == 2){
				if(country.getShortName().equalsIgnoreCase(value))
					return i;
			}else{
				if(country.getFullName().equalsIgnoreCase(value))
					return i;
			}
		}
		// Reached when nothing matches, including the empty string, which goes to the name branch
		// and equals no full name in the table.
		return -1;
	}
	
	/**
	 * Scans entries in table order and returns the name of the first entry whose code matches
	 * ignoring case, for example "gb" gives "United Kingdom". A null argument makes
	 * equalsIgnoreCase return false for every entry, so the result is null rather than an
	 * exception.
	 */
	public static String getCountryFullName(String shortName){
		List<CountryWrapper> countries = getCountryList();
		for (CountryWrapper country : countries) {
			if(country.getShortName().equalsIgnoreCase(shortName))
				return country.getFullName();
		}
		// Null signals an unknown code, so callers must check before using the result.
		return null;
	}
	
	/**
	 * The inverse of getCountryFullName: the whole name must match ignoring case, so "france"
	 * gives "FR" while "France, Metropolitan" is a separate entry and gives "FX". Partial names
	 * such as "Korea" match nothing and return null; a null argument also returns null.
	 */
	public static String getCountryShortName(String fullName){
		List<CountryWrapper> countries = getCountryList();
		for (CountryWrapper country : countries) {
			if(country.getFullName().equalsIgnoreCase(fullName))
				return country.getShortName();
		}
		return null;
	}
	
	public static CountryWrapper[] getAllCountries(){
		List<CountryWrapper> countryList = getCountryList();
		// Passing an array already sized to the list makes toArray fill and return that same
		// array; element order equals list order, so indexes from getCountryIndex stay valid here.
		CountryWrapper[] allCountries = countryList.toArray(new CountryWrapper[countryList.size()]);
		return allCountries;
	}
	
	/**
	 * Allocates a new ArrayList and new entry objects on every call; callers each receive their
	 * own copy and may reorder or change it without touching other callers. Lookups stop at the
	 * first match, so if a code or name were listed twice only its earlier entry could ever be
	 * found.
	 */
	public static List<CountryWrapper> getCountryList(){
		List<CountryWrapper> countryList = new ArrayList<CountryWrapper>();
		// United States is added first, which fixes it at index 0 ahead of the remaining entries.
		countryList.add(new CountryWrapper("US", "United States"));
		countryList.add(new CountryWrapper("AL", "Albania"));
		countryList.add(new CountryWrapper("DZ", "Algeria"));
		countryList.add(new CountryWrapper("AS", "American Samoa"));
		countryList.add(new CountryWrapper("AD", "Andorra"));
		countryList.add(new CountryWrapper("AI", "Anguilla"));
		countryList.add(new CountryWrapper("AQ", "Antarctica"));
		countryList.add(new CountryWrapper("AG", "Antigua And Barbuda"));
		countryList.add(new CountryWrapper("AR", "Argentina"));
		countryList.add(new CountryWrapper("AM", "Armenia"));
		countryList.add(new CountryWrapper("AW", "Aruba"));
		countryList.add(new CountryWrapper("AU", "Australia"));
		countryList.add(new CountryWrapper("AT", "Austria"));
		countryList.add(new CountryWrapper("AZ", "Azerbaijan"));
		countryList.add(new CountryWrapper("BS", "Bahamas"));
		countryList.add(new CountryWrapper("BH", "Bahrain"));
		countryList.add(new CountryWrapper("BD", "Bangladesh"));
		countryList.add(new CountryWrapper("BB", "Barbados"));
		countryList.add(new CountryWrapper("BY", "Belarus"));
		countryList.add(new CountryWrapper("BE", "Belgium"));
		countryList.add(new CountryWrapper("BZ", "Belize"));
		countryList.add(new CountryWrapper("BJ", "Benin"));
		countryList.add(new CountryWrapper("BM", "Bermuda"));
		countryList.add(new CountryWrapper("BT", "Bhutan"));
		countryList.add(new CountryWrapper("BO", "Bolivia"));
		countryList.add(new CountryWrapper("BA", "Bosnia and Herzegovina"));
		countryList.add(new CountryWrapper("BW", "Botswana"));
		countryList.add(new CountryWrapper("BV", "Bouvet Island"));
		countryList.add(new CountryWrapper("BR", "Brazil"));
		countryList.add(new CountryWrapper("IO", "British Indian Ocean Territory"));
		countryList.add(new CountryWrapper("BN", "Brunei Darussalam"));
		countryList.add(new CountryWrapper("BG", "Bulgaria"));
		countryList.add(new CountryWrapper("BF", "Burkina Faso"));
		countryList.add(new CountryWrapper("BI", "Burundi"));
		countryList.add(new CountryWrapper("KH", "Cambodia"));
		countryList.add(new CountryWrapper("CM", "Cameroon"));
		countryList.add(new CountryWrapper("CA", "Canada"));
		countryList.add(new CountryWrapper("CV", "Cape Verde"));
		countryList.add(new CountryWrapper("KY", "Cayman Islands"));
		countryList.add(new CountryWrapper("CF", "Central African Republic"));
		countryList.add(new CountryWrapper("TD", "Chad"));
		countryList.add(new CountryWrapper("CL", "Chile"));
		countryList.add(new CountryWrapper("CN", "China"));
		countryList.add(new CountryWrapper("CX", "Christmas Island"));
		countryList.add(new CountryWrapper("CC", "Cocos (Keeling) Islands"));
		countryList.add(new CountryWrapper("CO", "Colombia"));
		countryList.add(new CountryWrapper("KM", "Comoros"));
		countryList.add(new CountryWrapper("CG", "Congo"));
		countryList.add(new CountryWrapper("CD", "Congo, Dem. Rep. of"));
		countryList.add(new CountryWrapper("CK", "Cook Islands"));
		countryList.add(new CountryWrapper("CR", "Costa Rica"));
		countryList.add(new CountryWrapper("CI", "Cote D'Ivoire (Ivory Coast)"));
		countryList.add(new CountryWrapper("HR", "Croatia (Hrvatska)"));
		countryList.add(new CountryWrapper("CY", "Cyprus"));
		countryList.add(new CountryWrapper("CZ", "Czech Republic"));
		countryList.add(new CountryWrapper("DK", "Denmark"));
		countryList.add(new CountryWrapper("DJ", "Djibouti"));
		countryList.add(new CountryWrapper("DM", "Dominica"));
		countryList.add(new CountryWrapper("DO", "Dominican Republic"));
		countryList.add(new CountryWrapper("TP", "East Timor"));
		countryList.add(new CountryWrapper("EC", "Ecuador"));
		countryList.add(new CountryWrapper("EG", "Egypt"));
		countryList.add(new CountryWrapper("SV", "El Salvador"));
		countryList.add(new CountryWrapper("GQ", "Equatorial Guinea"));
		countryList.add(new CountryWrapper("ER", "Eritrea"));
		countryList.add(new CountryWrapper("EE", "Estonia"));
		countryList.add(new CountryWrapper("ET", "Ethiopia"));
		countryList.add(new CountryWrapper("FK", "Falkland Islands (Malvinas)"));
		countryList.add(new CountryWrapper("FO", "Faroe Islands"));
		countryList.add(new CountryWrapper("FJ", "Fiji"));
		countryList.add(new CountryWrapper("FI", "Finland"));
		countryList.add(new CountryWrapper("FR", "France"));
		// Shares the start of its name with the France entry just above but has its own code, so
		// name lookups must match the full string to tell the two apart.
		countryList.add(new CountryWrapper("FX", "France, Metropolitan"));
		countryList.add(new CountryWrapper("GF", "French Guiana"));
		countryList.add(new CountryWrapper("PF", "French Polynesia"));
		countryList.add(new CountryWrapper("TF", "French Southern Territories"));
		countryList.add(new CountryWrapper("GA", "Gabon"));
		countryList.add(new CountryWrapper("GM", "Gambia"));
		countryList.add(new CountryWrapper("GE", "Georgia"));
		countryList.add(new CountryWrapper("DE", "Germany"));
		countryList.add(new CountryWrapper("GH", "Ghana"));
		countryList.add(new CountryWrapper("GI", "Gibraltar"));
		countryList.add(new CountryWrapper("GR", "Greece"));
		countryList.add(new CountryWrapper("GL", "Greenland"));
		countryList.add(new CountryWrapper("GD", "Grenada"));
		countryList.add(new CountryWrapper("GP", "Guadeloupe"));
		countryList.add(new CountryWrapper("GU", "Guam"));
		countryList.add(new CountryWrapper("GT", "Guatemala"));
		countryList.add(new CountryWrapper("GN", "Guinea"));
		countryList.add(new CountryWrapper("GW", "Guinea-Bissau"));
		countryList.add(new CountryWrapper("GY", "Guyana"));
		countryList.add(new CountryWrapper("HT", "Haiti"));
		countryList.add(new CountryWrapper("HM", "Heard And Mc Donald Islands"));
		countryList.add(new CountryWrapper("VA", "Holy See (Vatican City State)"));
		countryList.add(new CountryWrapper("HN", "Honduras"));
		countryList.add(new CountryWrapper("HK", "Hong Kong SAR, PRC"));
		countryList.add(new CountryWrapper("HU", "Hungary"));
		countryList.add(new CountryWrapper("IS", "Iceland"));
		countryList.add(new CountryWrapper("IN", "India"));
		countryList.add(new CountryWrapper("ID", "Indonesia"));
		countryList.add(new CountryWrapper("IE", "Ireland"));
		countryList.add(new CountryWrapper("IL", "Israel"));
		countryList.add(new CountryWrapper("IT", "Italy"));
		countryList.add(new CountryWrapper("JM", "Jamaica"));
		countryList.add(new CountryWrapper("JP", "Japan"));
		countryList.add(new CountryWrapper("JO", "Jordan"));
		countryList.add(new CountryWrapper("KZ", "Kazakhstan"));
		countryList.add(new CountryWrapper("KE", "Kenya"));
		countryList.add(new CountryWrapper("KI", "Kiribati"));
		countryList.add(new CountryWrapper("KR", "Korea, Republic of"));
		countryList.add(new CountryWrapper("KW", "Kuwait"));
		countryList.add(new CountryWrapper("KG", "Kyrgyzstan"));
		countryList.add(new CountryWrapper("LA", "Lao, People's Dem. Rep."));
		countryList.add(new CountryWrapper("LV", "Latvia"));
		countryList.add(new CountryWrapper("LB", "Lebanon"));
		countryList.add(new CountryWrapper("LS", "Lesotho"));
		countryList.add(new CountryWrapper("LR", "Liberia"));
		countryList.add(new CountryWrapper("LI", "Liechtenstein"));
		countryList.add(new CountryWrapper("LT", "Lithuania"));
		countryList.add(new CountryWrapper("LU", "Luxembourg"));
		countryList.add(new CountryWrapper("MO", "Macau"));
		countryList.add(new CountryWrapper("MK", "Macedonia"));
		countryList.add(new CountryWrapper("MG", "Madagascar"));
		countryList.add(new CountryWrapper("MW", "Malawi"));
		countryList.add(new CountryWrapper("MY", "Malaysia"));
		countryList.add(new CountryWrapper("MV", "Maldives"));
		countryList.add(new CountryWrapper("ML", "Mali"));
		countryList.add(new CountryWrapper("MT", "Malta"));
		countryList.add(new CountryWrapper("MH", "Marshall Islands"));
		countryList.add(new CountryWrapper("MQ", "Martinique"));
		countryList.add(new CountryWrapper("MR", "Mauritania"));
		countryList.add(new CountryWrapper("MU", "Mauritius"));
		countryList.add(new CountryWrapper("YT", "Mayotte"));
		countryList.add(new CountryWrapper("MX", "Mexico"));
		countryList.add(new CountryWrapper("FM", "Micronesia, Federated States Of"));
		countryList.add(new CountryWrapper("MD", "Moldova, Republic Of"));
		countryList.add(new CountryWrapper("MC", "Monaco"));
		countryList.add(new CountryWrapper("MN", "Mongolia"));
		countryList.add(new CountryWrapper("ME", "Montenegro"));
		countryList.add(new CountryWrapper("MS", "Montserrat"));
		countryList.add(new CountryWrapper("MA", "Morocco"));
		countryList.add(new CountryWrapper("MZ", "Mozambique"));
		countryList.add(new CountryWrapper("NA", "Namibia"));
		countryList.add(new CountryWrapper("NR", "Nauru"));
		countryList.add(new CountryWrapper("NP", "Nepal"));
		countryList.add(new CountryWrapper("NL", "Netherlands"));
		countryList.add(new CountryWrapper("AN", "Netherlands Antilles"));
		countryList.add(new CountryWrapper("NC", "New Caledonia"));
		countryList.add(new CountryWrapper("NZ", "New Zealand"));
		countryList.add(new CountryWrapper("NI", "Nicaragua"));
		countryList.add(new CountryWrapper("NE", "Niger"));
		countryList.add(new CountryWrapper("NG", "Nigeria"));
		countryList.add(new CountryWrapper("NU", "Niue"));
		countryList.add(new CountryWrapper("NF", "Norfolk Island"));
		countryList.add(new CountryWrapper("MP", "Northern Mariana Islands"));
		countryList.add(new CountryWrapper("NO", "Norway"));
		countryList.add(new CountryWrapper("OM", "Oman"));
		countryList.add(new CountryWrapper("PK", "Pakistan"));
		countryList.add(new CountryWrapper("PW", "Palau"));
		countryList.add(new CountryWrapper("PS", "Palestine"));
		countryList.add(new CountryWrapper("PA", "Panama"));
		countryList.add(new CountryWrapper("PG", "Papua New Guinea"));
		countryList.add(new CountryWrapper("PY", "Paraguay"));
		countryList.add(new CountryWrapper("PE", "Peru"));
		countryList.add(new CountryWrapper("PH", "Philippines"));
		countryList.add(new CountryWrapper("PN", "Pitcairn"));
		countryList.add(new CountryWrapper("PL", "Poland"));
		countryList.add(new CountryWrapper("PT", "Portugal"));
		countryList.add(new CountryWrapper("PR", "Puerto Rico"));
		countryList.add(new CountryWrapper("QA", "Qatar"));
		countryList.add(new CountryWrapper("RE", "Reunion"));
		countryList.add(new CountryWrapper("RO", "Romania"));
		countryList.add(new CountryWrapper("RU", "Russia"));
		countryList.add(new CountryWrapper("RW", "Rwanda"));
		countryList.add(new CountryWrapper("GS", "S. Georgia & S. Sandwich Isls."));
		countryList.add(new CountryWrapper("KN", "Saint Kitts And Nevis"));
		countryList.add(new CountryWrapper("LC", "Saint Lucia"));
		countryList.add(new CountryWrapper("VC", "Saint Vincent And the Grenadines"));
		countryList.add(new CountryWrapper("WS", "Samoa"));
		countryList.add(new CountryWrapper("SM", "San Marino"));
		countryList.add(new CountryWrapper("ST", "Sao Tome And Principe"));
		countryList.add(new CountryWrapper("SA", "Saudi Arabia"));
		countryList.add(new CountryWrapper("SN", "Senegal"));
		countryList.add(new CountryWrapper("RS", "Serbia"));
		countryList.add(new CountryWrapper("SC", "Seychelles"));
		countryList.add(new CountryWrapper("SL", "Sierra Leone"));
		countryList.add(new CountryWrapper("SG", "Singapore"));
		countryList.add(new CountryWrapper("SK", "Slovak Republic"));
		countryList.add(new CountryWrapper("SI", "Slovenia"));
		countryList.add(new CountryWrapper("SB", "Solomon Islands"));
		countryList.add(new CountryWrapper("SO", "Somalia"));
		countryList.add(new CountryWrapper("ZA", "South Africa"));
		countryList.add(new CountryWrapper("ES", "Spain"));
		countryList.add(new CountryWrapper("LK", "Sri Lanka"));
		countryList.add(new CountryWrapper("SH", "St. Helena"));
		countryList.add(new CountryWrapper("PM", "St. Pierre And Miquelon"));
		countryList.add(new CountryWrapper("SR", "Suriname"));
		countryList.add(new CountryWrapper("SJ", "Svalbard And Jan Mayen Islands"));
		countryList.add(new CountryWrapper("SZ", "Swaziland"));
		countryList.add(new CountryWrapper("SE", "Sweden"));
		countryList.add(new CountryWrapper("CH", "Switzerland"));
		countryList.add(new CountryWrapper("SY", "Syria"));
		countryList.add(new CountryWrapper("TW", "Taiwan, Province of China"));
		countryList.add(new CountryWrapper("TJ", "Tajikistan"));
		countryList.add(new CountryWrapper("TZ", "Tanzania, United Republic Of"));
		countryList.add(new CountryWrapper("TH", "Thailand"));
		countryList.add(new CountryWrapper("TG", "Togo"));
		countryList.add(new CountryWrapper("TK", "Tokelau"));
		countryList.add(new CountryWrapper("TO", "Tonga"));
		countryList.add(new CountryWrapper("TT", "Trinidad And Tobago"));
		countryList.add(new CountryWrapper("TN", "Tunisia"));
		countryList.add(new CountryWrapper("TR", "Turkey"));
		countryList.add(new CountryWrapper("TM", "Turkmenistan"));
		countryList.add(new CountryWrapper("TC", "Turks And Caicos Islands"));
		countryList.add(new CountryWrapper("TV", "Tuvalu"));
		countryList.add(new CountryWrapper("UG", "Uganda"));
		countryList.add(new CountryWrapper("UA", "Ukraine"));
		countryList.add(new CountryWrapper("AE", "United Arab Emirates"));
		countryList.add(new CountryWrapper("GB", "United Kingdom"));
		countryList.add(new CountryWrapper("UM", "United States Minor Outlying Islands"));
		countryList.add(new CountryWrapper("UY", "Uruguay"));
		countryList.add(new CountryWrapper("UZ", "Uzbekistan"));
		countryList.add(new CountryWrapper("VU", "Vanuatu"));
		countryList.add(new CountryWrapper("VE", "Venezuela"));
		countryList.add(new CountryWrapper("VN", "Vietnam"));
		countryList.add(new CountryWrapper("VG", "Virgin Islands (British)"));
		countryList.add(new CountryWrapper("VI", "Virgin Islands (US)"));
		countryList.add(new CountryWrapper("WF", "Wallis And Futuna Islands"));
		countryList.add(new CountryWrapper("EH", "Western Sahara"));
		countryList.add(new CountryWrapper("YE", "Yemen"));
		countryList.add(new CountryWrapper("ZM", "Zambia"));
		countryList.add(new CountryWrapper("ZW", "Zimbabwe"));
		
		// The list is returned without being wrapped, so it stays mutable for the caller.
		return countryList;
	}

}
