/*
 * Shows the channel list. onViewCreated decrypts the server address into Base64 text, decodes it
 * and fetches it with a Volley request. The response fills the ChannelAdapter and the channels
 * field with one shared list object, so a clicked position picks the channel that row shows. The
 * same response may raise an update dialog, sets the launch mode and the stored ad choice, and
 * schedules an interstitial ad 800 ms later. On a network error a cached copy of the response is
 * used, or else a retry view appears whose button repeats the request.
 */
package com.evteza.pakistantv.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ironsource.mobilcore.MobileCore;
import com.evteza.pakistantv.DetailActivity;
import com.evteza.pakistantv.InfoActivity;
import com.evteza.pakistantv.R;
import com.evteza.pakistantv.adapter.ChannelAdapter;
import com.evteza.pakistantv.app.AppController;
import com.evteza.pakistantv.model.ChannelList;
import com.evteza.pakistantv.util.ChannelParser;
import com.evteza.pakistantv.util.StringDecrypter;
import com.startapp.android.publish.StartAppAd;

import java.io.UnsupportedEncodingException;

/**
 *<p>
 *     Main Fragment that loads the Channel List
 *</p>
 */
public final class ChannelListFragment extends SherlockFragment implements View.OnClickListener{

    private ChannelAdapter adapter;
    private ChannelList channels;
    private ListView channelListView;
    private ProgressBar progressBar;
    private RelativeLayout retryLayout;
    private Button retryButton;
    /**
     * encodedUrl always holds Base64 text that is decoded before each request; launchMode stays
     * null until the first successful response.
     */
    private String encodedUrl,launchMode;
    private SharedPreferences adsPrefs;
    private SharedPreferences.Editor adsPrefsEditor;
    private StartAppAd startAppAd;

    private final int adDelayMs=800;
    private Handler handler;
    private Runnable showAdRunnable;

    public ChannelListFragment(){
        // Handler() binds to the looper of the thread that creates the fragment, and the delayed
        // ad runs there.
        handler = new Handler();

        showAdRunnable = new Runnable() {
            @Override
            public final void run() {
                // adsPrefs is only set in onCreate, after this runnable is built; the runnable is
                // posted only from a response, which comes later. A missing value, or any value
                // other than "startapp", shows the MobileCore interstitial.
                String adChoice = adsPrefs.getString("ads_choice", "");
                if(adChoice!=null && adChoice.equals("startapp")) {
                    startAppAd.showAd();
                    // Loading again right after showing readies the next StartApp ad.
                    startAppAd.loadAd();
                }else
                    MobileCore.showInterstitial(getActivity(),null);

            }
        };

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startAppAd = new StartAppAd(getActivity());
        // The ad choice from the last response is kept in this private preferences file, so it
        // outlasts the process.
        adsPrefs = getActivity().getSharedPreferences("AdsChoice", Context.MODE_PRIVATE);
        adsPrefsEditor = adsPrefs.edit();

    }

