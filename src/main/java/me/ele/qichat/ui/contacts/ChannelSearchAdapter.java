/*
 * List adapter for channel search results that shows each ChannelBean's name in an
 * item_searched_channels row. setChannels swaps the backing list and refreshes the attached view.
 * In limited mode getCount caps the rows at three: five results show three, and two results show
 * two. Rows are recycled through a ChannelItemHolder stored in the view's tag.
 */
package me.ele.qichat.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.ChannelBean;

public class ChannelSearchAdapter extends BaseAdapter {
	
    private boolean limited;
	List<ChannelBean> channels = null;
	LayoutInflater inflater = null;

	public ChannelSearchAdapter(Context context, boolean limited) {
		inflater = LayoutInflater.from(context);
		this.limited = limited;
	}

	@Override
	public int getCount() {
		// A null list, as before setChannels is called or after setChannels(null), reports zero
		// rows, so getView and getItem are never asked for one.
		if (channels == null)
			return 0;
		else if (limited) {
			return channels.size() < 3 ? channels.size() : 3;
		} else
			return channels.size();
	}
	
	public List<ChannelBean> getChannels() {
	    return this.channels;
	}

	@Override
    public ChannelBean getItem(int position) {
		return channels.get(position);
	}

	@Override
    public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelItemHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent drops the root's layout parameters. A recycled
			// convertView skips both the inflation and the findViewById lookup.
			convertView = inflater.inflate(
					R.layout.item_searched_channels, null);
			holder = new ChannelItemHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_searchitem_name);
			convertView.setTag(holder);
		} else
			holder = (ChannelItemHolder) convertView.getTag();

		ChannelBean channel = channels.get(position);
		holder.nameView.setText(channel.getName());
		return convertView;
	}

	/**
	 * Keeps the caller's list by reference; notifyDataSetChanged makes the attached list view
	 * query getCount and getView again.
	 */
	public void setChannels(List<ChannelBean> channels) {
		this.channels = channels;
		this.notifyDataSetChanged();
	}

}
