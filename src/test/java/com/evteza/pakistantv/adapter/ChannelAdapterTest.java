/*
 * Checks the letter ChannelAdapter draws for rows without a logo. Rows are built straight from
 * getView with a FrameLayout parent, outside any activity. The expected backgrounds show that the
 * circle follows the row's position, not its title: row 0 gets bg_circle_flat_2 and row 1 gets
 * bg_circle_flat_6.
 */
package com.evteza.pakistantv.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteza.pakistantv.R;
import com.evteza.pakistantv.model.Channel;
import com.evteza.pakistantv.model.ChannelList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    @Test
    public void rowWithoutLogoShowsFirstLetterOnCircleOfItsPosition() {
        ChannelList channels = new ChannelList();
        // Both rows have an empty logoUrl, as the parser gives for a missing field.
        channels.add(new Channel("geo news", ""));
        channels.add(new Channel("", ""));
        ChannelAdapter adapter = new ChannelAdapter(RuntimeEnvironment.getApplication(), channels);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        TextView first = adapter.getView(0, null, parent).findViewById(R.id.tv_logo);
        // The lower-case title "geo news" still shows "G", so the letter is upper-cased.
        assertEquals("G", first.getText().toString());
        assertEquals(R.drawable.bg_circle_flat_2, shadowOf(first.getBackground()).getCreatedFromResId());

        View row = adapter.getView(1, null, parent);
        TextView second = row.findViewById(R.id.tv_logo);
        // An empty title gives a single space, not an empty text or an exception.
        assertEquals(" ", second.getText().toString());
        assertEquals(R.drawable.bg_circle_flat_6, shadowOf(second.getBackground()).getCreatedFromResId());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }
}
