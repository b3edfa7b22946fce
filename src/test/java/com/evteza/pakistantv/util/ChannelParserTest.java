/*
 * Checks that ChannelParser reads missing fields as "" and treats text that is not JSON as an
 * empty list and "" from every getter.
 */
package com.evteza.pakistantv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evteza.pakistantv.model.ChannelList;

import org.junit.Test;

public class ChannelParserTest {

    @Test
    public void missingFieldGivesEmptyText() {
        // Only title is present, so logoUrl and all three top-level lookups take the missing-field
        // path.
        String response = "{\"channels\":[{\"title\":\"GEO News\"}]}";
        ChannelList channels = ChannelParser.parseChannels(response);
        assertEquals(1, channels.size());
        assertEquals("GEO News", channels.get(0).getTitle());
        assertEquals("", channels.get(0).getLogoUrl());
        assertEquals("", ChannelParser.parseUpdateUrl(response));
        assertEquals("", ChannelParser.parseLaunchMode(response));
        assertEquals("", ChannelParser.parseAdsChoice(response));
    }

    @Test
    public void malformedTextGivesEmptyListAndText() {
        // An HTML error page fails in the JSONObject constructor, which exercises the catch in
        // every method.
        String response = "<html>502 Bad Gateway</html>";
        assertTrue(ChannelParser.parseChannels(response).isEmpty());
        assertEquals("", ChannelParser.parseUpdateUrl(response));
        assertEquals("", ChannelParser.parseLaunchMode(response));
        assertEquals("", ChannelParser.parseAdsChoice(response));
    }
}
