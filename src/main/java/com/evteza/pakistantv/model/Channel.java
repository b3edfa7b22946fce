/*
 * Pairs the title and logo URL of one list row, both final and fixed at construction.
 * ChannelParser passes "" for a missing field, so objects built there never hold null.
 */
package com.evteza.pakistantv.model;

import java.io.Serializable;

/**
 *<p>
 *     A channel of the list; Serializable so it can go into an Intent extra
 *</p>
 */
public final class Channel implements Serializable {

    private final String title;
    private final String logoUrl;

    public Channel(String title, String logoUrl) {
        this.title = title;
        this.logoUrl = logoUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final String getLogoUrl() {
        return logoUrl;
    }
}
