// Stand-in for the AdColony ad SDK (an ad service, not rebuilt): app options; setters do nothing more.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }
}
