/*
 * Shows an activity's introduction text and a local picture as page 0 of a testViewPager.
 * onCreateView binds the views, sets up preferences and the picture, marks the view as created and
 * calls lazyLoad. lazyLoad fetches the text only when BaseFragment's visibleToUser flag is also
 * set. loadIntroduce posts signed parameters to the server, fills the text views from the parsed
 * IntroduceBean and wires the button to finish the host activity with result code 17. After
 * layout, the height of the introduction block is saved under FRAG_HEIGHT.
 */
package com.ixnotix.lucktry.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.mission.ActActivity;
import com.ixnotix.lucktry.bean.IntroduceBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.testViewPager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint check on the constructor that takes a pager; fragments built by
 * the no-argument constructor or newInstance have a null viewPager.
 */
@SuppressLint("ValidFragment")
public class ActDetailFragment extends BaseFragment {
    /**
     * Found with findViewById in onCreateView rather than bound by ButterKnife.
     */
    private LinearLayout llIntroduce;
    private final String tag = "testLucktry";
    @BindView(R.id.tv_act_timeDetail)
    TextView tvActTime;
    @BindView(R.id.tv_act_introduce)
    TextView tvActIntroduce;
    @BindView(R.id.tv_act_introduceDetail)
    TextView tvActIntroDetail;
    @BindView(R.id.tv_act_rule)
    TextView tvActRule;
    @BindView(R.id.tv_act_ruleDetail)
    TextView tvActRuleDetail;
    @BindView(R.id.tv_act_name)
    TextView tvActName;
    @BindView(R.id.tv_act_nameDetail)
    TextView tvActNameDetail;
    @BindView(R.id.btn_GoGetTudi)
    Button btGetShoutu;
    @BindView(R.id.iv_picAct)
    ImageView ivPicAct;
    IntroduceBean introduce;
    private PreferenceStore prefs;
    private Gson gson;
    /**
     * Set once the views are bound, so an earlier call to lazyLoad never touches unbound views.
     */
    private boolean viewCreated = false;
    testViewPager viewPager;
    private Handler handler = new Handler();

    public ActDetailFragment(testViewPager pager) {
        viewPager = pager;
    }


    /**
     * Uses the no-argument constructor, so viewPager stays null and the pager registration in
     * onCreateView is skipped.
     */
    public static ActDetailFragment newInstance(boolean visibleToUser) {
        ActDetailFragment fragment = new ActDetailFragment();
        fragment.visibleToUser = visibleToUser;
        return fragment;
    }

    public ActDetailFragment() {
        // Required empty public constructor
    }

    @Override
    protected void lazyLoad() {
        // Both flags are needed: a visible fragment without views yet, or built views that are
        // hidden, loads nothing.
        if (viewCreated && super.visibleToUser) {
            loadIntroduce();
        }
    }

    @Override
    protected void onHide() {

    }

    @Override
    protected void onShow() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_act_introduce, container, false);
        ButterKnife.bind(this, v);
        initViews();
        viewCreated = true;
        // Called after viewCreated is set, so a fragment that is already visible starts its
        // request here.
        lazyLoad();
        llIntroduce = (LinearLayout) v.findViewById(R.id.ll_introduce_new);
        // Posting defers the read until the view has been laid out; read directly here, getHeight
        // would return 0. The height is stored and also sent as the message code to handler.
        llIntroduce.post(new Runnable() {
            @Override
            public void run() {
                prefs.putInt("FRAG_HEIGHT", llIntroduce.getHeight());
                handler.sendEmptyMessage(llIntroduce.getHeight());
            }
        });
        if (viewPager != null) {
            viewPager.setObjectForPosition(v, 0);
        }
        return v;
    }

    private void initViews() {
        // Created before onCreateView posts the height runnable, which writes to it.
        prefs = new PreferenceStore(getActivity());
        loadImage(ivPicAct, DealTools.shareImageNames[8]);
        gson = new Gson();

    }

    private void loadImage(ImageView iv, String fileName) {
        // Builds the path from the external storage root; for example, a name a.png gives
        // <root>/lucktry/img/a.png.
        String path = Environment.getExternalStorageDirectory() + "/lucktry/img/" + fileName;
        ImageLoader2.with(getActivity())
                .load(new File(path))
                .into(iv)
                .display();
    }

    private void loadIntroduce() {

        introduce = new IntroduceBean();
        // No extra fields are signed; a null result skips the request entirely, and the first two
        // entries become postWithAuth's last two arguments.
        List<String> params = DealTools.buildSignedParams(getActivity(), new String[0]);
        if (params != null) {
            HttpManager.getInstance().postWithAuth(getActivity(), "https://api.prizeapp.example/api/activity/introduction", new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Retries at once on every failure, with no limit.
                    loadIntroduce();
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    Logger.e(tag, "result :" + result);
                    // The screen was left (or rebuilt) before the answer came.
                    if (getActivity() == null) return;
                    JSONObject resultObj = new JSONObject(result);
                    int status = resultObj.getInt("status");
                    switch (status) {
                        case 1:
                            String data = resultObj.getString("data");
                            // The break sits inside this if, so a status-1 reply whose data is
                            // null falls through to the default branch and shows the error toast.
                            if (data != null) {
                                JSONObject obj = resultObj.getJSONObject("data");
                                introduce = gson.fromJson(obj.toString(), IntroduceBean.class);
                                tvActTime.setText(introduce.getTime());
                                tvActIntroduce.setText(introduce.getTitle1());
                                // Turns the two-character sequence backslash-n in the server text
                                // into real line breaks.
                                String context1 = introduce.getContext1().replace("\\n", "\n");
                                tvActIntroDetail.setText(context1);
                                tvActRule.setText(introduce.getTitle2());
                                String context2 = introduce.getContext2().replace("\\n", "\n");
                                tvActRuleDetail.setText(context2);
                                tvActName.setText(introduce.getTitle3());
                                String context3 = introduce.getContext3().replace("\\n", "\n");
                                tvActNameDetail.setText(context3);
                                Intent intentGetShoutu = new Intent(getActivity(), ActActivity.class);
                                intentGetShoutu.putExtra("data", introduce.toString());
                                btGetShoutu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().setResult(17);
                                        getActivity().finish();
                                    }
                                });
                                break;
                            }
                        default:
                            DealTools.showErrorCodeToast(getActivity(), status);
                            break;
                    }
                }
            }, params.get(0), params.get(1));


        }
    }
}
