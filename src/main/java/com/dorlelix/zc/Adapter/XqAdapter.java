/*
 * Binds JUDGE_CASE records to xq_item rows, showing each record's getUse_name, getCourtroom,
 * getUse_starttime and getUse_time values, plus a dial button per row. getView inflates a row only
 * when the list view passes no recycled view, keeps the child views in a ViewHolder set as the
 * view's tag, and rebinds the texts and click listener every time a row is shown.
 */
package com.dorlelix.zc.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelix.zc.Bean.JUDGE_CASE;
import com.dorlelix.zc.Bean.User;
import com.dorlelix.zc.R;

import java.util.ArrayList;

public class XqAdapter extends BaseAdapter {
	private ArrayList<JUDGE_CASE> list;
	private Context context;
	private User users;
	public XqAdapter(Context context, ArrayList<JUDGE_CASE> list,User users) {
		super();
		this.context = context;
		this.list = list;
		this.users=users;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled row already holds its ViewHolder in the tag, so only new rows pay for
		// inflation and view lookups.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xq_item, null);
			vh.name = convertView.findViewById(R.id.xq_item_name);
			vh.ssts = convertView.findViewById(R.id.xq_item_ts);
			vh.time = convertView.findViewById(R.id.xq_item_time);
			vh.cy = convertView.findViewById(R.id.xq_item_cy);
			vh.call = convertView.findViewById(R.id.xq_item_call);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// All texts are rewritten because a reused row would otherwise keep the previous record's
		// values.
		vh.name.setText(list.get(position).getUse_name());
		vh.ssts.setText(list.get(position).getCourtroom());
		vh.time.setText(list.get(position).getUse_starttime());
		vh.cy.setText(list.get(position).getUse_time());
		// The listener is replaced on each bind so the captured final position matches the record
		// now shown.
		vh.call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// Prefixes getUse_id() with "tel:", e.g. "123" gives "tel:123"; the dialer opens
				// with the number ready but no call is placed.
				intent.setData(Uri.parse("tel:"+list.get(position).getUse_id()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Cache of one row's child views, filled once when the row is inflated.
	 */
	public final class ViewHolder {
		private TextView name;
		private TextView ssts;
		private TextView time;
		private TextView cy;
		private ImageView call;
	}
}
