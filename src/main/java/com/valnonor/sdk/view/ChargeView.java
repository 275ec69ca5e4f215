/*
 * Builds a recharge screen that shows the price of one order, lets the user pick a payment
 * channel, an optional coupon and an optional discount subsidy, and then hands payment to a
 * handler for that channel. The order comes from the hosting activity's intent in init. The
 * channel list is fetched off the UI thread and stored in the shared static charge_channels before
 * the list and the first price are drawn. Picking a channel row, flipping the subsidy toggle or
 * receiving a coupon through getDeduction updates discount, deductionmoney and cid, then reprices
 * the order, mostly through setDiscount, setPTB, setDJQ or setstartcoin, which write payMoney. The
 * pay button reads payMoney, cid, discount and the subsidy state, sends zero-cost orders to
 * ZeroPayActivity and starts the handler for the selected channel id otherwise.
 */
package com.valnonor.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.SetOnSelectDeduction;
import com.valnonor.sdk.ui.AlipayFragment;
import com.valnonor.sdk.ui.DeductionFragment;
import com.valnonor.sdk.ui.DzqFragment;
import com.valnonor.sdk.ui.JZAlipayFragment;
import com.valnonor.sdk.ui.JZWeChatFragment;
import com.valnonor.sdk.ui.StartPayFragment;
import com.valnonor.sdk.ui.TTBFragment;
import com.valnonor.sdk.ui.WXH5Fragment;
import com.valnonor.sdk.ui.WaitConfirmationActivity;
import com.valnonor.sdk.ui.ZeroPayActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 充值页面
 */
public class ChargeView extends BaseView implements SetOnSelectDeduction {
	/**
	 * Formats with at least one integer digit and exactly two decimals, so 72.5 shows as "72.50";
	 * only setDiscount and the last branch of getDeduction use it, while the other pricing paths
	 * print the raw double.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	public static boolean ischarge;
	
	/**
	 * ctx is the application context, used for resources, toasts and the browser intent (hence
	 * FLAG_ACTIVITY_NEW_TASK there); activityt is kept for the window, the fragment manager and
	 * activity results.
	 */
	private Context ctx;
	private TextView tvprice, propname, values, tvDiscount;
	private String productdesc, roleid, serverid, productname, fcallbackurl,
			attach;
	private Handler handler = new Handler();
	/**
	 * discount is the multiplier applied right now; discountCost keeps the base rate read from the
	 * intent so switching the subsidy off can restore it; discountbi is the rate used while the
	 * subsidy is on; charge_money is the list price in yuan and payMoney the latest computed
	 * amount, in coins for channel 1 and in yuan otherwise.
	 */
	private double discount = 1.0, payMoney = 0.00, charge_money, discountCost = 1.0,discountbi;
	private Button btn_pay;
	private TextView tv_back, charge_text_fanli;
	private ImageView iv_ingame;
	private ImageView clear;
	private TextView tvDeduction;
	private boolean isPortrait;
	/**
	 * "0" means no coupon is chosen; each path that drops the coupon resets it to "0" together
	 * with deductionmoney = 0.
	 */
	private String cid = "0";
	private double deductionmoney = 0.00;
	private ListView lv_pay;
	/**
	 * Static, so it is shared by all instances; it is assigned only when the channel fetch
	 * finishes, and the pay button returns early while it is still null.
	 */
	public static List<ChannelMessage> charge_channels;
	private InputMethodManager im;
	private DeductionInfo Dedata;
	
	private ImageView charge_bill_open;
	private LinearLayout bill_re;
	private TextView tv_add;
	private TextView discount_bill;
	private String notice = " ";
	/**
	 * Each channel flag is 1 when that group of channels may use the subsidy; they are read from
	 * the intent only when isbill is 1 and stay 0 otherwise. coupon 1 lets a chosen coupon stay
	 * while the subsidy is on. selectedId is the list position of the chosen channel and starts at
	 * the first row.
	 */
	private int isbill, wallet, wx, zfb, coupon, ptb, djq,starcoin, selectedId = 0;
	private View v_slider;
	private RelativeLayout rlDeduction;
	private ChannelAdapter payAdapter;
	private FragmentActivity activityt;
	/**
	 * True while the subsidy is on; it decides the "sb" extra, "1" or "0", sent with every payment
	 * request.
	 */
	private boolean isStartBill = false;

