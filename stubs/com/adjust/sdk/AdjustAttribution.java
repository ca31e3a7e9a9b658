/*
 * Stand-in for Adjust's attribution of the install.
 */
package com.adjust.sdk;

/**
 * Lacks the real trackerName, clickLabel fields.
 */
public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;

    @Override
    public String toString() {
        return "network=" + network + " campaign=" + campaign + " adgroup=" + adgroup + " creative=" + creative;
    }
}
