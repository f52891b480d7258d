package com.lorriria.nt.ability.plugin.max;

import com.applovin.mediation.MaxAd;

/**
 * What the game gets of a MAX ad: state (1 loaded or shown with reward, -1 closed without reward),
 * code, and the ad's unit id, format label and placement.
 */
public class MaxBean {
    public int state;
    public int code;
    public String adUnitId;
    public String format;
    public String placement;

    public MaxBean(int state, int code, MaxAd ad) {
        this.state = state;
        this.code = code;
        if (ad != null) {
            adUnitId = ad.getAdUnitId();
            format = ad.getFormat() != null ? ad.getFormat().getLabel() : null;
            placement = ad.getPlacement();
        }
    }
}
