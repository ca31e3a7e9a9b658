/*
 * Plain holder of an install's attribution values, filled through setters and handed to an
 * AttributionListener.
 */
package com.cytenia.base;

/**
 * Attribution of the install: network, campaign, ad group and creative.
 */
public class UserSourceInfo {
    /**
     * Each field stays null until its setter is called; no setter checks its value.
     */
    private String network;
    private String campaign;
    private String adgroup;
    private String creative;

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getAdgroup() {
        return adgroup;
    }

    public void setAdgroup(String adgroup) {
        this.adgroup = adgroup;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }
}
