/*
 * Binds ArticleBean items to article rows, each showing a title, an image loaded through
 * ImageLoader2 and a fixed status label. getView reuses a recycled row when one is given and
 * reaches its views through the ArticleHolder kept in the view tag. The constructor's list is used
 * as given and there is no setter, so changes to it need notifyDataSetChanged called from outside.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.ArticleBean;
import com.ixnotix.lucktry.helper.ImageLoader2;

import java.util.List;

/**
 * 文章分享赚钱
 */
public class ArticleAdapter extends BaseAdapter {

    private Context context;
    private List<ArticleBean> articles;


    public ArticleAdapter(Context context, List<ArticleBean> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adt_read_money_sharing_item, null);
            holder = new ArticleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ArticleHolder) convertView.getTag();
        }
        ArticleBean bean = articles.get(position);
        holder.title.setText(bean.getTitle());
        // A load is started on every bind, recycled rows included, pointing the row's image view
        // at the current article's image.
        ImageLoader2.with(context)
                .load(bean.getImg())
                .into(holder.image)
                .start();
        // Every row gets this same label, whatever the article holds.
        holder.status.setText("再分享");
        return convertView;
    }


    private class ArticleHolder {
        private TextView title;
        private TextView status;
        private ImageView image;

        /**
         * Looks up the three row views once, when the row is first inflated.
         */
        ArticleHolder(View view) {
            title = view.findViewById(R.id.sharing_tv_readMoneyTitle);
            status = view.findViewById(R.id.sharing_readMoney_tv_status);
            image = view.findViewById(R.id.sharing_iv_readMoneyImg);
        }
    }
}
