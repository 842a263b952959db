/*
 * AdColony app and zone identifiers, kept as shared string constants.
 */
package com.altatia.official.constant;

public class Constants {
    public static final String ADCOLONY_APP_ID = "adcolony-app-id-placeholder";
    public static final String ADCOLONY_ZONE_ID = "adcolony-zone-id-placeholder";
}