    @Override
    public final void onPause() {
        super.onPause();

        startAppAd.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        startAppAd.onResume();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // A response or an ad that comes after this would find no activity.
        AppController.getInstance().getRequestQueue().cancelAll(AppController.TAG);
        // cancelAll stops every request added through addToRequestQueue, since all share TAG, not
        // only this fragment's; removing the runnable drops an ad still waiting out its delay.
        handler.removeCallbacks(showAdRunnable);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container,
                false);
        channelListView = (ListView) rootView.findViewById(R.id.lv_channels);
        progressBar = (ProgressBar) rootView.findViewById(R.id.firstProgressBar);
        retryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_retry);
        retryButton = (Button) rootView.findViewById(R.id.bt_retry);

        // The retry button's clicks go to onClick below.
        retryButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {



        super.onViewCreated(view, savedInstanceState);
        //set url here

         encodedUrl = "9qmfOct2ZCa7AOpZAVj1jIWsAOxBYEn+1D1WDBWlwUHF/pzG6t2yu2jtA0d1Yze7dMUCRZgQi0=";

        try {

            // The decrypted result replaces the literal and is itself treated as Base64, since
            // every load decodes it; if decrypting throws, the earlier literal stays.
            encodedUrl = new StringDecrypter().decrypt("ZAVj1jIWsAOxBYEn","k+b+9ZG2ipHkBRMB1KS0m6ZD44AOlXId+EDF6k9e6gC9+kTcEdbyb9oKtRmAG35+mUi0TLBHaTJXk79sKECdz3rj4e6DSd4D");
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // The system property channels.url, a plain URL, points the app at another server.
        String channelsUrl = System.getProperty("channels.url");
        // Encoding the plain override lets it pass through the same Base64 decoding as the
        // decrypted value.
        if (channelsUrl != null) {
            encodedUrl = Base64.encodeToString(channelsUrl.getBytes(), Base64.DEFAULT);
        }

        channels = new ChannelList();
        // The adapter and the fragment start on the same empty list, so clicks and rows agree even
        // before the first load.
        adapter = new ChannelAdapter(getActivity(), channels);
        channelListView.setAdapter(adapter);
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> av, View v, int pos,
                                    long id) {
                // getCurrentFocus can return null; the catch lets the click go on to open the
                // channel.
                try {
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity()
                                    .getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // "play" from the last response opens InfoActivity; null before any response, or
                // any other value, opens DetailActivity.
                if (launchMode != null && launchMode.equals("play")) {

                    Intent i = new Intent(getActivity(),
                            InfoActivity.class);
                    // channels is the list the adapter shows, also after filtering, so pos picks
                    // the tapped channel.
                    i.putExtra("channel", channels.get(pos));
                    startActivity(i);
                }else{

                    Intent i = new Intent(getActivity(),
                            DetailActivity.class);
                    i.putExtra("channel", channels.get(pos));
                    startActivity(i);
                }
            }
        });


            loadChannels(new String(Base64.decode(encodedUrl, Base64.DEFAULT)));

    }

    @Override
    public final void onClick(View v){
        // Re-decodes encodedUrl and starts a fresh load.
        if(v == retryButton){

            loadChannels(new String(Base64.decode(encodedUrl, Base64.DEFAULT)));
        }
    }

    private void loadChannels(final String url) {

        // Resets the screen to loading, hiding a retry view left by an earlier failure and showing
        // the list again.
        progressBar.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        channelListView.setVisibility(View.VISIBLE);

        StringRequest channelJsonReq = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public final void onResponse(String response) {

                progressBar.setVisibility(View.GONE);

                                    ChannelList channelList = ChannelParser.parseChannels(response);
                                    // The adapter keeps channelList as its shown list, and
                                    // assigning it to channels below makes the fragment's field
                                    // that same object for item clicks.
                                    adapter.setChannels(channelList);
                Log.d("ChannelList size"+channelList.size(),"ChannelList size"+ channelList.size());

                                    channels = channelList;

                //UpdateCheck
                final String updateUrl = ChannelParser.parseUpdateUrl(response);
                // An empty update URL means no dialog; otherwise the dialog ignores back presses
                // and outside touches and closes only through a button.
                if(!updateUrl.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.update_dialog_content))
                            .setTitle(getResources().getString(R.string.update_dialog_title))
                            .setCancelable(false)
                            //Update dialog button that opens the update link
                            .setNegativeButton(getResources().getString(R.string.update_dialog_ok),
                                    new DialogInterface.OnClickListener() {
                                        public final void onClick(DialogInterface dialog, int id) {

                                            // The update link opens in whatever app handles
                                            // ACTION_VIEW for that URI.
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                            getActivity().startActivity(i);

                                        }
                                    })
                            //Update dialog button that only dismisses
                            .setPositiveButton(getResources().getString(R.string.update_dialog_cancel),
                                    new DialogInterface.OnClickListener() {
                                        // No action; pressing the button dismisses the dialog by
                                        // itself.
                                        public final void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }//end of update checker
                launchMode = ChannelParser.parseLaunchMode(response);

                String adsChoice = ChannelParser.parseAdsChoice(response);
                // Storing the choice lets showAdRunnable and later launches read it.
                adsPrefsEditor.putString("ads_choice",adsChoice);
                adsPrefsEditor.commit();
                Log.d("ADSCHOICE",adsChoice+"  "+adsPrefs.getString("ads_choice","0"));

                // Each successful load, retries included, posts one more ad; onDestroy removes a
                // pending one.
                handler.postDelayed(showAdRunnable,adDelayMs);


            }

        }, new Response.ErrorListener() {

            @Override
            public final void onErrorResponse(VolleyError error) {

                Log.d("ERROR", "Error: "
                        + error.getMessage());


                // Fall back to the cached response, if any
                Cache cache = AppController.getInstance().getRequestQueue().getCache();
                // Volley's cache is looked up by the request URL; an entry exists only if an
                // earlier response was cached.
                Cache.Entry entry = cache.get(url);
                if(entry!=null){
                    try {
                        // UTF-8 is always supported, but this String constructor still declares
                        // the checked exception.
                        String data = new String(entry.data, "UTF-8");
                        ChannelList channelList = ChannelParser.parseChannels(data);
                        // A cached list fills the adapter, but the update check, launch mode, ad
                        // choice and delayed ad are left untouched on this path.
                        adapter.setChannels(channelList);
                        Log.d("ChannelList size cache"+channelList.size(),"ChannelList size cache"+ channelList.size());

                       channels = channelList;

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    // With nothing cached the list is hidden and the retry view shown; the
                    // progress bar is hidden in either case.
                    retryLayout.setVisibility(View.VISIBLE);
                    channelListView.setVisibility(View.GONE);

                }


                progressBar.setVisibility(View.GONE);
            }

        });



        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(channelJsonReq);
    }

    /**
     * Returns null until onViewCreated has built the adapter.
     */
    public final ChannelAdapter getAdapter() {

        return this.adapter;
    }





}
