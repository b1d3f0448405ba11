/*
 * Fetches the apprentice list for the account id saved in shared preferences and shows it through
 * a ShouTuAdapter. onCreateView binds the views, sets loadPending and calls lazyLoad, which sends
 * the request only while that flag is set. A reply with status 1 is parsed with Gson, handed to
 * the adapter and clears the flag. Any other status goes to DealTools.showErrorCodeToast.
 */
package com.ixnotix.lucktry.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.ShouTuAdapter;
import com.ixnotix.lucktry.bean.ShouTuBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprenticeFragment extends BaseFragment {

    private Gson gson;
    private HttpManager httpClient;
    private ShouTuAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout blankLayout;
    private List<ShouTuBean> list;
    private final String tag = getClass().getName();
    /**
     * True from onCreateView until a status-1 reply with a data field is parsed, so lazyLoad stops
     * requesting once a load has succeeded.
     */
    private boolean loadPending = false;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_tudi_list,container,false);

        initView(rootView);
        // Must be set before lazyLoad, because the flag starts false and the first load would
        // otherwise be skipped.
        loadPending = true;
        lazyLoad();

        return rootView;
    }

    private void initView(View rootView) {
        ListView listView = (ListView) rootView.findViewById(R.id.tudi_lv);
        progressBar = (ProgressBar) rootView.findViewById(R.id.tudi_pb_wait);
        blankLayout = (LinearLayout) rootView.findViewById(R.id.tudi_ll_blank);

        httpClient= HttpManager.getInstance();
        gson = new Gson();
        list = new ArrayList<>();
        adapter = new ShouTuAdapter(getActivity(),list);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void lazyLoad() {
        //该变量在onCreateView()中置为true，加载成功后置为false
        if(loadPending){
            loadApprentices();
        }
    }

    private void loadApprentices() {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences prefs = getActivity().getSharedPreferences("lucktry_app",Context.MODE_PRIVATE);
        // getLong returns 0 when nothing is saved, so the request goes to .../apprentice/0; a
        // saved id of 42 gives .../apprentice/42.
        Long accountId = prefs.getLong("app_id", 0);
        httpClient.get2(getActivity(), "https://api.mission-hub.example/api/get/apprentice/" + accountId, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request e, IOException e1) {
                progressBar.setVisibility(View.GONE);
                // Hides the bar and calls loadApprentices again, which shows it and repeats the
                // same request with no delay.
                loadApprentices();
            }

            @Override
            public void onSuccess(String response) {
                Logger.e(tag,response);
                progressBar.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");

                    switch (status) {
                        case 1:
                            // getString throws JSONException when data is absent, which lands in
                            // the catch below, so this branch runs whenever the key exists.
                            if(jsonObject.getString("data") != null) {
                                loadPending = false;
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Replaces the field with the parsed list, so the size checks
                                // below see the new rows.
                                list = gson.fromJson(jsonArray.toString(), new TypeToken<List<ShouTuBean>>() {
                                }.getType());
                                adapter.setShouTus(list);
                                blankLayout.setVisibility(View.GONE);
                            }

                            // Runs after the branch above, so a data array of [] empties the list
                            // and shows the blank layout.
                            if(list.size() == 0) blankLayout.setVisibility(View.VISIBLE);
                            break;
                        default:
                            DealTools.showErrorCodeToast(getActivity(), status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a parse error the blank layout appears only if no earlier load filled
                    // the list.
                    if (list.size() == 0) blankLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
