/*
 * Reuses AppTest's launch and wait helpers for one launch against whatever channels.url holds,
 * then prints each loaded title as "Channel: " plus the title. AppTest.loaded fails after about 3
 * s without rows, so a wrong or unreachable URL fails this run rather than printing nothing.
 */
package com.evteza.pakistantv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: MainActivity from its launcher intent, against
 * the server that -Dchannels.url names, then prints the titles its list shows. Not part of the
 * test run: the README's start command runs it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        ListView list = AppTest.loaded(AppTest.launch());
        for (String title : AppTest.titles(list)) {
            System.out.println("Channel: " + title);
        }
        // Lets the 800 ms before the interstitial pass, so the log shows which ad the app chose.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
