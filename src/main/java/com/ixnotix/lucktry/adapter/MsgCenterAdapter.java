/*
 * Lists message center entries in a ListView, each row showing a title, a creation time and the
 * content. Rows are inflated once, their TextViews are stored in a holder set as the view's tag,
 * and they are reused when recycled. setMessages swaps the list and refreshes the view.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.MsgCenterBean;

import java.util.List;

public class MsgCenterAdapter extends BaseAdapter{

    private Context                 context;
    private List<MsgCenterBean> messages;

    public MsgCenterAdapter(Context context, List<MsgCenterBean> messages) {
        this.context  = context;
        this.messages = messages;
    }

    /**
     * The adapter keeps the list reference it is given; changes made to that list appear only
     * after notifyDataSetChanged.
     */
    public void setMessages(List<MsgCenterBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list passed to the constructor or to setMessages has to be non-null, because its
        // size is read directly.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MsgCenterBean getMessage(int position){
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MsgCenterBean message = getMessage(position);

        MsgCenterHolder holder = null;

        if (null == convertView) {

            holder = new MsgCenterHolder();
            // Inflating with a null parent means the layout params set on the XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_msg_center_list, null);
            holder.title   =(TextView) convertView.findViewById(R.id.msg_center_list_tvTitle);
            holder.time    =(TextView) convertView.findViewById(R.id.msg_center_list_tvTime);
            holder.content =(TextView) convertView.findViewById(R.id.msg_center_list_tvContent);
            convertView.setTag(holder);

        }else{
            holder = (MsgCenterHolder) convertView.getTag();
        }

        holder.title.setText(message.getTitle());
        holder.time.setText(message.getCreatetime());
        // The bean's getContext supplies the message body.
        holder.content.setText(message.getContext());

        return convertView;
    }

    /**
     * Keeps the three TextViews of one row.
     */
    class MsgCenterHolder{
        TextView title;
        TextView time;
        TextView content;
    }

}