	/**
	 * Looks up each view by name through MResource, starts the channel fetch, wires the listeners
	 * and finally calls init, which reads the order from the activity's intent; the fetch result
	 * arrives later on the UI thread.
	 */
	public ChargeView(final FragmentActivity activity) {
		im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activityt = activity;
		ctx = activity.getApplicationContext();
		// Captured once here and not updated afterwards; only the row-click keyboard handling
		// reads it.
		isPortrait = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(
				MResource.getIdByName(ctx, "layout", "ttw_charge"), null);
		rlDeduction = (RelativeLayout) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "charge_rl_deduction"));
		lv_pay = (ListView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "lv_pay"));
		// Asynchronous: the list, its height and the first channel's price are filled in
		// onPostExecute, not here.
		getChannel(activity);
		charge_text_fanli = (TextView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "charge_text_fanli"));
		charge_text_fanli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
						
				// When that package is installed the request goes to it through Util.sendmessage
				// with actionId "6" and the username; otherwise a VIEW intent opens a web page
				// with the agent id as a query parameter.
				if (Util.isAppInstalled(ctx, "com.mily.gamebox")) {
					Bundle b = new Bundle();
		        	b.putString("actionId", "6");
					b.putString("username", ValnonorSDKAppService.userinfo.username);
					Util.sendmessage(activity, b);
				}else{
					Intent intent= new Intent();
		        	intent.setAction("android.intent.action.VIEW");
		    	    Uri content_url = Uri.parse("http://box.example/cdcloud/welcome/box?ag="+ValnonorSDKAppService.agentid);
		    	    intent.setData(content_url);
		    	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	    ctx.startActivity(intent);
				}
			}
		});
		tvprice = (TextView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "price"));
		// The original price is struck through, and the amount actually charged is written into
		// values.
		tvprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		propname = (TextView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "PropName"));
		values = (TextView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "values"));

		tvDiscount = (TextView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "discount"));
		clear = (ImageView) content_view
				.findViewById(MResource.getIdByName(ctx, "id", "clear"));

		btn_pay = (Button) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "btn_pay"));
		tvDeduction = (TextView) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "tv_deduction"));

		// 折扣币
		bill_re = (LinearLayout) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "bill_re"));

		discount_bill = (TextView) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "discount_bill"));
		charge_bill_open = (ImageView) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "charge_bill_open"));
		charge_bill_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Two-state toggle on isStartBill: switching off always restores the base rate,
				// while switching on succeeds only when the selected channel's flag is 1 and
				// otherwise shows a toast and changes nothing.
				if(isStartBill){
					//如果当前是开启状态，那么点击之后就要切换成未开启。						
					if(coupon!=1){//描述：不支持抵扣卷，所以这里的抵扣卷金额就置为空
						deductionmoney = 0;
						cid = "0";
						// Re-enables the coupon row that the switch-on path below disables.
						rlDeduction.setClickable(true);
						tvDeduction
								.setText("请选择抵扣券");
						tvDeduction.setTextColor(Color
								.parseColor("#3F51B5"));
					}
					
					
					// Restores the base rate from init; the switch below reprices with it.
					discount =discountCost;
					
					isStartBill = false;
					charge_bill_open.setImageResource(MResource.getIdByName(
							ctx, "drawable", "valnonor_safe_close"));
					// Reprices with the selected channel's own rule; ids without a case here, such
					// as 11, 41 or 42, keep the price already shown.
					switch (charge_channels.get(selectedId).channelId) {
					case 1://平台币
						setPTB();
						break;
					case 2://多订券
						setDJQ();
						break;
					case 3://支付宝
					    setDiscount();
						break;
				    case 10://星币
						setstartcoin();
						break;
					case 4://钱包
					case 22:
					case 31://支付宝
                    case 32:
						setDiscount();
						break;
					}					
				}else{
					// The coupon is cleared only when the subsidy can turn on for this channel.
					if(coupon != 1 && billFlag(charge_channels.get(selectedId).channelId) == 1){//同样，描述：不支持抵扣卷，所以这里的抵扣卷金额就置为空
						deductionmoney = 0;
						cid = "0";
						// Blocks opening the coupon picker while the subsidy is on and coupons
						// cannot be combined with it.
						rlDeduction.setClickable(false);
						tvDeduction
								.setText("不可用");
						tvDeduction.setTextColor(Color
								.parseColor("#999999"));
					}
				    // Each case checks its own flag before switching to discountbi; ids without a
				    // case leave the toggle off without any message.
				    switch (charge_channels.get(selectedId).channelId) {
					case 1://平台币
						//判断目前选择的支付宝形式，如果是后台保存不支持，那么就提示用户该支付方式不支持。
						if(ptb ==1){
							discount=discountbi;
							setPTB();
							//把背景修改
							charge_bill_open.setImageResource(MResource
									.getIdByName(ctx, "drawable",
											"valnonor_safe_open"));
							isStartBill = true;
						}else{
							Toast.makeText(ctx, "所选支付方式暂不支持", Toast.LENGTH_SHORT).show();
						}
						break;
					case 2://多订券
						//判断目前选择的支付宝形式，如果是后台保存不支持，那么就提示用户该支付方式不支持。
						if(djq ==1){
							discount=discountbi;
							setDJQ();
							//把背景修改
							charge_bill_open.setImageResource(MResource
									.getIdByName(ctx, "drawable",
											"valnonor_safe_open"));
							isStartBill = true;
						}else{
							Toast.makeText(ctx, "所选支付方式暂不支持", Toast.LENGTH_SHORT).show();
						}
						break;
					case 3://支付宝
						//判断目前选择的支付宝形式，如果是后台保存不支持，那么就提示用户该支付方式不支持。
						if(zfb ==1){
							discount=discountbi;
							setDiscount();
							//把背景修改
							charge_bill_open.setImageResource(MResource
									.getIdByName(ctx, "drawable",
											"valnonor_safe_open"));
							isStartBill = true;
						}else{
							Toast.makeText(ctx, "所选支付方式暂不支持", Toast.LENGTH_SHORT).show();
						}
						break;
					case 4://钱包
						//判断目前选择的支付宝形式，如果是后台保存不支持，那么就提示用户该支付方式不支持。
						if(wallet ==1){	
							discount=discountbi;
							setDiscount();
							//把背景修改
							charge_bill_open.setImageResource(MResource
									.getIdByName(ctx, "drawable",
											"valnonor_safe_open"));
							isStartBill = true;
						}else{
							Toast.makeText(ctx, "所选支付方式暂不支持", Toast.LENGTH_SHORT).show();
						}
						break;
					case 31://支付宝
						//判断目前选择的支付宝形式，如果是后台保存不支持，那么就提示用户该支付方式不支持。
						if(zfb ==1){
							discount=discountbi;
							setDiscount();
							//把背景修改
							charge_bill_open.setImageResource(MResource
									.getIdByName(ctx, "drawable",
											"valnonor_safe_open"));
							isStartBill = true;
						}else{
							Toast.makeText(ctx, "所选支付方式暂不支持", Toast.LENGTH_SHORT).show();
						}
						break;
					case 10:
						// 星币
						if(starcoin ==1){	
							discount=discountbi;
							setstartcoin();
							//把背景修改
							charge_bill_open.setImageResource(MResource
									.getIdByName(ctx, "drawable",
											"valnonor_safe_open"));
							isStartBill = true;
						}else{
							Toast.makeText(ctx, "所选支付方式暂不支持", Toast.LENGTH_SHORT).show();
						}
						break;
					case 22:
                    case 32:
						// 微信
						if(wx ==1){	
							discount=discountbi;
							setDiscount();
							//把背景修改
							charge_bill_open.setImageResource(MResource
									.getIdByName(ctx, "drawable",
											"valnonor_safe_open"));
							isStartBill = true;
						}else{
							Toast.makeText(ctx, "所选支付方式暂不支持", Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}				
			}
		});
		
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (charge_channels == null) {
					return;
				}
				// Clears the shared result code before a new payment starts.
				ValnonorSDKAppService.PayResult = 0;
				WaitConfirmationActivity.money = payMoney;
				if (charge_channels.get(selectedId).channelId == 1) {
					// setPTB prices channel 1 in coins at ten per yuan, so the amount is turned
					// back into yuan here: 720 coins becomes 72.0.
					WaitConfirmationActivity.money = payMoney / 10;
				}
				WaitConfirmationActivity.productdesc = productdesc;
				// Disabled so repeated taps cannot start a second payment. Only a way that this
				// screen cannot pay with enables it again.
				btn_pay.setClickable(false);

				// These extras go into the hosting activity's own intent, the same one init reads
				// the order from, so its earlier "money" and "discount" values are overwritten.
				final Intent intent = activity.getIntent();
				intent.putExtra("roleid", roleid);
				intent.putExtra("serverid", serverid);
				intent.putExtra("money", charge_money);
				intent.putExtra("paymoney", payMoney);
				intent.putExtra("cid", cid);
				intent.putExtra("discount", discount);
                if(isStartBill){
                	intent.putExtra("sb", "1");
                }else{
                	intent.putExtra("sb", "0");
                }

				// Any amount below 0.001 counts as zero, including the 0.0 left when a coupon
				// exceeds the price; it goes to ZeroPayActivity with request code 400, started
				// from activityt so the result returns to that activity.
				if (payMoney - 0.00 < 0.001) { // 零元购处理
					Intent i = new Intent(ctx, ZeroPayActivity.class);
					i.putExtra("discount", discount);
					i.putExtra("roleid", roleid);
					i.putExtra("money", charge_money);
					i.putExtra("serverid", serverid);
					i.putExtra("productname", productname);
					i.putExtra("productdesc", productdesc);
					i.putExtra("fcallbackurl", "");
					i.putExtra("attach", attach);
					i.putExtra("price", payMoney);
					i.putExtra("paymoney", payMoney);
					i.putExtra("cid", cid);
					i.putExtra("id", charge_channels.get(selectedId).channelId);
					i.putExtra("discount", discount);
					if(isStartBill){
	                	i.putExtra("sb", "1");
	                }else{
	                	i.putExtra("sb", "0");
	                }
					ChargeView.this.activityt.startActivityForResult(i, 400);
				} else {
					// Each case builds the payment object for that id and binds it to the
					// activity; the default case alone shows the unsupported toast and re-enables
					// the pay button.
					switch (charge_channels.get(selectedId).channelId) {
					case 1:// valnonor
						TTBFragment ttb = new TTBFragment();
						ttb.setdata(cid, payMoney);
						ttb.setContext(activity);
						ttb.pay();
						break;
					case 2:// 点点券
						DzqFragment dzq = new DzqFragment();
						dzq.setContext(activity);
						dzq.pay();
						break;
					case 31:// 支付宝支付接口
						AlipayFragment zfb = new AlipayFragment();
						zfb.setContext2(activity);
						break;
					case 3:// 支付宝支付aliqs
						AlipayFragment zfbs = new AlipayFragment();
						zfbs.setContext(activity);
						break;
					case 4:// 余额支付
						DzqFragment wallet = new DzqFragment();
						wallet.setContext(activity);
						wallet.payWallet();
						break;
                    case 10:// 星币
						StartPayFragment startcoin = new StartPayFragment();
						startcoin.setContext(activity);
						startcoin.pay();
						break;
					case 11:// 剑灵支付宝
						JZAlipayFragment jzzfb = new JZAlipayFragment();
						jzzfb.setContext(activity);
						jzzfb.pay();
						break;
					case 41:// 剑灵支付宝
						// Ids 41 and 42 share JZWeChatFragment and differ only by the "type" extra
						// put on the activity intent before pay() is called.
						intent.putExtra("type", "zfb");
						JZWeChatFragment jzzfw = new JZWeChatFragment();
						jzzfw.setContext(activity);
						jzzfw.pay();
						break;
					case 42:// 剑灵微信
						intent.putExtra("type", "wx");
						JZWeChatFragment jzw = new JZWeChatFragment();
						jzw.setContext(activity);
						jzw.pay();
						break;
					case 32:// 微信H5
						WXH5Fragment wxh5s = new WXH5Fragment();
						wxh5s.setContext(activity);
						wxh5s.pay2();
						break;	
					case 22:// 微信H5
						WXH5Fragment wxh5 = new WXH5Fragment();
						wxh5.setContext(activity);
						wxh5.pay();
						break;
					default:// 无法支付的方式
						Toast.makeText(ctx, "所选支付方式暂不支持", Toast.LENGTH_SHORT).show();
						btn_pay.setClickable(true);
						break;
					}
					
				}

			}
		});

		rlDeduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the coupon picker with the list price; the chosen coupon comes back
				// through getDeduction on this view.
				DeductionFragment df = new DeductionFragment();
				df.setDeduction(ChargeView.this, charge_money);

				df.show(ChargeView.this.activityt.getSupportFragmentManager(),
						DeductionFragment.class.getName());
			}

		});

		lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The old mark is found through selectedId before it is overwritten below, so this
				// must run before selectedId = position.
				ImageView old = (ImageView) parent.getChildAt(selectedId)
						.findViewById(
								MResource.getIdByName(parent.getContext(), "id",
										"select"));
				old.setImageResource(MResource.getIdByName(parent.getContext(),
						"drawable", "valnonor_crossout1"));

				ImageView iv = (ImageView) view.findViewById(MResource
						.getIdByName(parent.getContext(), "id", "select"));
				iv.setImageResource(MResource.getIdByName(parent.getContext(),
						"drawable", "valnonor_crossout2"));

				selectedId = position;
				
				//防止用户偷偷使用上一个支付方式的折扣 因为虽然切换至不支持的支付方式了但是用户还没有自动关闭，所以这里默认给切换掉
				 if(isbill==1){
					 if(isStartBill){//如果当前是开启状态
							// A channel whose flag is not 1 turns the subsidy off, restores the
							// base rate, closes the toggle icon and shows a toast; a channel that
							// allows the subsidy keeps it on.
							switch (charge_channels.get(position).channelId) {
							case 1:
								if(ptb !=1){
									isStartBill = false;
									discount =discountCost;
									charge_bill_open.setImageResource(MResource
											.getIdByName(ctx, "drawable",
													"valnonor_safe_close"));
									Toast.makeText(ctx, "所选支付方式不支持百亿补贴", Toast.LENGTH_SHORT).show();
								}
								break;
							case 2:// 点点券
								if(djq !=1){
									isStartBill = false;
									discount =discountCost;
									charge_bill_open.setImageResource(MResource
											.getIdByName(ctx, "drawable",
													"valnonor_safe_close"));
									Toast.makeText(ctx, "所选支付方式不支持百亿补贴", Toast.LENGTH_SHORT).show();
								}
								break;
							case 31:// 支付宝支付接口
								 if(zfb !=1){
									isStartBill = false;
									discount =discountCost;
									charge_bill_open.setImageResource(MResource
											.getIdByName(ctx, "drawable",
													"valnonor_safe_close"));
									Toast.makeText(ctx, "所选支付方式不支持百亿补贴", Toast.LENGTH_SHORT).show();
								}
								break;
							case 3:// 支付宝支付aliqs
								 if(zfb !=1){
									isStartBill = false;
									discount =discountCost;
									charge_bill_open.setImageResource(MResource
											.getIdByName(ctx, "drawable",
													"valnonor_safe_close"));
									Toast.makeText(ctx, "所选支付方式不支持百亿补贴", Toast.LENGTH_SHORT).show();
								}
								break;
							case 4:// 余额
                               if(wallet !=1){
									isStartBill = false;
									discount =discountCost;
									charge_bill_open.setImageResource(MResource
											.getIdByName(ctx, "drawable",
													"valnonor_safe_close"));
									Toast.makeText(ctx, "所选支付方式不支持百亿补贴", Toast.LENGTH_SHORT).show();
								}
								break;
							case 10:// 星币
                               if(starcoin !=1){
									isStartBill = false;
									discount =discountCost;
									charge_bill_open.setImageResource(MResource
											.getIdByName(ctx, "drawable",
													"valnonor_safe_close"));
									Toast.makeText(ctx, "所选支付方式不支持百亿补贴", Toast.LENGTH_SHORT).show();
								}
								break;
                           case 22:// 微信
							case 32:// 微信H5
							default:// 其它方式都不支持百亿补贴
								// Here the flag comes from billFlag, which gives 0 for any id it
								// does not list.
								if(billFlag(charge_channels.get(position).channelId) !=1){
									isStartBill = false;
									discount =discountCost;
									charge_bill_open.setImageResource(MResource
											.getIdByName(ctx, "drawable",
													"valnonor_safe_close"));
									Toast.makeText(ctx, "所选支付方式不支持百亿补贴", Toast.LENGTH_SHORT).show();
								}		
								break;
							}
					 	}
				 
				 }
				// Reprices for the new channel with whatever rate the block above left, so a
				// channel that cannot take the subsidy is priced at the base rate.
				if (charge_channels.get(position).channelId == 2) {// 平台券
					setDJQ();
				} else if (charge_channels.get(position).channelId == 1) {
					// 平台币
					setPTB();
				} else if (charge_channels.get(position).channelId == 10) {
					// 星币
					setstartcoin();
				} else {
					// 其它
					setDiscount();
				}

				// id is the row's item id, which ChannelAdapter sets equal to the position.
				if (id < 0) {
					return;
				}
				int row = (int) id;
				if (!isPortrait) //解决横屏键盘遮挡问题
				{
					// In landscape only rows 0 and 5 set ADJUST_NOTHING and other rows leave the
					// current mode in place; in portrait row 5 gets ADJUST_NOTHING and every other
					// row ADJUST_RESIZE.
					if (row == 5 || row == 0) {
						activityt.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
					}
				} else {
					activityt
							.getWindow()
							.setSoftInputMode(
									row == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
											: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			}
		});

		// Runs last so every view it fills has already been looked up.
		init();

	}

	public void init() {//描述：界面初始化，展现当前用户要支付的钱数等信息
		// A missing money extra becomes 1 and a missing discount 1.0, meaning no discount.
		Intent intent = activityt.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		charge_money = intent.getDoubleExtra("money", 1);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		// discountCost keeps this base rate so the subsidy toggle can restore it later.
		discount = discountCost = intent.getDoubleExtra("discount", 1.0);
		
		
		propname.setText(productname);
		tvprice.setText(charge_money + "元");
		// Example: money 100, no coupon yet and discount 0.85 give 85.0, shown as "85.0元".
		payMoney = (charge_money - deductionmoney) * discount;
		payMoney = roundToTwoPlaces(payMoney);
		values.setText(payMoney + "元");
		
		//获取其所拥有的折扣币的信息
		isbill = intent.getIntExtra("isbill", 0);
		if (isbill==1) {
			wallet = intent.getIntExtra("wallet", 0);
			wx = intent.getIntExtra("wx", 0);
			zfb = intent.getIntExtra("zfb", 0);
            coupon = intent.getIntExtra("coupon", 0);
		    ptb = intent.getIntExtra("ptb", 0);
			starcoin = intent.getIntExtra("starcoin", 0);
		    discountbi = intent.getDoubleExtra("discountbi", 1.0);
			// Rounds the subsidy rate up to thousandths: 0.8521 becomes ceil(852.1) = 853, so
			// 0.853.
			discountbi=Math.ceil(discountbi*1000);
			discountbi=discountbi/1000;
			djq = intent.getIntExtra("djq", 0);
			bill_re.setVisibility(View.VISIBLE);
			// The shown number is the percentage off, rounded up like the rate: 0.7 shows 30%,
			// 0.852 shows 15%. The per-mille is rounded first to drop the double's noise.
			discount_bill
					.setText("优惠"+((int) Math.ceil(Math.round((1-discountbi)*1000)/10.0) + "%"));
		} else {
			bill_re.setVisibility(View.GONE);
		}
		
		// 中括号显示
		if (discount * 10 == 10) {
			tvDiscount.setText("");
		} else {
			// Trims the rate to thousandths: 0.8567 has the per-mille 856.7 and is floored to
			// 0.856, while a rate already on a thousandth is left where it is. This overwrites
			// discount itself, so later pricing uses the trimmed value, while discountCost keeps
			// the untrimmed one.
			double mdiscount = discount * 1000;
			if (mdiscount - ((int)mdiscount) >0) {
				discount = Math.floor(discount * 1000) / 1000;
			} else {
				discount = Math.ceil(discount * 1000) / 1000;
			}
			tvDiscount.setText("(" + (discount*10.0) + "折)");
		}		
	}

	/**
	 * 设置折扣价格
	 */
	public void setDiscount() {
		propname.setText(productname);
		tvprice.setText(charge_money + "元");

		// BigDecimal(double) keeps the exact binary value, and the half-up rounding to two places
		// absorbs that noise: 100 less a 10 coupon at 0.8 gives 72.00.
		BigDecimal bcharge = new BigDecimal(charge_money);
		BigDecimal bdec = new BigDecimal(deductionmoney);
		BigDecimal bd;
		int channelId = charge_channels.get(selectedId).channelId;
		// Channel 2 ignores the rate here and charges the list price less the coupon.
		if (channelId==2) {//多订卷
			bd = bcharge.subtract(bdec).setScale(2, BigDecimal.ROUND_HALF_UP);
		} else {
			BigDecimal bdiscount = new BigDecimal(discount);
			bd = bcharge.subtract(bdec).multiply(bdiscount);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		}

		// A coupon larger than the price is clamped to 0.0, which the pay button treats as a
		// zero-cost order.
		payMoney = Math.max(0.0, bd.doubleValue());
		values.setText(df.format(payMoney) + "元");

		// 中括号显示
		if (discount * 10 == 10||channelId==2) {
			tvDiscount.setText("");
		} else {
			// Shows the rate in tenths, rounded up at the third decimal: 0.85 gives ceil(850) /
			// 100 = 8.5.
			tvDiscount.setText("(" + Math.ceil(discount * 1000) / 100 + "折)");
		}
		// Only writes the coupon label when a coupon is held; callers that drop the coupon set the
		// label text themselves.
		if (deductionmoney > 0) {
			tvDeduction.setText(deductionmoney + "元抵扣券");
		}
	}
	public static double sub(double v1, double v2) {//描述：钱数带修正的加减法
		// Double.toString gives the shortest decimal form, so 100 minus 9.9 is exactly 90.10
		// before the half-up rounding, not the binary remainder.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}	
	/**
	 * 平台币
	 */
	public void setPTB() {
		propname.setText(productname);
		// Coins are ten per yuan, so a 100-yuan order lists as 1000.0 coins.
		tvprice.setText(charge_money * 10 + "平台币");
		BigDecimal bcharge = new BigDecimal(charge_money);
		BigDecimal bdec = new BigDecimal(deductionmoney);

		BigDecimal bd;
		// The rate is scaled by ten as well: 100 less a 10 coupon at 0.8 is 90 × 8 = 720, rounded
		// to two places and then to one, giving 720.0 coins.
		bd = bcharge.subtract(bdec)
				.multiply(new BigDecimal(discount * 10));
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		payMoney = Math.max(0.0, bd.doubleValue());
		values.setText(payMoney + "平台币");

		// 中括号显示
		if (discount * 10 == 10) {
			tvDiscount.setText("");
		} else {
			tvDiscount.setText("(" + Math.ceil(discount * 1000) / 100 + "折)");
		}
		if (deductionmoney > 0) {
			tvDeduction.setText(deductionmoney + "元抵扣券");
		}
	}
	/**
	 * 星币
	 */
	public void setstartcoin() {
		propname.setText(productname);
		tvprice.setText(charge_money + "元");
		BigDecimal bcharge = new BigDecimal(charge_money);
		BigDecimal bdec = new BigDecimal(deductionmoney);
		BigDecimal bdiscount = new BigDecimal(discount);
		BigDecimal bd;
		// Same yuan rule as the general channels in setDiscount, without its channel-2 case, and
		// the amount is printed as a raw double.
		bd = bcharge.subtract(bdec).multiply(bdiscount);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		payMoney = Math.max(0.0, bd.doubleValue());
		values.setText(payMoney + "元");

		// 中括号显示
		if (discount * 10 == 10) {
			tvDiscount.setText("");
		} else {
			tvDiscount.setText("(" + Math.ceil(discount * 1000) / 100 + "折)");
		}
		if (deductionmoney > 0) {
			tvDeduction.setText(deductionmoney + "元抵扣券");
		}
	}
	/**
	 * 多订券
	 */
	public void setDJQ() {
		propname.setText(productname);
		tvprice.setText(charge_money + "元");
		// Subtracts through sub, then rounds the discounted amount up to a whole unit: 9.9 at 0.85
		// is about 8.415 and is charged as 9.0.
		payMoney = sub(charge_money, deductionmoney);
		payMoney = Math.ceil(payMoney * discount);
		values.setText(payMoney + "元");

		// 中括号显示
		if (discount * 10 == 10) {
			tvDiscount.setText("");
		} else {
			tvDiscount.setText("(" + Math.ceil(discount * 1000) / 100 + "折)");
		}
		if (deductionmoney > 0) {
			tvDeduction.setText(deductionmoney + "元抵扣券");
		}
	}

	/**
	 * The subsidy flag of a channel: 1 when it may use the subsidy, 0 for a channel without one.
	 */
	private int billFlag(int channelId) {
		switch (channelId) {
		case 1:
			return ptb;
		case 2:
			return djq;
		case 3:
		case 31:
			return zfb;
		case 4:
			return wallet;
		case 10:
			return starcoin;
		case 22:
		case 32:
			return wx;
		}
		// Any other id, such as 11, 41 or 42, gets 0, so selecting it in the list turns the
		// subsidy off.
		return 0;
	}

	private void getChannel(final FragmentActivity activity) {//描述：获取该页面的支付方式
		AsyncTask<Void, Void, List<ChannelMessage>> asyncTask = new AsyncTask<Void, Void, List<ChannelMessage>>() {

			@Override
			protected List<ChannelMessage> doInBackground(Void... params) {

				// Runs on a background thread; the lookup is given the activity and the app id.
				return GetDataImpl.getInstance(activityt).getChannelMsg(
						ValnonorSDKAppService.appid);
			}

			@Override
			protected void onPostExecute(List<ChannelMessage> result) {
				super.onPostExecute(result);
				// Stored before the adapter is set, since the adapter and every pricing method
				// read charge_channels.
				charge_channels = result;
				payAdapter = new ChannelAdapter();
				lv_pay.setAdapter(payAdapter);
				setListViewHeightBasedOnChildren(lv_pay);
				// Prices the way selected at first by its own rule, as choosing it would: coins for
				// platform coins, whole yuan for vouchers.
				int first = result == null || result.isEmpty() ? 0 : result.get(selectedId).channelId;
				if (first == 1) {
					setPTB();
				} else if (first == 2) {
					setDJQ();
				}
				// After 500 ms the subsidy toggle is clicked once, so with isbill 1 the screen
				// opens with the subsidy on if the first channel's flag allows it, and with the
				// unsupported toast if it does not.
				Handler mainHand = new Handler(Looper.getMainLooper());
				mainHand.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(isbill==1){
							charge_bill_open.performClick();
						}
					}
				}, 500);
			}
		};
		asyncTask.execute();

	}

	@Override
	public void getDeduction(DeductionInfo info) {
		Dedata = info;
		// The coupon value arrives as a string and is parsed to yuan; a non-numeric string throws
		// NumberFormatException here.
		deductionmoney = Double.parseDouble(info.getCoupon_money());
		// Each branch reprices with the selected channel's rule and stores the coupon id in cid,
		// which the pay button sends.
		if (charge_channels.get(selectedId).channelId == 1) {// 平台币
			propname.setText(productname);
			tvprice.setText(charge_money * 10 + "平台币");
			BigDecimal bcharge = new BigDecimal(charge_money);
			BigDecimal bdec = new BigDecimal(deductionmoney);
			BigDecimal bd;
			// Same coin arithmetic as setPTB: yuan less coupon, times ten times the rate, to one
			// decimal.
			bd = bcharge.subtract(bdec).multiply(
					new BigDecimal(discount * 10));
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			payMoney = Math.max(0.0, bd.doubleValue());

			values.setText(payMoney + "平台币");
			tvDeduction.setText(info.getCoupon_money() + "元抵扣券");
			if (discount * 10 == 10) {
				tvDiscount.setText("");
			} else {
				tvDiscount.setText("(" + Math.ceil(discount * 1000) / 100 + "折)");
			}
			cid = info.getId();
		} else if (charge_channels.get(selectedId).channelId == 2) {// 平台券
			propname.setText(productname);
			tvprice.setText(charge_money + "元");

			payMoney = sub(charge_money, deductionmoney);

			// Same whole-unit rounding up as setDJQ.
			payMoney = Math.ceil(payMoney * discount);

			values.setText(payMoney + "元");
			tvDeduction.setText(deductionmoney + "元抵扣券");
			cid = Dedata.getId();
			tvDiscount.setText("(" + Math.ceil(discount * 1000) / 100 + "折)");
			cid = info.getId();
		} else if (charge_channels.get(selectedId).channelId == 10) {
			// 星币
			setstartcoin();
			cid = info.getId();
		} else {//其它：支付宝等
			BigDecimal bcharge = new BigDecimal(charge_money);
			// Built from the coupon string, so the coupon is an exact decimal here rather than the
			// parsed double.
			BigDecimal bdec = new BigDecimal(info.getCoupon_money());
			BigDecimal bdiscount = new BigDecimal(discount);

			BigDecimal bd;

			bd = bcharge.subtract(bdec).multiply(bdiscount);

			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			deductionmoney = bdec.doubleValue();
			payMoney = Math.round(bd.doubleValue());
			payMoney = Math.max(0.0, bd.doubleValue());

			values.setText(df.format(payMoney) + "元");
			tvDeduction.setText(info.getCoupon_money() + "元抵扣券");
			cid = info.getId();
		}
	}
	
	public void setBackOnlist(View.OnClickListener listener) {
		tv_back.setOnClickListener(listener);
		iv_ingame.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The view named tv_moblieCard gets ADJUST_NOTHING, and any other clicked view gets
		// ADJUST_RESIZE.
		activityt.getWindow().setSoftInputMode(
				(v.getId() == MResource.getIdByName(ctx, "id", "tv_moblieCard")) ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public View getContentView() {
		return content_view;
	}

	/**
	 * Gives the list a fixed height equal to all rows plus the dividers between them, so it shows
	 * every channel without scrolling itself: three 60 px rows with 2 px dividers give 184.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			// Only a ChannelAdapter is measured; any exception, including a failed cast, is caught
			// and leaves the height as it was.
			ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} catch (Exception e) {

		}

	}

	/**
	 * Half-up rounding on the exact binary value of the double, so 2.675, stored slightly below
	 * that, rounds to 2.67.
	 */
	public static Double roundToTwoPlaces(double source) {
		BigDecimal b = new BigDecimal(source);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Rows come from the static charge_channels, with the position as item id; the channel id
	 * picks the label and icon, and for channels 1, 2, 4 and 10 it also picks a balance line.
	 */
	private class ChannelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return charge_channels != null ? charge_channels.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return charge_channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated only when no recycled view is passed in; the holder caches the four
				// lookups in the row's tag.
				convertView = inflater.inflate(MResource.getIdByName(ctx,
						"layout", "ttw_charge_list"), null);
				holder = new ViewHolder();
				holder.tv_paymethod = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"tv_paymethod"));

				holder.iv_payicon = (ImageView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"iv_payicon"));

				holder.tv_balance = (TextView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"tv_balance"));
				holder.iv_select = (ImageView) convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"select"));
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			int channelId = charge_channels.get(position).channelId;

			// Position 0 is marked selected because selectedId starts at 0; the row-click handler
			// moves the mark afterwards.
			if (position == 0) {
				holder.iv_select.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_crossout2"));
			}

			switch (channelId) {
			case 1:// 平台币
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.tv_balance.setText("(余额:" + roundToTwoPlaces(ValnonorSDKAppService.ttb)
						+ ")");
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_pay_ptb_normal"));
				break;
			case 2:// 多钉券
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.tv_balance.setText("(余额:" + roundToTwoPlaces(ValnonorSDKAppService.djq)
						+ ")");
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_djqnormol_btn"));
				break;
			case 31:// 支付宝支付接口
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_pay_alipaynormal_btn"));
				break;
			case 3:// 支付宝支付aliqs
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_pay_alipaynormal_btn"));
				break;
			case 4:// 钱包
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.tv_balance.setText("(余额:" + roundToTwoPlaces(ValnonorSDKAppService.wallet)
						+ ")");
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_ic_wallet"));
				break;
			case 10:// 星币
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.tv_balance.setText("(余额:"
						+ roundToTwoPlaces(ValnonorSDKAppService.startcoin) + ")");
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "icon_star"));
				break;
			case 11:// 剑灵支付宝
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_pay_alipaynormal_btn"));
				break;
			case 12:// 剑灵微信
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_wechat_icon_normal"));
				break;
			case 41:// 剑灵支付宝
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_pay_alipaynormal_btn"));
				break;
			case 42:// 剑灵微信
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_wechat_icon_normal"));
				break;
			case 22:// 微信H5
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_wechat_icon_normal"));
				break;
			case 32:// 微信H5
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_wechat_icon_normal"));
				break;
			case 15:
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_pay_alipaynormal_btn"));
				break;
			case 16:// 微信H5
				holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "valnonor_wechat_icon_normal"));
				break;
			}
			return convertView;
		}
	}

	/**
	 * Row views cached in each row's tag, so getView looks each one up only once per inflated row.
	 */
	static class ViewHolder {
		ImageView iv_payicon;
		TextView tv_paymethod;
		TextView tv_balance;
		ImageView iv_select;

	}
}
