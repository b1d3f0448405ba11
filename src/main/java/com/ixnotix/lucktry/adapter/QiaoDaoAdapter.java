/*
 * Lists QiaoDaoBean items as two row kinds: title rows (isTitle) that show a date heading, and
 * body rows that show an app icon, name and cost. getItemViewType and a view type count of 2 make
 * the ListView recycle each kind separately, so a converted view's tag always holds the holder for
 * its type. The bean's keepday value drives both kinds of row. On a title, 1 shows a fixed message
 * and any other value is formatted as a future date. On a body, any nonzero value dims the row.
 * setDataList swaps in a new list and refreshes the view.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.QiaoDaoBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.util.DealTools;

import java.util.List;

public class QiaoDaoAdapter extends BaseAdapter {
    private Context context;
    private List<QiaoDaoBean> dataList;
    private LayoutInflater inflater;


    public QiaoDaoAdapter(Context context, List<QiaoDaoBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never asks for an item from it.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return getBean(i);

    }

    @Override
    public int getItemViewType(int position) {
        // The ListView uses this value to pick a recycled view, so it must stay in the range 0 to
        // getViewTypeCount() - 1.
        return dataList.get(position).isTitle() ? TYPE_TITLE : TYPE_BODY;
    }

    private final int TYPE_TITLE = 0;
    private final int TYPE_BODY = 1;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public QiaoDaoBean getBean(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setDataList(List<QiaoDaoBean> dataList) {
        this.dataList = dataList;
        // Makes the ListView re-query the count and rebind its visible rows from the new list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        QiaoDaoBean bean = dataList.get(i);
        // keepday is read for both row kinds: it picks the heading text on titles and the opacity
        // on bodies.
        int role = bean.getKeepday();
        TitleHolder titleHolder = null;
        BodyHolder bodyHolder = null;
        if (view == null) {
            switch (type) {
                case TYPE_TITLE:
                    // Passing the parent with false applies its layout params without attaching
                    // the row, which the ListView does itself.
                    view = inflater.inflate(R.layout.adt_qiao_dao_title, viewGroup, false);
                    titleHolder = new TitleHolder(view);
                    view.setTag(titleHolder);
                    break;
                case TYPE_BODY:
                    view = inflater.inflate(R.layout.adt_qiao_dao_body, viewGroup, false);
                    bodyHolder = new BodyHolder(view);
                    view.setTag(bodyHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    titleHolder = (TitleHolder) view.getTag();
                    break;
                case TYPE_BODY:
                    bodyHolder = (BodyHolder) view.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_TITLE:
                // keepday 1 shows the fixed message. Any other value, for example 3, goes through
                // formatFutureDate(context, 3), and the result is inserted into the
                // qiao_dao_msg_date format.
                if (role == 1) {
                    titleHolder.dateView.setText(R.string.qiao_dao_msg);
                } else {
                    String result = DealTools.formatFutureDate(context, role);
                    titleHolder.dateView.setText(String.format(context.getString(R.string.qiao_dao_msg_date), result));
                }
                break;
            case TYPE_BODY:
                // A null icon clears the image so a recycled row does not keep another app's icon.
                if (bean.getIcon() != null) {
                    ImageLoader2.with(context).load(bean.getIcon()).into(bodyHolder.iconView).show();
                } else {
                    bodyHolder.iconView.setImageDrawable(null);
                }
                bodyHolder.appNameView.setText(bean.getAppname());
                // A non-null cost is passed to formatNumber as a one-element array; a null cost
                // shows the o_ string instead.
                if(bean.getCost() != null){
                    bodyHolder.costView.setText(DealTools.formatNumber(new String[]{bean.getCost()}));
                }else {
                    bodyHolder.costView.setText(R.string.o_);
                }

                // Both branches set alpha because a recycled body view may still carry the 0.5 set
                // for another row.
                if (role != 0) {
                    bodyHolder.bodyLayout.setAlpha(0.5f);
                } else {
                    bodyHolder.bodyLayout.setAlpha(1.0f);
                }
                break;
        }
        return view;
    }

    public class BodyHolder {
        private ImageView iconView;
        private TextView appNameView;
        private TextView costView;
        private LinearLayout bodyLayout;

        BodyHolder(View view) {
            this.iconView = (ImageView) view.findViewById(R.id.qiao_dao_iv_appIcon);
            this.appNameView = (TextView) view.findViewById(R.id.qiao_dao_tv_appName);
            this.costView = (TextView) view.findViewById(R.id.qiao_dao_tv_cost);
            this.bodyLayout = (LinearLayout) view.findViewById(R.id.qiao_dao_body);
        }
    }

    public class TitleHolder {
        private TextView dateView;

        TitleHolder(View view) {
            this.dateView = (TextView) view.findViewById(R.id.qiao_dao_tv_date);
        }
    }

}
