/*
 * Backs a ListView of channels, where each row shows the title and either a network logo or the
 * title's first letter on one of seven coloured circles. setChannels installs a loaded list and
 * copies it into allChannels. filter rebuilds the shown list from that copy by a case-insensitive
 * title match, so filter has nothing to restore until setChannels has run. filter changes the
 * installed list object in place, so a caller holding that same object sees the filtered rows.
 */
package com.evteza.pakistantv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evteza.pakistantv.MainActivity;
import com.evteza.pakistantv.R;
import com.evteza.pakistantv.app.AppController;
import com.evteza.pakistantv.model.ChannelList;
import com.evteza.pakistantv.widget.FadeInNetworkImageView;

import java.util.Locale;

/**
 *<p>
 *     Custom Adapter for channellist
 *</p>
 */
public final class ChannelAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list the rows show; after setChannels it is the caller's list object itself, which
     * filter clears and refills.
     */
    private ChannelList channels;
    /**
     * Unfiltered copy filled by setChannels; it stays empty until the first setChannels call, so
     * filter before then leaves no rows at all.
     */
    private ChannelList allChannels;

    public ChannelAdapter(Context context, ChannelList channels) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.channels = channels;
        allChannels = new ChannelList();
        this.context = context;

    }

    public final void setChannels(ChannelList newList) {
        channels = newList;
        allChannels.clear();
        allChannels.addAll(channels); // Keep the complete list for filtering
        notifyDataSetChanged();
    }


    @Override
    public final int getCount() {

        return channels.size();
    }

    @Override
    public final Object getItem(int location) {
        return channels.get(location);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView,
            ViewGroup parent) {

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_channel_list, null);
            FadeInNetworkImageView thumbnail = (FadeInNetworkImageView) convertView
                    .findViewById(R.id.iv_logo);
            TextView logoText = (TextView) convertView
                    .findViewById(R.id.tv_logo);
            TextView title = (TextView) convertView.findViewById(R.id.tv_title);

            title.setTypeface(MainActivity.typeface);

            holder = new ViewHolder(thumbnail,logoText, title);
            convertView.setTag(holder);
        } else {
            // A recycled row whose tag is not a ViewHolder yields null, and the row is then
            // returned as it was, with no new content bound.
            holder = convertView.getTag() instanceof ViewHolder ?
                    (ViewHolder) convertView.getTag() : null;
        }
        if(channels.get(position)!=null && holder != null) {
            if (!channels.get(position).getLogoUrl().equals("") && channels.get(position).getLogoUrl().contains("http://")) {
                // A recycled row may still carry a letter and a coloured circle from another
                // channel, so both are cleared before the logo loads.
                holder.logoText.setBackgroundResource(R.color.transparent);
                holder.logoText.setText("");
                holder.thumbnail.setDefaultImageResId(R.color.white);
                holder.thumbnail.setImageUrl(channels.get(position).getLogoUrl(), imageLoader);
            } else {
                // No logo url: show the first letter of the title on a coloured circle
                Character ch = ' ';
                // An empty title keeps the space, so the circle shows no letter.
                if (channels.get(position).getTitle().length() > 0) {
                    ch = channels.get(position).getTitle().toUpperCase().charAt(0);
                }
                holder.logoText.setText(ch.toString());
                // The colour follows the row position, not the channel: position 9 gives 9 % 7 = 2
                // and bg_circle_flat_4, the same as position 2, so the colours repeat every seven
                // rows.
                if (position % 7 == 0) {
                    holder.logoText.setBackgroundResource(R.drawable.bg_circle_flat_2);
                } else if (position % 7 == 1) {
                    holder.logoText.setBackgroundResource(R.drawable.bg_circle_flat_6);
                } else if (position % 7 == 2) {
                    holder.logoText.setBackgroundResource(R.drawable.bg_circle_flat_4);
                } else if (position % 7 == 3) {
                    holder.logoText.setBackgroundResource(R.drawable.bg_circle_flat_1);
                } else if (position % 7 == 4) {
                    holder.logoText.setBackgroundResource(R.drawable.bg_circle_flat_7);
                } else if (position % 7 == 5) {
                    holder.logoText.setBackgroundResource(R.drawable.bg_circle_flat_3);
                } else {
                    holder.logoText.setBackgroundResource(R.drawable.bg_circle_flat_5);
                }
                holder.thumbnail.setDefaultImageResId(R.color.transparent);
                // The empty URL makes the image view drop a logo a recycled row was still showing,
                // leaving the letter circle visible.
                holder.thumbnail.setImageUrl("", imageLoader);
            }

            holder.titleText.setText(channels.get(position).getTitle());
        }
        return convertView;
    }



    /**
     * Keeps the three row views found at inflation in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private final class ViewHolder{

        public TextView logoText;
        public TextView titleText;
        public FadeInNetworkImageView thumbnail;

        public ViewHolder(FadeInNetworkImageView thumbnail, TextView logoText, TextView title) {

            this.thumbnail = thumbnail;
            this.logoText = logoText;
            this.titleText = title;
        }
    }


    /**
     * Filters the shown channels by title.
     */
    public final void filter(String charText) {

        // Both the query and each title are lowercased with the default locale, so "news" matches
        // a title "World News".
        charText = charText.toLowerCase(Locale.getDefault());
        // The shown list is emptied in place and refilled from allChannels in their order; an
        // empty query restores every channel.
        this.channels.clear();

        if (charText.length() == 0) {
            this.channels.addAll(allChannels);
        } else {


            for (int i = 0; i < allChannels.size(); i++) {
                if (allChannels.get(i).getTitle().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    this.channels.add(allChannels.get(i));
                }
            }
        }

        notifyDataSetChanged();
    }



}
