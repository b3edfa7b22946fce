/*
 * Builds the launcher screen. It sets the shared row typeface first, then inflates the layout,
 * adds a ChannelListFragment into R.id.container on a fresh start only, and wires the search
 * field. Every edit of the field is handed to that fragment's adapter filter.
 */
package com.evteza.pakistantv;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evteza.pakistantv.fragment.ChannelListFragment;

/**
 *<p>
 *     Launcher activity: a search field above the channel list
 *</p>
 */
public final class MainActivity extends SherlockFragmentActivity {

    /**
     * Typeface of every row title; set before the list is shown.
     */
    public static Typeface typeface;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is static, so it outlives this activity and is simply reassigned on every
        // onCreate, including a recreation.
        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        setContentView(R.layout.activity_main);

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ChannelListFragment()).commit();
        }

        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                ((ChannelListFragment) getSupportFragmentManager().findFragmentById(R.id.container))
                        .getAdapter().filter(s.toString());
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });
    }
}
