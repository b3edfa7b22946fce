package com.evteza.pakistantv;

/**
 *<p>
 *     Opened in place of DetailActivity when the server's launchMode is "play"; shows the same screen
 *</p>
 */
public final class InfoActivity extends DetailActivity {
}
