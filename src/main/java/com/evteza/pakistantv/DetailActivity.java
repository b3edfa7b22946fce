/*
 * Sets up the detail layout and writes the title of the Channel carried in the starting intent
 * into tv_title. InfoActivity inherits this final onCreate unchanged.
 */
package com.evteza.pakistantv;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.evteza.pakistantv.model.Channel;

/**
 *<p>
 *     Shows the channel passed in the extra "channel"
 *</p>
 */
public class DetailActivity extends SherlockActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // An intent without the "channel" extra gives null here, and the next line then throws
        // NullPointerException.
        Channel channel = (Channel) getIntent().getSerializableExtra("channel");
        ((TextView) findViewById(R.id.tv_title)).setText(channel.getTitle());
    }
}
