/*
 * Binds a list of JUDGE_CASE records to rows of the sec_item layout, filling text views from each
 * record and its nested court case, and gives every row a dial button. getCount tells the list
 * view how many rows to ask for. getView inflates a row only when no recycled view is supplied,
 * caches its child views in a ViewHolder stored as the view's tag, and on every call rewrites all
 * texts and the click listener for the current position.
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

public class SecAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JUDGE_CASE> list;
    private User users;

    public SecAdapter(Context context, ArrayList<JUDGE_CASE> list, User users) {
        super();
        this.context = context;
        this.list = list;
        this.users = users;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size, so the list must not be null or this
        // throws.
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
        // Only a fresh row is inflated and searched with findViewById; a recycled convertView
        // already carries its holder in the tag, which saves the lookups while scrolling.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.sec_item, null);
            vh.title = convertView.findViewById(R.id.sec_item_ajname);
            vh.ssts = convertView.findViewById(R.id.sec_item_tsname);
            vh.cbr = convertView.findViewById(R.id.sec_item_tsnames);
            vh.fgname = convertView.findViewById(R.id.sec_item_fgname);
            vh.susong = convertView.findViewById(R.id.sec_item_susong);
            vh.time = convertView.findViewById(R.id.sec_item_time);
            vh.date = convertView.findViewById(R.id.sec_item_date);
            vh.iphone = convertView.findViewById(R.id.sec_item_call);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every field is set again on each call because a recycled row still shows the previous
        // record's text; getCourt_case() must return non-null or these lines throw.
        vh.title.setText(list.get(position).getCourt_case().getAh());
        vh.ssts.setText(list.get(position).getCourtroom());
        vh.cbr.setText(list.get(position).getCourt_case().getCbr());
        vh.fgname.setText(list.get(position).getUse_name());
        vh.time.setText(list.get(position).getUse_time());
        vh.date.setText(list.get(position).getUse_starttime());
        // Joins the two parties of the case into one line, e.g. getYg() "A" and getBg() "B" give
        // "A 诉 B".
        vh.susong.setText(list.get(position).getCourt_case().getYg() + " 诉 " + list.get(position).getCourt_case().getBg());
        // A new listener replaces the old one on each bind, so a recycled row dials the record now
        // at its position, which the final parameter lets the anonymous class capture.
        vh.iphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The getUse_id() value is used as the number, e.g. "123" becomes "tel:123";
                // ACTION_DIAL opens the dialer with it filled in rather than placing the call.
                intent.setData(Uri.parse("tel:" + list.get(position).getUse_id()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views, found once at inflation; its private fields are reachable from
     * the adapter because it is an inner class.
     */
    public final class ViewHolder {
        private TextView title;
        private TextView ssts;
        private TextView cbr;
        private TextView fgname;
        private TextView susong;
        private TextView time;
        private TextView date;
        private ImageView iphone;
    }
}
