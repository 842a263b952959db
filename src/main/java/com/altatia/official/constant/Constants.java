package com.altatia.official.constant;

public class Constants {
    public static final String ADCLONY_APP_ID = "adcolony-app-id-placeholder";
    public static final String ADCLONY_ZONE_ID = "adcolony-zone-id-placeholder";
}
