/*
 * A prize-claim form. It shows the goods picture, name and per-unit points passed in as extras,
 * and lets the user pick a quantity limited by the "amount" extra (stock). The total-points label
 * always shows quantity times unit points; the typing watcher and the plus and minus buttons all
 * rewrite it. On submit, the phone and required fields are checked, a UserAlipayBean is built, and
 * it is posted as JSON with a signature over the stored user id. Status 1 returns result 69 and
 * closes the screen.
 */
package com.ixnotix.lucktry.activity.mission;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.UserAlipayBean;
import com.ixnotix.lucktry.util.Md5Signer;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.helper.ImageUtils;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名称：ActAlipayListActivity
 * 功能描述：支付宝信息填写页面
 */
public class ActAlipayListActivity extends SuperActivity {
	private EditText nameEdit;//姓名
	private EditText phoneEdit;//联系电话
	private EditText alipayEdit;//支付宝填写信息
	private ImageView plusButton;//加号按钮
	private ImageView minusButton;//减号按钮
	private EditText countEdit;//数量编辑框
	private ImageView goodsImage;//商品图片
	private TextView goodsName;//商品名称
	private TextView scoreText;//兑换积分
	private ToastCommon toast;
	private PreferenceStore helper;
	private Gson gson;
	/**
	 * Holds "app_id" (the user id, default 0) and "public_key" (the signing key, default empty),
	 * both read on submit.
	 */
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orderlist_money);
		// Needed even though the fields use findViewById: it wires the @OnClick method for the
		// goods image and the submit button.
		ButterKnife.bind(this);
		initViews();
		initData();
	}

	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.et_Name);
		phoneEdit = (EditText) findViewById(R.id.et_Phone);
		alipayEdit = (EditText) findViewById(R.id.et_myAlipay);
		goodsImage = (ImageView) findViewById(R.id.iv_imgGoods);
		goodsName = (TextView) findViewById(R.id.tv_goodName);
		scoreText = (TextView) findViewById(R.id.tv_second_account);
		countEdit = (EditText) findViewById(R.id.tv_accountNum);
		TextView tvTitleName = (TextView) findViewById(R.id.title_tv_name);
		minusButton = (ImageView) findViewById(R.id.iv_jianhao);
		plusButton = (ImageView) findViewById(R.id.iv_jiahao);
		LinearLayout titleBack = (LinearLayout) findViewById(R.id.title_ll_back);

		toast = ToastCommon.createToastConfig();
		helper = new PreferenceStore(this);
		gson = new Gson();
		prefs = getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);


		tvTitleName.setText("领奖信息");

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		Intent intent = this.getIntent();

		String imgUrl = intent.getStringExtra("imgGoods");//商品图片
		// TextUtils.isEmpty also covers a missing extra, so without a URL the image view keeps its
		// layout content.
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoader2.with(this)
					.load(imgUrl)
					.into(goodsImage)
					.start();
		}
		final String nameGoods = intent.getStringExtra("nameGoods");//商品名称
		// Both amount and score stay strings and are parsed on every use. A missing or non-numeric
		// extra makes those parses throw.
		final String amount = intent.getStringExtra("amount");//商品数量
		goodsName.setText(nameGoods);
		final String score = intent.getStringExtra("score"); // 单个积分
		scoreText.setText(score);  // 总积分
		countEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				countEdit.clearFocus();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				countEdit.clearFocus();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that is not an integer, such as an empty field, counts as 0 in the steps
				// below.
				int number = 0;
				try {
					number = Integer.parseInt(countEdit.getText().toString().trim());
				} catch (NumberFormatException e) {
				}
				// Clamps to stock. With amount "5" and "8" typed, it shows the toast, sets the
				// text to "5" and uses 5. setText runs this watcher again with "5", which then
				// passes unchanged.
				if (number > Integer.parseInt(amount)) {
					toast.ToastShowText(ActAlipayListActivity.this, R.layout.toast_task_msg_small, 0, "最大数量为" + amount + ",请输入不大于" + amount + "的份数呦~");
					countEdit.setText(amount);
					number = Integer.parseInt(amount);
				}

				if (TextUtils.equals("", s.toString())) {
					toast.ToastShowText(ActAlipayListActivity.this, R.layout.toast_task_msg_small, 0, "兑换份数不能为空");
					// Writing "0" re-enters the watcher, which then computes a total of 0.
					countEdit.setText("0");
				}
				// For example, 3 units at score "20" show 60.
				String totalScore = String.valueOf(number * Integer.parseInt(score));
				scoreText.setText(totalScore);
			}
		});

		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Increments only while count is below stock. With stock 3 and count 2, the new
				// count is 3, the total shows 3 × score and the max-reached toast appears.
				// Non-numeric text makes this parse throw.
				int count = Integer.parseInt(String.valueOf(countEdit.getText()));

				int storeNumber = Integer.parseInt(amount);// 库存数量
				if (count >= 0 && count < storeNumber) {
					count++;
				}
				int totalScore = Integer.parseInt(score) * count;
				scoreText.setText(String.valueOf(totalScore));
				if (count == storeNumber) {//当到达最大数时,弹出提示。
					toast.ToastShowText(ActAlipayListActivity.this, R.layout.toast_task_msg_small, 0, "已达到最大数量");
					count = storeNumber;
				}

				countEdit.setText(String.valueOf(count));
			}
		});

		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = Integer.parseInt(String.valueOf(countEdit.getText()));

				int maxNumber = Integer.parseInt(amount);// 库存数量
				// Never steps below 1. A count of 1, or one above stock, is left as it is and only
				// the total is refreshed.
				if (count > 1 && count <= maxNumber) { //当数量大于1且不超过最大数
					count--;//减少数量
				}

				int totalScore = Integer.parseInt(score) * count;
				scoreText.setText(String.valueOf(totalScore));

				countEdit.setText(String.valueOf(count));
			}
		});
		// curScore holds the parsed quantity field and curPrice the unit score written just above.
		// Their product is the starting total shown.
		int curScore = Integer.parseInt(countEdit.getText().toString());
		int curPrice = Integer.parseInt(scoreText.getText().toString());
		scoreText.setText(String.valueOf(curScore * curPrice));//总兑换积分

	}

	@OnClick({R.id.iv_imgGoods, R.id.btn_getAliGoods})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_imgGoods:
				ImageUtils.showImageDialog(this, getIntent());
				break;
			// Only this button submits; the image click opens a dialog built from this screen's
			// intent.
			case R.id.btn_getAliGoods:
				submitExchange();
				break;
		}
	}


	private void submitExchange() {

		String realname = nameEdit.getText().toString();
		String phoneNumber = phoneEdit.getText().toString();

		Long userId = prefs.getLong("app_id", 0);
		String name = goodsName.getText().toString();
		String alipayNumber = alipayEdit.getText().toString();
		// The total-points label, not the unit score, becomes the bean's score.
		int score = Integer.parseInt(scoreText.getText().toString());
		// Parsed as a Byte, so a quantity outside -128 to 127 throws NumberFormatException here.
		Byte amount = Byte.parseByte(countEdit.getText().toString());
		// A missing or non-numeric "goodsid" extra throws here, before any check runs.
		int goodId = Integer.parseInt(getIntent().getStringExtra("goodsid"));

		// The phone format is checked first, so an empty phone field reports the phone message,
		// not the missing-info one.
		if (!DealTools.isPhoneNumber(phoneNumber)) {
			Toast.makeText(this, R.string.input_right_phone, Toast.LENGTH_SHORT).show();
		} else if (realname.equals("") || phoneNumber.equals("") || userId.equals("")|| name.equals("") || alipayNumber.equals("")) {
			Toast.makeText(this, R.string.null_info, Toast.LENGTH_SHORT).show();
		} else {
			exchangeBean = new UserAlipayBean();
			// The Alipay account entered by the user is carried in the bean's address field.
			exchangeBean.setAmount(amount)
					.setScore(score)
					.setRealname(realname)
					.setPhone(phoneNumber)
					.setGoodsid(goodId)
					.setAddress(alipayNumber)
					.setUserid(userId);
			requestPrize();
		}
	}

	/**
	 * Set by submitExchange and read by requestPrize, so a resent request posts the same bean.
	 */
	UserAlipayBean exchangeBean;

	/**
	 * Signs only the user id with the stored key and posts the bean's JSON as the body. A failure
	 * calls this method again, re-reading both preferences and rebuilding the signature.
	 */
	private void requestPrize() {
		try {
			Md5Signer signer = Md5Signer.getInstance();
			Long userId = prefs.getLong("app_id", 0);
			String SECRET_KEY = prefs.getString("public_key", "");
			String signature = signer.buildSignatureFromVarargs(SECRET_KEY, String.valueOf(userId));

			String json = gson.toJson(exchangeBean);
			HttpManager.getInstance().postWithAuth(this, "https://api.prizeapp.example/api/activity/getprize", new HttpManager.ResultCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					requestPrize();
				}

				@Override
				public void onSuccess(String result) throws JSONException {
					Logger.d("testLucktry", result);
					JSONObject root = new JSONObject(result);
					int code = root.getInt("status");
					// Status 1 returns 69, which ActActivity answers by showing and refreshing its
					// shop page. -100 and -29 only show a toast and keep the form open. Any other
					// status does nothing.
					if (code == 1) {
						toast.ToastShowText(ActAlipayListActivity.this, R.layout.toast_task_msg_small, 0, "领取成功");
						setResult(69);
						finish();
					} else if (code == -100) {
						toast.ToastShowText(ActAlipayListActivity.this, R.layout.toast_task_msg_small, 0, "数据错误，请重新填写");
					} else if (code == -29) {
						toast.ToastShowText(ActAlipayListActivity.this, R.layout.toast_task_msg_small, 0, "积分不足，无法兑换奖品");
					}
				}
			}, signature, json);
		} catch (NoSuchAlgorithmException e) {
			// When the signer cannot get its digest algorithm, the exception is only printed and
			// no request is sent.
			e.printStackTrace();
		}
	}

}
