/*
 * Starts an Alipay payment flow and reports its outcome. setContext or setContext2 copies the
 * order extras from the host activity's intent and computes the discounted, rounded charge. It
 * then relaunches those extras into AilipayActivity for a result with request code 200, and
 * setContext2 also adds a type of 31. The private helpers build an order string from payDate and
 * orderid, run the Alipay PayTask on a pool thread and pass its result map to handler. handler
 * notifies ChargeActivity.paymentListener, opens WaitConfirmationActivity and finishes the host,
 * so context must be set before handler or payTask runs.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.domain.PayResult;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.util.ThreadPoolManager;
import com.valnonor.sdk.view.ChargeView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayFragment extends BaseFragment {
	private static final String TAG = "ZifubaoFragment";
	/**
	 * Message.what tag that payTask sets and handler checks; messages with any other what are
	 * ignored.
	 */
	private static final int RQF_PAY = 1000;
	private Activity context;
	private Activity mcActivity;
	private TextView tv_desc;
	private LinearLayout lldicount;
	private RelativeLayout ll_acount_surplus;
	private TextView tv_discount_money;
	private TextView tv_gold_count;
	private TextView tv_ttb_count;
	private String roleid;
	private String serverid;
	private double charge_money;

	private String productname;
	private String productdesc;
	private String fcallbackurl;
	private String attach;
	/**
	 * Multiplier applied to cost_price; it stays 1, meaning no discount, when the intent carries
	 * no "discount" extra.
	 */
	private double discount = 1;
	/**
	 * Source of the partner, seller and notify URL read by getNewOrderInfo, so it must be assigned
	 * before that method runs.
	 */
	private JSONObject payDate;
	private String orderid;

	public void setContext(Activity activity) {
		this.context = activity;
		Intent intent = activity.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		cost_price = intent.getDoubleExtra("money", 0);
		discount = intent.getDoubleExtra("discount", 1);
		paymoney = intent.getDoubleExtra("paymoney", 1);
		// The charge is price times discount, e.g. money 12 with discount 0.9 gives 10.8 before
		// rounding.
		charge_money = cost_price * discount;

		// "#.00" rounds to two decimals, and Locale.US forces a '.' separator so Double.valueOf
		// can parse the text under any device locale; 10.8 becomes "10.80" and parses back to
		// 10.8, while 0.5 becomes ".50", which still parses to 0.5.
		DecimalFormat decimalFormat=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        String num = decimalFormat.format(charge_money);
        charge_money = Double.valueOf(num);

		cid = intent.getStringExtra("cid");
		productname = intent.getStringExtra("productname");

		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		// Only the raw money and discount are forwarded here, not the rounded charge_money.
		Intent newinent = new Intent(this.context, AilipayActivity.class);
		newinent.putExtra("roleid",roleid);
		newinent.putExtra("serverid", serverid);
		newinent.putExtra("money", cost_price);
		newinent.putExtra("discount",discount);
		newinent.putExtra("paymoney", paymoney);
		newinent.putExtra("cid", cid);
		newinent.putExtra("productname", productname);
		newinent.putExtra("productdesc", productdesc);
		newinent.putExtra("attach", attach);
		newinent.putExtra("fcallbackurl", fcallbackurl);
		newinent.putExtra("sb", activity.getIntent().getStringExtra("sb"));
		// Request code 200 lets the host activity pick this result out in its onActivityResult.
		activity.startActivityForResult(newinent,200);
	}
	public void setContext2(Activity activity) {
		this.context = activity;
		Intent intent = activity.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		cost_price = intent.getDoubleExtra("money", 0);
		discount = intent.getDoubleExtra("discount", 1);
		paymoney = intent.getDoubleExtra("paymoney", 1);
		charge_money = cost_price * discount;

		DecimalFormat decimalFormat=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		String num = decimalFormat.format(charge_money);
		charge_money = Double.valueOf(num);

		cid = intent.getStringExtra("cid");
		productname = intent.getStringExtra("productname");

		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		Intent newinent = new Intent(this.context, AilipayActivity.class);
		newinent.putExtra("roleid",roleid);
		newinent.putExtra("serverid", serverid);
		newinent.putExtra("money", cost_price);
		newinent.putExtra("discount",discount);
		newinent.putExtra("paymoney", paymoney);
		newinent.putExtra("cid", cid);
		newinent.putExtra("productname", productname);
		newinent.putExtra("productdesc", productdesc);
		newinent.putExtra("attach", attach);
		newinent.putExtra("fcallbackurl", fcallbackurl);
		// 31: 支付宝划转
		newinent.putExtra("type",31);
		newinent.putExtra("sb", activity.getIntent().getStringExtra("sb"));
		activity.startActivityForResult(newinent,200);
	}
	/**
	 * Built with the no-argument constructor, so it delivers on the Looper of the thread that
	 * creates the fragment; payTask's worker posts RQF_PAY messages here carrying the raw Alipay
	 * result map.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RQF_PAY) {
				PayResult pay = new PayResult((Map<String, String>) msg.obj);

				String resultInfo = pay.getResult();// 同步返回需要验证的信息
				String resultStatus = pay.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (resultStatus.equals("9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					ChargeView.ischarge = true;
					PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
					callbackInfo.money = charge_money;
					callbackInfo.msg = "支付成功";

					// paymentListener is a static field on ChargeActivity and must be non-null
					// here; it receives the same rounded charge_money that was written into the
					// order.
					ChargeActivity.paymentListener.paymentSuccess(callbackInfo);

				} else {
					ChargeView.ischarge = false;
					PaymentErrorMsg errorMsg = new PaymentErrorMsg();
					errorMsg.msg = "支付失败";
					errorMsg.money = charge_money;
					ChargeActivity.paymentListener.paymentError(errorMsg);
				}
				// Runs for both outcomes, so the user always lands on WaitConfirmationActivity and
				// the host activity is closed.
				Intent intent = new Intent(context,
						WaitConfirmationActivity.class);
				context.startActivity(intent);

				context.finish();
			}
		}
	};

	/**
	 * 指定订单号
	 */
	private String getOutTradeNo() {
		long nowTime = System.currentTimeMillis();

		Random random = new Random();
		int n = random.nextInt(9999);
		// nextInt(9999) yields 0 to 9998; n % 9000 folds that into 0 to 8999, and adding 1000
		// gives a four-digit suffix, e.g. n = 9500 gives 500 + 1000 = 1500.
		int end2 = (n % 9000) + 1000;

		// The id is the current millisecond clock digits followed directly by the four-digit
		// suffix.
		return System.currentTimeMillis() + "" + end2;
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 *
	 */
	private void payTask(final String orderinfo) {
		try {
			// payV2 blocks until Alipay returns, so it runs on a pool thread and hands the result
			// map to handler instead of touching the UI.
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(context);
					Map<String, String> result = alipay.payV2(orderinfo, true);
					String string = result.toString();
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ctx, "支付失败" + e, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * create the order info. 创建订单信息
	 *
	 */
	private String getNewOrderInfo() throws UnsupportedEncodingException {
		// Produces key="value" pairs joined by &, e.g. partner="..."&out_trade_no="..."; each
		// value's closing quote is written as the first character of the next appended segment.
		String str = "";
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		try {
			// A missing key is swallowed and leaves str empty, so the pair is written with an
			// empty value instead of failing.
			str = payDate.getString("DEFAULT_PARTNER");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sb.append(str);
		sb.append("\"&out_trade_no=\"");
		sb.append(orderid);
		sb.append("\"&subject=\"");
		// Product name and description are URL-decoded before insertion, so percent-encoded intent
		// extras appear as plain text.
		sb.append(Uri.decode(productname));
		sb.append("\"&body=\"");
		sb.append(Uri.decode(productdesc));
		sb.append("\"&total_fee=\"");
		// Appended through Double's string form, so 10.8 is written as "10.8", not "10.80".
		sb.append(charge_money);
		sb.append("\"&notify_url=\"");

		String url = "";
		try {
			url = payDate.getString("URL_NOTIFY_URL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 网址需要做URL编码
		sb.append(URLEncoder.encode(url, "UTF-8"));
		// 接口名称， 固定值
		sb.append("\"&service=\"mobile.securitypay.pay");
		// 参数编码， 固定值
		sb.append("\"&_input_charset=\"UTF-8");
		// 支付类型， 固定值
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		// Reset so that a failed DEFAULT_SELLER lookup cannot carry the partner value into
		// seller_id.
		str = "";
		try {
			str = payDate.getString("DEFAULT_SELLER");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sb.append(str);
		sb.append("\"&it_b_pay=\"1m");
		// Closes the quote opened for the it_b_pay value.
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	private String getSignType() {
		// Uses the same quoted key="value" form as getNewOrderInfo, giving sign_type="RSA".
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

}
