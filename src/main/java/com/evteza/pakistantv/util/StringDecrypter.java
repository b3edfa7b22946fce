/*
 * decrypt never returns. Whatever key and text it gets, it throws UnsupportedOperationException,
 * so every caller must catch and keep its own value.
 */
package com.evteza.pakistantv.util;

/**
 *<p>
 *     Deliberately decodes nothing: the app hides its server address behind this class, and that
 *     address is not to be revealed here. decrypt always throws, so ChannelListFragment keeps the
 *     value it was given; the system property channels.url points the app at a server instead.
 *</p>
 */
public final class StringDecrypter {

    public final String decrypt(String key, String encrypted) throws Exception {
        throw new UnsupportedOperationException("StringDecrypter decodes nothing");
    }
}
