/*
 * Runs the egg-smashing screen. It loads the user's material count, hammer counts, reward lists
 * and rules from the server, lets the user smash a silver or gold egg for a money reward, and
 * merges materials into hammers. postJson wraps the submitHitGoldenEgg requests so that errors
 * become toasts and only successes reach the caller. Count responses are stored in three int
 * fields and then post MSG_UPDATE_COUNT to a Handler, which redraws all three labels together.
 * init() runs after ButterKnife.bind because the load callbacks write into bound views, and it
 * creates the handler and the lists before any request is sent.
 */
package com.ixnotix.lucktry.activity.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.HitGoldenEggRewardBean;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.DialogCancelListener;
import com.ixnotix.lucktry.listener.DialogClickListener;
import com.ixnotix.lucktry.listener.JsonResultCallback;
import com.ixnotix.lucktry.listener.JsonSuccessCallback;
import com.ixnotix.lucktry.e.task.TaskFactory;
import com.ixnotix.lucktry.util.DealTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HitGoldenEggActivity extends SuperActivity {

    /**
     * The egg and hammer kind passed to receivePrize, synthesize and mergeHammer, and on to the
     * server through postJson's fillBean argument.
     */
    private static final int TYPE_SILVER = 1, TYPE_GOLD = 2;
    @BindView(R.id.act_hitGoldenEgg_tv_materialNum)
    TextView tv_materialNum;
    @BindView(R.id.act_hitGoldenEgg_tv_silver_hammer_num)
    TextView tv_silver_hammer_num;
    @BindView(R.id.act_hitGoldenEgg_tv_gold_hammer_num)
    TextView tv_gold_hammer_num;
    @BindView(R.id.act_hitGoldenEgg_tv_prizes_list)
    TextView tv_prizes_list;
    @BindView(R.id.act_hitGoldenEgg_iv_silver_egg)
    ImageView iv_silver_egg;
    @BindView(R.id.act_hitGoldenEgg_iv_gold_egg)
    ImageView iv_gold_egg;
    /**
     * Both lists start empty in init() and are replaced whole when the award list arrives, so the
     * prize dialog shows empty lists if it is opened first.
     */
    private List<HitGoldenEggRewardBean> goldRewards, silverRewards;
    @BindView(R.id.act_hitGoldenEgg_ll_hit_silver_egg)
    LinearLayout ll_hit_silver_egg;
    @BindView(R.id.act_hitGoldenEgg_ll_hit_golden_egg)
    LinearLayout hit_golden_egg;
    @BindView(R.id.title_tv_name)
    TextView tv_title;
    @BindView(R.id.title_ll_back)
    LinearLayout ll_back;
    private static final int MSG_UPDATE_COUNT = 16;
    private WeakHandler handler;
    /**
     * The last values read from the server, or 0 until the first response. Only the handler's
     * MSG_UPDATE_COUNT case shows them, so any write here needs a message afterward to reach the
     * screen.
     */
    private int silverHammerCount = 0, goldHammerCount = 0, materialCount = 0;
    @BindView(R.id.act_hitGoldenEgg_tv_rules)
    TextView tv_rules;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hit_golden_egg);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Uses the same result code 16 as the title back button, so the caller sees one code
            // for both ways out. The key event still goes on to super.onKeyDown.
            setResult(16);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        tv_title.setText(R.string.title_hit_golden_egg);
        // The handler is created here on the main thread, so its messages run where views may be
        // touched. It must exist before the loads below, because their callbacks send messages to
        // it.
        handler = new WeakHandler(this);
        goldRewards = new ArrayList<>();
        silverRewards = new ArrayList<>();

        // Each load writes only its own fields or view, so the four requests do not depend on one
        // another's results.
        loadMaterialCount();
        loadRewardList();
        loadHammerCount();
        loadRules();
    }


    private void loadMaterialCount() {
        postJson(-1, "https://api.service.example/api/v2/prop/user/debris/number", new JsonSuccessCallback() {

            @Override
            public void onSuccess(JSONObject responseJson) throws JSONException {
                // Only the material count changes here, but the message redraws all three labels
                // from the current fields.
                materialCount = responseJson.getInt("number");
                Logger.d("testApp", "HitGoldenEggActivity(189) 砸金蛋材料数量:" + materialCount);
                handler.sendEmptyMessage(MSG_UPDATE_COUNT);
            }
        });
    }

    private void loadRewardList() {

        TaskFactory.create(this, 1)
                .url("https://api.service.example/api/v2/prop/award/list")
                .get(new JsonResultCallback() {

                    @Override
                    public void onSuccess(JSONObject responseJson) throws JSONException {
                        Gson gson = new Gson();
                        // The "data" value is read as a string and parsed again into an object
                        // that holds the "silver" and "gold" arrays. A missing key makes the
                        // getters throw JSONException.
                        JSONObject js_data = new JSONObject(responseJson.getString("data"));
                        JSONArray js_arr_silver = js_data.getJSONArray("silver");
                        silverRewards = gson.fromJson(js_arr_silver.toString(), new TypeToken<List<HitGoldenEggRewardBean>>() {
                        }.getType());
                        JSONArray js_arr_gold = js_data.getJSONArray("gold");
                        goldRewards = gson.fromJson(js_arr_gold.toString(), new TypeToken<List<HitGoldenEggRewardBean>>() {
                        }.getType());
                        // Only the gold list is sorted, ascending by getSort(). For sort values 5
                        // and 3, the comparator returns 5 - 3 = 2, so the entry with 3 comes
                        // first. The silver list keeps the server's order.
                        Collections.sort(goldRewards, new Comparator<HitGoldenEggRewardBean>() {
                            @Override
                            public int compare(HitGoldenEggRewardBean o1, HitGoldenEggRewardBean o2) {
                                return compareBySort(o1, o2);
                            }

                            public int compareBySort(HitGoldenEggRewardBean m1, HitGoldenEggRewardBean m2) {
                                return m1.getSort() - m2.getSort();
                            }
                        });
                        // Logs each gold sort value after sorting, which shows the final order.
                        for (HitGoldenEggRewardBean bean : goldRewards) {
                            Logger.d("testApp", "HitGoldenEggActivity(182) goldenEggList:"
                                    + bean.getSort());
                        }

                    }

                    @Override
                    public void onError(String error) {
                        DealTools.showShortToast(HitGoldenEggActivity.this, error);
                    }
                });

    }

    private void loadHammerCount() {
        postJson(-1, "https://api.service.example/api/v2/prop/user/number", new JsonSuccessCallback() {

            @Override
            public void onSuccess(JSONObject responseJson) throws JSONException {
                Logger.d("testApp", "HitGoldenEggActivity(233) 获得锤子数量:" + responseJson.toString());
                goldHammerCount = responseJson.getInt("gold");
                silverHammerCount = responseJson.getInt("silver");
                handler.sendEmptyMessage(MSG_UPDATE_COUNT);
            }
        });
    }

    private void loadRules() {
        TaskFactory.create(this, 1)
                .url("https://api.service.example/api/v2/prop/rules/1")
                .get(new JsonResultCallback() {

                    @Override
                    public void onSuccess(JSONObject responseJson) throws JSONException {
                        // Each rule string becomes a numbered line under a heading. For two rules
                        // A and B, the text is the heading, then "\n1.A", then "\n2.B".
                        JSONArray jsonArray = responseJson.getJSONArray("data");
                        StringBuilder sb = new StringBuilder();
                        sb.append("砸金蛋规则:");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String rule = jsonArray.getString(i);
                            sb.append("\n").append(i + 1).append(".").append(rule);
                        }
                        tv_rules.setText(sb.toString());
                    }

                    @Override
                    public void onError(String error) {
                        DealTools.showShortToast(HitGoldenEggActivity.this, error);
                    }
                });
    }

    /**
     * method is passed to fillBean(). The count loads pass -1, and receivePrize and mergeHammer pass
     * TYPE_SILVER or TYPE_GOLD. Errors only show a toast, and callback runs only on success.
     */
    private void postJson(final int method, String url, final JsonSuccessCallback callback) {
        // loadRewardList and loadRules call get(), but these requests go through fillBean(method)
        // and submitHitGoldenEgg instead. The inner callback adapts JsonSuccessCallback so that
        // callers handle only success.
        TaskFactory.create(this, 1)
                .url(url)
                .fillBean(method)
                .submitHitGoldenEgg(new JsonResultCallback() {

                    @Override
                    public void onSuccess(JSONObject responseJson) throws JSONException {
                        callback.onSuccess(responseJson);
                    }

                    @Override
                    public void onError(String error) {
                        DealTools.showShortToast(HitGoldenEggActivity.this, error);
                    }
                });
    }

    @OnClick({R.id.act_hitGoldenEgg_iv_silver_egg, R.id.act_hitGoldenEgg_iv_gold_egg, R.id
            .act_hitGoldenEgg_ll_hit_golden_egg, R.id.act_hitGoldenEgg_ll_hit_silver_egg, R.id
            .act_hitGoldenEgg_tv_prizes_list, R.id.title_ll_back})
    public void OnClick(View view) {
        // Egg taps and merge taps are gated by DealTools.isFastRepeatCall(), on top of the
        // binding's debouncing; the prize list and back button are not. The egg animation starts
        // as soon as the request is sent, without waiting for its result.
        switch (view.getId()) {
            case R.id.act_hitGoldenEgg_iv_silver_egg:
                if (!DealTools.isFastRepeatCall()) {
                    receivePrize(TYPE_SILVER);
                    YoYo.with(Techniques.Tada)
                            .playOn(iv_silver_egg);
                }
                break;
            case R.id.act_hitGoldenEgg_iv_gold_egg:
                if (!DealTools.isFastRepeatCall()) {
                    receivePrize(TYPE_GOLD);
                    YoYo.with(Techniques.Tada)
                            .playOn(iv_gold_egg);
                }
                break;
            case R.id.act_hitGoldenEgg_ll_hit_silver_egg:
                if (!DealTools.isFastRepeatCall()) {
                    synthesize(TYPE_SILVER);
                }
                break;
            case R.id.act_hitGoldenEgg_ll_hit_golden_egg:
                if (!DealTools.isFastRepeatCall()) {
                    synthesize(TYPE_GOLD);
                }
                break;
            case R.id.act_hitGoldenEgg_tv_prizes_list:
                showPrizesDialog();
                break;
            case R.id.title_ll_back:
                setResult(16);
                finish();
                break;
        }
    }

    private void showPrizesDialog() {

        new BaseDialog(this)
                .showGoldenEggPrizes(goldRewards, silverRewards)
                .show();
    }

    // Merging a hammer costs 20 materials for silver and 100 for gold
    private void synthesize(final int type) {
        // The cost and hammer title default to 0 and an empty string. Only TYPE_SILVER and
        // TYPE_GOLD set them, and these are the only values OnClick passes.
        int HammerTips = 0;
        String title = "";
        switch (type) {
            case TYPE_SILVER:
                HammerTips = 20;
                title = "银棒槌";
                break;
            case TYPE_GOLD:
                HammerTips = 100;
                title = "金棒槌";
                break;
        }
        final int singleTipNum = HammerTips;
        // The check uses the locally held materialCount, not a fresh server value. With 35
        // materials, silver (20) opens the confirm dialog and gold (100) opens the failure dialog.
        if (materialCount >= singleTipNum) {

            new BaseDialog(this)
                    .showTwoButtons("确定使用" + singleTipNum + "个棒槌材料合成" + title + "吗?", "合成", "点错了",
                            new DialogCancelListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // Confirming sends the merge request. The dialog closes right
                                    // away, before the response arrives; a successful response
                                    // then refreshes the counts.
                                    mergeHammer(type);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                    .show();

        } else {
            new BaseDialog(this).showTwoButtons("合成失败，去做任务赚材料吧!", "马上去", "再看看",
                    new DialogCancelListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            dialog.dismiss();

                            // The failure dialog's confirm button opens MissionActivity with extra
                            // "type" set to 70 for gold or 65 for silver.
                            if (type == TYPE_GOLD) {
                                startActivity(new Intent(HitGoldenEggActivity.this, MissionActivity.class).putExtra("type", 70));
                            } else if (type == TYPE_SILVER) {
                                startActivity(new Intent(HitGoldenEggActivity.this, MissionActivity.class).putExtra("type", 65));
                            }
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        }
    }

    private void receivePrize(final int method) {

        postJson(method, "https://api.service.example/api/v2/prop/user/acp/prize", new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject responseJson) throws JSONException {
                Logger.d("testApp", "HitGoldenEggActivity(233) 用户领取奖励API:" + responseJson
                        .toString());
                // The money value is read as a double and turned into a string for
                // DealTools.formatNumber; for example, 1.5 is passed as "1.5".
                double reward = responseJson.getDouble("money");
                String rewardStr = DealTools.formatNumber(String.valueOf(reward));
                new BaseDialog(HitGoldenEggActivity.this)
                        .showHitEggReward("恭喜，砸蛋获得", "收入钱袋", rewardStr, new DialogClickListener() {
                            @Override
                            public void onClickEvent(BaseDialog dialog) {
                                // Only the hammer counts are reloaded, and only when the user taps
                                // the reward dialog's button, so the hammer label shows the old
                                // count until then.
                                loadHammerCount();
                                dialog.dismiss();
                            }
                        })
                        .show();

            }
        });
    }

    private void mergeHammer(final int type) {
        postJson(type, "https://api.service.example/api/v2/prop/user/debris/get", new JsonSuccessCallback() {
            @Override
            public void onSuccess(JSONObject responseJson) throws JSONException {
                DealTools.showShortToast(HitGoldenEggActivity.this, "合成成功，快去砸蛋领奖吧!");
                // A merge changes both materials and hammers, so both counts are reloaded, and
                // each reply posts its own MSG_UPDATE_COUNT.
                loadMaterialCount();
                loadHammerCount();
            }
        });
    }

    /**
     * An inner, non-static class: it reads the activity's count fields and labels directly. It
     * runs the update only while the weak reference still returns an activity.
     */
    private class WeakHandler extends Handler {

        WeakReference<Activity> activityRef;

        WeakHandler(Activity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_UPDATE_COUNT:
                        // Each label's format string takes one int. The three fields are read when
                        // the message is handled, so a message redraws whatever values are current
                        // at that moment.
                        tv_silver_hammer_num.setText(String.format(getString(R.string.silver_hammer_num), silverHammerCount));
                        tv_gold_hammer_num.setText(String.format(getString(R.string.gold_hammer_num), goldHammerCount));
                        tv_materialNum.setText(String.format(getString(R.string.current_material), materialCount));
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
