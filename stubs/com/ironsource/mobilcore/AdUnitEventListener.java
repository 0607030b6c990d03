/*
 * Declares the callback that setAdUnitEventListener fires.
 */
package com.ironsource.mobilcore;

/**
 * Stand-in for the ironSource MobileCore SDK's ad-unit event listener.
 */
public interface AdUnitEventListener {
    enum EVENT_TYPE {
        AD_UNIT_READY,
        AD_UNIT_NOT_READY
    }

    void onAdUnitEvent(MobileCore.AD_UNITS unit, EVENT_TYPE type);
}
