/*
 * Stand-in for an Adjust event: its token and partner parameters are taken and not kept.
 */
package com.adjust.sdk;

public class AdjustEvent {
    public AdjustEvent(String eventToken) {
    }

    public void addPartnerParameter(String key, String value) {
    }
}
