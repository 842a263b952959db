// Stand-in for the AdColony ad SDK (an ad service, not rebuilt): the zone handed to a not-filled request.
package com.adcolony.sdk;

public class AdColonyZone {
}
