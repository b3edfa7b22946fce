package com.evteza.pakistantv.model;

import java.util.ArrayList;

/**
 *<p>
 *     The channels of one server response
 *</p>
 */
public final class ChannelList extends ArrayList<Channel> {
}
