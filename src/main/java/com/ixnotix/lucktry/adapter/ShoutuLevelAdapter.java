/*
 * Renders a ladder of ShoutuLevelBean rows in three fixed layouts chosen purely by position. Row 0
 * uses the first layout with level and privilege text. Row 1 uses a second layout that is inflated
 * but never filled from its bean. Every later row uses the full layout with title, claim button
 * and progress bar. Declaring three view types makes the list recycle a row only into one of the
 * same type, which is what lets getView cast the stored tag to the matching holder; claim clicks
 * reach the ItemClickListener given at construction, with the row position.
 */
package com.ixnotix.lucktry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.ShoutuLevelBean;
import com.ixnotix.lucktry.listener.ItemClickListener;

import java.util.List;

/**
 * 收徒等级
 */

public class ShoutuLevelAdapter extends BaseAdapter {

    private List<ShoutuLevelBean> levels;
    private ItemClickListener listener;
    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    private LayoutInflater inflater;

    public ShoutuLevelAdapter(Context context, List<ShoutuLevelBean> levels, ItemClickListener listener) {
        this.levels = levels;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list; row types still follow position, so the first two entries of any
     * new list get the special layouts.
     */
    public void setLevels(List<ShoutuLevelBean> levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return getLevelAt(position);
    }

    public ShoutuLevelBean getLevelAt(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever setLevels replaces the list.
        return position;
    }

    //type
    private final int TYPE_LEVEL1 = 0;
    private final int TYPE_LEVEL2 = 1;
    private final int TYPE_LEVEL3 = 2;

    /**
     * Type depends only on position, never on the bean: with five rows the types are 0, 1, 2, 2,
     * 2. Values run from 0 to getViewTypeCount() - 1, as the adapter contract requires.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        switch (position) {
            case 0:
                type = TYPE_LEVEL1;
                break;
            case 1:
                type = TYPE_LEVEL2;
                break;
            default:
                type = TYPE_LEVEL3;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only the holder for this row's type gets set; the other stays null and is not read,
        // because the bind switch below has no branch for level-2 rows.
        LevelBasicHolder basicHolder = null;
        LevelFullHolder fullHolder = null;
        if (convertView == null) {
            switch (type) {
                case TYPE_LEVEL1:
                    convertView = inflater.inflate(R.layout.adt_shoutu_level_1, null);
                    basicHolder = new LevelBasicHolder(convertView);
                    convertView.setTag(basicHolder);
                    break;
                case TYPE_LEVEL2:
                    convertView = inflater.inflate(R.layout.adt_shoutu_level_2, null);
                    // Level-2 rows get no holder and no tag, and nothing is bound to them later.
                    break;
                case TYPE_LEVEL3:
                    convertView = inflater.inflate(R.layout.adt_shoutu_level_3, null);
                    fullHolder = new LevelFullHolder(convertView);
                    convertView.setTag(fullHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_LEVEL1:
                    basicHolder = (LevelBasicHolder) convertView.getTag();
                    break;
                case TYPE_LEVEL3:
                    fullHolder = (LevelFullHolder) convertView.getTag();
                    break;
            }
        }

        ShoutuLevelBean bean = getLevelAt(position);
        switch (type) {
            case TYPE_LEVEL1:
                // The two-field layout shows only the level and privilege.
                basicHolder.level.setText(bean.getLevel());
                basicHolder.privilege.setText(bean.getPrivilege());

                break;
            case TYPE_LEVEL3:
                fullHolder.level.setText(bean.getLevel());
                fullHolder.privilege.setText(bean.getPrivilege());
                fullHolder.title.setText(bean.getTitle());

                // The blank text appears only under the last row of the list.
                if (position == levels.size() - 1) fullHolder.blankText.setVisibility(View.VISIBLE);
                else fullHolder.blankText.setVisibility(View.GONE);

                // The click listener is cleared first so a recycled row that was claimable doesn't
                // keep its old handler; only status 1 sets a new one.
                fullHolder.getLayout.setOnClickListener(null);
                // Statuses other than -1, 0 and 1 change none of icon, background or label, so a
                // recycled row keeps its previous look.
                switch (bean.getStatus()) {
                    case -1://已领取
                        fullHolder.icon.setVisibility(View.GONE);
                        fullHolder.getLayout.setBackgroundResource(R.drawable.btn_grey_left);
                        fullHolder.getLabel.setText("已领取");
                        break;
                    case 1://可领取
                        fullHolder.icon.setVisibility(View.VISIBLE);
                        fullHolder.getLabel.setText(bean.getPrice());
                        fullHolder.getLayout.setBackgroundResource(R.drawable.btn_red_left);
                        fullHolder.getLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports the bound row's position, which getLevelAt turns back
                                // into the bean.
                                listener.onItemClick(v, position);
                            }
                        });
                        break;
                    case 0://灰色
                        fullHolder.icon.setVisibility(View.VISIBLE);
                        fullHolder.getLayout.setBackgroundResource(R.drawable.btn_grey_left);
                        fullHolder.getLabel.setText(bean.getPrice());
                        break;
                }
                // A negative progress hides the progress area. Otherwise the max is set before the
                // progress, since ProgressBar clamps progress to its current max: with progress 3
                // and all 10 the text reads 3 and /10 and the bar fills 30%.
                int progress = bean.getProgress();
                if (progress >= 0) {
                    fullHolder.scheduleLayout.setVisibility(View.VISIBLE);
                    fullHolder.currentProgress.setText(String.valueOf(progress));
                    fullHolder.totalProgress.setText("/" + bean.getAll());
                    fullHolder.progressBar.setMax(bean.getAll());
                    fullHolder.progressBar.setProgress(progress);
                } else {
                    fullHolder.scheduleLayout.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    /**
     * Views of the first layout; both layouts use the same ids for the level and privilege text.
     */
    class LevelBasicHolder {
        TextView level;
        TextView privilege;

        LevelBasicHolder(View convertView) {
            level = convertView.findViewById(R.id.shoutu_tv_level);
            privilege = convertView.findViewById(R.id.shoutu_level_tv_privilege);
        }
    }

    /**
     * Views of the full layout, looked up once per inflated row and reused through the view tag.
     */
    class LevelFullHolder {
        TextView level;
        TextView privilege;
        TextView title;
        TextView currentProgress;
        TextView totalProgress;
        TextView getLabel;
        TextView blankText;
        ProgressBar progressBar;
        LinearLayout scheduleLayout;
        LinearLayout getLayout;
        ImageView icon;

        LevelFullHolder(View convertView) {
            level = convertView.findViewById(R.id.shoutu_tv_level);
            privilege = convertView.findViewById(R.id.shoutu_level_tv_privilege);
            title = convertView.findViewById(R.id.shoutu_level_tv_title);
            currentProgress = convertView.findViewById(R.id.shoutu_level_tv_1);
            totalProgress = convertView.findViewById(R.id.shoutu_level_tv_2);
            getLabel = convertView.findViewById(R.id.shoutu_level_tv_get);
            blankText = convertView.findViewById(R.id.shoutu_level_tv_blank);
            getLayout = convertView.findViewById(R.id.shoutu_level_ll_get);
            scheduleLayout = convertView.findViewById(R.id.shoutu_level_ll_schedule);
            progressBar = convertView.findViewById(R.id.shoutu_level_pb_schedule);
            icon = convertView.findViewById(R.id.shoutu_level_iv_icon);
        }
    }
}
