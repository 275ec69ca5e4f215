/*
 * Runs a login screen inside a FragmentActivity: it inflates the layout, wires the buttons, and
 * sends account or visitor logins to a remote service through GetDataImpl on AsyncTasks. After a
 * successful account login it stores the account through UserLoginInfoDao and copies the user,
 * server id and real-name values into the app service's static fields. It may then show a
 * real-name identification dialog, and then fetches a notice board. Most paths from there finish
 * the activity and start TrumpetActivity with the listener. The activity and listener are static,
 * so the latest LoginView's values are the ones every task uses. The is_cut_login flag lets a
 * login that completes after the user switched away be logged out instead of applied, and a popup
 * fills the fields from saved accounts.
 */
package com.valnonor.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.NoticeBoardFragment;
import com.valnonor.sdk.ui.PhoneBindingActivity;
import com.valnonor.sdk.ui.RealNameDialog;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.DimensionUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.NetworkImpl;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.util.ThreadPoolManager;
import com.valnonor.sdk.util.Util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the screen through getContentView; onClick handles every click registered with this,
 * while BaseView provides inflater and content_view.
 */
public class LoginView extends BaseView {

	private EditText et_username, et_pwd;
	private Button btn_login, btn_forget;
	private ImageView iv_login_qq, iv_login_wechat;
	private ImageView iv_pwdishow, iv_userselect;
	private boolean is_pwdshow = false;
	/**
	 * Static so the async tasks and the TrumpetActivity handoff can reach it; constructing another
	 * LoginView overwrites it for all pending work.
	 */
	public static FragmentActivity acontext;
	private ValnonorUserInfo userInfo;
	private RelativeLayout rl_login;
	private ImageView clear;
	private RelativeLayout ll_quick_login;
	private TextView tv_quick_username;
	private TextView tv_cut_login;
	private ImageView iv_loadingtu;
	private TextView tv_welcome;
	/**
	 * Read from the hosting intent's extra, which defaults to true when the extra is absent.
	 */
	private boolean isShowQuikLogin;
	/**
	 * Static like acontext; it gets login errors and is handed to TrumpetActivity before each
	 * start.
	 */
	private static OnLoginListener loginListener;
	/**
	 * Set to true when the user leaves the quick-login panel by the switch text or by back, and
	 * reset to false by a manual login. UserLoginAsyTask checks it to drop a result that arrives
	 * afterwards.
	 */
	private boolean is_cut_login = false;
	/**
	 * The popup adapter indexes this list by position, so deletes and selections must act on this
	 * same list.
	 */
	private List<ValnonorUserInfo> userLoginInfos;
	private PwAdapter pw_adapter;
	private PopupWindow pw_select_user;
	/**
	 * Taken once at construction; the saved-account popup width depends on it.
	 */
	private boolean isPortrait;
	private TextView tv_register;
	private ValnonorUserInfo userinfo_select;
	private SharedPreferences sp;
	private ImageView iv_login_visitor;

	@SuppressWarnings("deprecation")
	public LoginView(FragmentActivity acontext, OnLoginListener loginListener) {
		LoginView.acontext = acontext;
		this.isShowQuikLogin = acontext.getIntent().getBooleanExtra("isShowQuikLogin", true);
		LoginView.loginListener = loginListener;
		inflater = (LayoutInflater) acontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		content_view = inflater.inflate(MResource.getIdByName(acontext,
				"layout", "valnonor_login"), null);
		isPortrait = acontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		initUI();
		initData();
	}

	/**
	 * Builds the shared userInfo that buildJson and buildVisitorJson later serialize. Device
	 * fields come from saved preferences or the service, and the credentials come from whatever
	 * the fields hold at that moment.
	 */
	private void initData() {
		userInfo = new ValnonorUserInfo();
		// A saved "imei" value is preferred, and the service's device imei is used only when the
		// saved value is the empty string.
		userInfo.imeil = SaveUserInfoManager.getInstance(acontext)
				.get("imei").equals("") ? ValnonorSDKAppService.dm.imeil
				: SaveUserInfoManager.getInstance(acontext).get("imei");
		userInfo.deviceinfo = ValnonorSDKAppService.dm.deviceinfo;
		userInfo.agent = ValnonorSDKAppService.agentid;

		String name = et_username.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();

		// Empty fields become null rather than "", so a fresh screen starts with no credentials
		// until login or a popup selection sets them.
		userInfo.username = TextUtils.isEmpty(name) ? null : name;
		userInfo.password = TextUtils.isEmpty(pwd) ? null : pwd;

	}

	/**
	 * Looks up every view by resource name through MResource and keeps the quick-login panel
	 * hidden at first. It registers this as the click handler for seven views; the register text
	 * and two image views are wired separately by setRegisterOnClick.
	 */
	private void initUI() {

		ll_quick_login = (RelativeLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "ll_quick_login"));
		ll_quick_login.setVisibility(View.GONE);
		tv_cut_login = (TextView) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "tv_cut_login"));
		tv_quick_username = (TextView) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "tv_quick_username"));
		tv_welcome = (TextView) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "tv_welcome"));
		iv_loadingtu = (ImageView) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "iv_loadingtu"));
		rl_login = (RelativeLayout) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "rl_login"));
		et_username = (EditText) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "et_username"));
		et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "et_pwd"));
		iv_userselect = (ImageView) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "iv_userselect"));

		btn_login = (Button) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "btn_login"));
		tv_register = (TextView) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "tv_register"));
		btn_forget = (Button) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "btn_forget"));
		iv_pwdishow = (ImageView) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "iv_pwdishow"));
		iv_login_qq = (ImageView) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "iv_login_qq"));
		iv_login_wechat = (ImageView) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "iv_login_wechat"));
		iv_login_visitor = (ImageView) content_view.findViewById(MResource
				.getIdByName(acontext, "id", "iv_login_visitor"));

		clear = (ImageView) content_view.findViewById(MResource.getIdByName(
				acontext, "id", "clear"));
		clear.setOnClickListener(this);
		btn_forget.setOnClickListener(this);
		iv_userselect.setOnClickListener(this);
		iv_pwdishow.setOnClickListener(this);
		btn_login.setOnClickListener(this);

		tv_cut_login.setOnClickListener(this);

		iv_login_visitor.setOnClickListener(this);
		isLoadUserLogin();

	}

	/**
	 * The caller must call this after construction, otherwise these three views have no click
	 * handling; they use the caller's listener, not onClick.
	 */
	public void setRegisterOnClick(View.OnClickListener clickListener) {
		tv_register.setOnClickListener(clickListener);
		iv_login_qq.setOnClickListener(clickListener);
		iv_login_wechat.setOnClickListener(clickListener);
	}

	/**
	 * Opens the private "config" preferences into sp and calls Util.isNox with the activity.
	 */
	private void isLoadUserLogin() {
		sp = acontext.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Util.isNox(acontext);
	}


	/**
	 * Swaps the form for the quick-login panel with a rotating image; login's auto path relies on
	 * rl_login being GONE after this.
	 */
	private void showquick() {
		rl_login.setVisibility(View.GONE);

		iv_loadingtu.startAnimation(DialogUtil.rotaAnimation());

		ll_quick_login.setVisibility(View.VISIBLE);
		tv_cut_login.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the current field text, shows the quick panel, and starts the delayed auto-login path.
	 */
	@SuppressWarnings("unused")
	private void autoLogin() {
		String account = et_username.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		showquick();
		login(account, password, true);
	}

	/**
	 * Writes the credentials into the shared userInfo that UserLoginAsyTask serializes. A manual
	 * login shows a progress dialog and sends at once. An auto login waits first, so the user can
	 * cancel within the delay.
	 */
	public void login(final String account, final String password,
			final boolean isAutoLogin) {

		userInfo.username = account;
		userInfo.password = password;

		if (!isAutoLogin)
		{
			DialogUtil.showDialog(acontext, "正在登录...");
			new UserLoginAsyTask(isAutoLogin).execute();
		}
		else
		{
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					try
					{
						// A 2500 ms pause on a background thread gives the user time to press the
						// switch text before the request goes out.
						Thread.sleep(2500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid)
				{
					// showlogin makes rl_login visible, so switching back during the wait means no
					// login request is sent.
					if (rl_login.getVisibility() == View.GONE)
						new UserLoginAsyTask(isAutoLogin).execute();

					super.onPostExecute(aVoid);
				}
			}.execute();
		}
	}

	/**
	 * The flag is true for auto logins; a manual login instead relies on its progress dialog still
	 * showing when the result arrives.
	 */
	public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

		private boolean flag;

		public UserLoginAsyTask(boolean flag) {
			this.flag = flag;

		}

		@Override
		protected ResultCode doInBackground(Void... params) {

			// Serialized on the background thread from userInfo, so it uses whatever login or a
			// popup selection last stored there.
			JSONObject jo = userInfo.buildJson(acontext);

			GetDataImpl gdi = GetDataImpl.getInstance(acontext);
			// 网络请求数据
			return gdi.login(jo.toString());
		}

		@Override
		protected void onPostExecute(final ResultCode result) {
			// The result is applied only if this is an auto login or the manual dialog is still
			// up, and the user has not switched away. For example, a manual login whose dialog was
			// already dismissed goes to the else branch.
			if ((flag || DialogUtil.isShowing()) && (!is_cut_login)) {
				super.onPostExecute(result);
				if (DialogUtil.isShowing()) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				LogincallBack logincallBack = new LogincallBack();

				if (result != null && result.code == 1) {

						// An existing entry with this name is deleted and then saved again, so the
						// stored password is the one from this login.
						if (!UserLoginInfoDao.getInstance(acontext)
								.findUserLoginInfoByName(result.username)) {
							UserLoginInfoDao.getInstance(acontext)
									.saveUserLoginInfo(result.username,
											result.password);
						} else {
							UserLoginInfoDao.getInstance(acontext)
									.deleteUserLoginByName(result.username);
							UserLoginInfoDao.getInstance(acontext)
									.saveUserLoginInfo(result.username,
											result.password);
						}

				// The same userInfo object becomes the service's user, and the server's username
				// replaces the one typed.
				ValnonorSDKAppService.userinfo = userInfo;
				ValnonorSDKAppService.userinfo.username=result.username;
					ValnonorSDKAppService.serverid=result.severid;
					ValnonorSDKAppService.RealNameType = Integer.valueOf(result.nrz);
					ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(result.frz);
					// timeend is only updated when nrz is "2", so for other values it keeps its
					// previous value.
					if (result.nrz.equals("2"))
						ValnonorSDKAppService.timeend=Double.valueOf(result.lmit);
					// The identification dialog appears only when nrz is "0" and rz is "1"; every
					// other success hides both panels and goes straight to the notice board.
					if (result.nrz.equals("0")&& result.rz.equals("1"))
					{
						rl_login.setVisibility(View.GONE);
						ll_quick_login.setVisibility(View.GONE);

						// Neither outside touches nor back close the dialog, so only doCancel, or
						// a successful doBind, moves on to the notice board.
						final RealNameDialog identificationDialog = new RealNameDialog(acontext);
						identificationDialog.setCanceledOnTouchOutside(false);
						// 让对话框中的输入框可以弹出软键盘
						identificationDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						final EditText et_identification = new EditText(acontext);
						identificationDialog.setView(et_identification);
						identificationDialog.setCancelable(false);
						identificationDialog.show();
						identificationDialog.setClicklistener(new RealNameDialog.ClickListenerInterface() {


							@Override
							public void doCancel() {

								identificationDialog.dismiss();

								getNoticeBoard();
							}

							@Override
							public void doBind(String userName,final String userID) {
								// An empty name or ID number only shows a toast and keeps the
								// dialog open, so no request is sent.
								if (userName.equals(""))
								{
									Toast.makeText(acontext,"请填写真实姓名",Toast.LENGTH_LONG).show();
									return;
								}
								if (userID.equals(""))
								{
									Toast.makeText(acontext,"请填写身份证号",Toast.LENGTH_LONG).show();
									return;
								}
								final String finalUserName = userName;
								new AsyncTask<Void,Void,ResultCode>(){
									@Override
									protected ResultCode doInBackground(Void... voids) {
										// The request carries the logged-in username as "i", the
										// entered name as "r", the ID as "id" and the game id as
										// "g".
										JSONObject params = new JSONObject();
										try {
											params.put("i", ValnonorSDKAppService.userinfo.username);
											params.put("r", finalUserName);
											params.put("id", userID);
											params.put("g", ValnonorSDKAppService.gameid);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										GetDataImpl gdi = GetDataImpl.getInstance(acontext);
										//网络请求数据
										ResultCode rc = gdi.identify(params.toString());
										return rc;
									}

									@Override
									protected void onPostExecute(ResultCode resultCode) {
										super.onPostExecute(resultCode);
										// On success the three real-name values are refreshed from
										// the reply before continuing. On failure the dialog stays
										// open for another try, showing the server's data or a
										// fallback message when the reply is null.
										if (resultCode != null && resultCode.code == 1)
										{
											ValnonorSDKAppService.RealNameType = Integer.valueOf(resultCode.nrz);
											ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(resultCode.frz);
											ValnonorSDKAppService.timeend=Double.valueOf(resultCode.lmit);
											identificationDialog.dismiss();
											getNoticeBoard();
										}
										else
											Toast.makeText(acontext,resultCode != null ? ""+resultCode.data : "服务器内部错误，请您联系客服",Toast.LENGTH_SHORT).show();

									}
								}.execute();
							}
						});

					}else {
						rl_login.setVisibility(View.GONE);
						ll_quick_login.setVisibility(View.GONE);
						getNoticeBoard();
					}

				} else {
					// The form is shown again, and the listener gets code 0 with the fallback
					// message when there was no reply at all.
					showlogin();
					int code = 0;
					String msg = "服务器内部错误，请您联系客服";
					if (result != null) {
						code = result.code;
						msg = result.msg;
					}
					LoginErrorMsg loginerrormsg = new LoginErrorMsg(code, msg);
					loginListener.loginError(loginerrormsg);

					Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
				}
			}else {
				// A login that succeeded but was discarded is logged out on the thread pool.
				// Failed discarded logins are ignored.
				if (result != null && result.code == 1) {
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							try {
								// userInfo still becomes the service's user here because
								// outInfoToJson builds the logout request from it.
								userInfo.username = result.username;
								ValnonorSDKAppService.userinfo = userInfo;
								
								JSONObject jo = userInfo.outInfoToJson();
	
								GetDataImpl gdi = GetDataImpl.getInstance(acontext);
								gdi.loginOut(jo.toString());
							
								Logger.msg("用户取消登录...");
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Asks the server for a notice using game id "c", agent "b", username "z" and server id "sid".
	 * A failed reply, an empty notice, a status other than 1, or a parse error all finish the
	 * activity and start TrumpetActivity. Only status 1 with content shows the notice fragment
	 * first.
	 */
	private void getNoticeBoard() {
		new AsyncTask<Void,Void,ResultCode>(){
			@Override
			protected ResultCode doInBackground(Void... voids) {
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("c", ValnonorSDKAppService.gameid);
					jsonObject.put("b", ValnonorSDKAppService.agentid);
					jsonObject.put("z", ValnonorSDKAppService.userinfo.username);
					jsonObject.put("sid", ValnonorSDKAppService.serverid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(acontext).getNoticeBoard(jsonObject.toString());
			}
			@Override
			protected void onPostExecute(final ResultCode resultCode) {
				super.onPostExecute(resultCode);
				if (resultCode != null && resultCode.code==1){
					try {
						final JSONObject notice = new JSONObject(resultCode.data);
						final String diaContent = notice.getString("content");
						// Content that reads as the text "null" is treated as no notice.
						if (diaContent.equals("null")){
							// The listener is set before startSelf so the new activity has it;
							// acontext is finished first but is still used to start it.
							acontext.finish();
							TrumpetActivity.setListener(loginListener);
							TrumpetActivity.startSelf(acontext);
						}else {
							final String content = notice.getString("content");
							// The notice is shown only when status is 1; any other status skips
							// straight to TrumpetActivity.
							if (notice.getInt("status")==1){
								final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
								Bundle bd = new Bundle();
								bd.putString("content",content);
								noticeBoardFragment.setArguments(bd);
								noticeBoardFragment.show(acontext.getSupportFragmentManager(), NoticeBoardFragment.class.getName());
								noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {
									@Override
									public void doCancel() {
										noticeBoardFragment.dismiss();
										// After the user closes the notice, its id is sent as
										// "tt", and the handoff happens whatever the reply.
										new AsyncTask<Void,Void,ResultCode>(){
											@Override
											protected ResultCode doInBackground(Void... voids) {
												JSONObject params=new JSONObject();
												try {
													params.put("c", ValnonorSDKAppService.gameid);
													params.put("b", ValnonorSDKAppService.agentid);
													params.put("z", ValnonorSDKAppService.userinfo.username);
													params.put("tt", notice.getString("id"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												return GetDataImpl.getInstance(acontext).getNoticeBoardMsgChange(params.toString());
											}

											@Override
											protected void onPostExecute(ResultCode resultCode) {
												super.onPostExecute(resultCode);
												acontext.finish();
												TrumpetActivity.setListener(loginListener);
												TrumpetActivity.startSelf(acontext);
											}
										}.execute();
									}
								});
							}else {
								acontext.finish();
								TrumpetActivity.setListener(loginListener);
								TrumpetActivity.startSelf(acontext);
							}
						}
					} catch (Exception e) {
						acontext.finish();
						TrumpetActivity.setListener(loginListener);
						TrumpetActivity.startSelf(acontext);
					}
				}else {
					acontext.finish();
					TrumpetActivity.setListener(loginListener);
					TrumpetActivity.startSelf(acontext);

				}


			}
		}.execute();
	}

	/**
	 * Brings back the form and hides the quick panel; the auto-login wait checks rl_login
	 * visibility to see this.
	 */
	private void showlogin() {

		rl_login.setVisibility(View.VISIBLE);

		ll_quick_login.setVisibility(View.GONE);
	}

	/**
	 * The clear button finishes the activity and then falls through, but no later branch matches
	 * its id.
	 */
	@Override
	public void onClick(View v) {

		if (clear != null && (v.getId() == clear.getId())) {

			acontext.finish();
		}

		// The network check comes before every other button, so offline even the password-eye
		// toggle and the account popup only show a toast.
		if (!NetworkImpl.isNetWorkConneted(acontext)) {
			Toast.makeText(acontext, "网络连接错误，请检查当前网络状态！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (btn_login != null && (v.getId() == btn_login.getId())) {
			String account = et_username.getText().toString().trim();
			String password = et_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}

			// Rejects any character from U+4E00 to U+9FA5; for example "ab中" is refused, while
			// "ab12" passes.
			Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
			Matcher matcher = pattern.matcher(account);
			if (matcher.find()) {
				Toast.makeText(acontext, "账号只能由英文或数字组成", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			matcher = pattern.matcher(password);
			if (matcher.find()) {
				Toast.makeText(acontext, "密码只能由英文或数字组成", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (!NetworkImpl.isNetWorkConneted(acontext)) {
				Toast.makeText(acontext, "网络连接错误，请检查当前网络状态！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Rebuilds userInfo only if it is missing, so the device fields are present before
			// login writes the credentials.
			if (userInfo == null) {
				initData();
			}

			// Cleared so that an earlier switch-away does not cause this new login's result to be
			// discarded.
			is_cut_login = false;
			login(account, password, false);

		} else if (tv_cut_login != null
				&& v.getId() == tv_cut_login.getId()) {

			// Marks any in-flight login to be dropped and shows the form again.
			is_cut_login = true;
			showlogin();

		} else if (iv_userselect != null
				&& v.getId() == iv_userselect.getId()) {
			userselect(v);
		} else if (btn_forget != null && v.getId() == btn_forget.getId()) {
			// Opens the password-recovery page in FloatWebActivity through web.
			web("忘记密码", "http://sdk.gameportal.example//appview/User/forgetpwd");
		} else if (iv_pwdishow != null && v.getId() == iv_pwdishow.getId()) {
			// Toggles between a hidden and a visible password input type and swaps the eye icon.
			// The cursor is put back at the end of the text after each change.
			if (is_pwdshow) {
				is_pwdshow = false;
				iv_pwdishow.setImageResource(MResource.getIdByName(acontext,
						"drawable", "valnonor_eye_close"));
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable et = et_pwd.getText();
				Selection.setSelection(et, et.length());
			} else {
				iv_pwdishow.setImageResource(MResource.getIdByName(acontext,
						"drawable", "valnonor_eye_open"));
				is_pwdshow = true;
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etext = et_pwd.getText();
				Selection.setSelection(etext, etext.length());
			}
		}
		else if (v.getId() == MResource.getIdByName(acontext, "id", "iv_login_visitor"))
		{
			visitorLogin();
		}

	}

	/**
	 * Visitor login ignores the typed fields; buildVisitorJson reads userInfo's device data.
	 */
	public void visitorLogin()
	{
		DialogUtil.showDialog(acontext, "正在登录...");
		new VisitorLoginAsyTask().execute();
	}

	/**
	 * Unlike UserLoginAsyTask, this does not check is_cut_login or the dialog, so every result is
	 * applied. On success it starts the service with a login marker, fetches the notice board, and
	 * opens phone binding when orderid is "1".
	 */
	public class VisitorLoginAsyTask extends AsyncTask<Void, Void, ResultCode>
	{
		@Override
		protected ResultCode doInBackground(Void... voids)
		{
			JSONObject params = userInfo.buildVisitorJson(acontext);
			GetDataImpl gdi = GetDataImpl.getInstance(acontext);
			//网络请求数据
			return gdi.visitorLogin(params.toString());
		}

		@Override
		protected void onPostExecute(ResultCode resultCode)
		{
			super.onPostExecute(resultCode);

			try
			{
				DialogUtil.dismissDialog();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			LogincallBack logincallBack = new LogincallBack();

			if (resultCode != null && resultCode.code == 1)
			{
				userInfo.username = resultCode.username;
				ValnonorSDKAppService.userinfo = userInfo;

				// The "login_success" extra goes to the service before the notice board fetch
				// starts.
				Intent intent = new Intent(acontext, ValnonorSDKAppService.class);
				intent.putExtra("login_success", "login_success");
				acontext.startService(intent);
				getNoticeBoard();
				//提示绑定手机
				if (resultCode.orderid.equals("1"))
				{
					Intent bindingIntent = new Intent(acontext, PhoneBindingActivity.class);
					acontext.startActivity(bindingIntent);
				}
			}
			else
			{
				showlogin();
				// Same failure handling as the account login: form restored, code 0 and fallback
				// message when there was no reply, then the listener and a toast.
				int code = 0;
				String msg = "服务器内部错误，请您联系客服";
				if (resultCode != null)
				{
					code = resultCode.code;
					msg = resultCode.msg;
				}
				LoginErrorMsg loginerrormsg = new LoginErrorMsg(code, msg);
				loginListener.loginError(loginerrormsg);
				Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Opens a FloatWebActivity in a new task with the given url and title as extras.
	 */
	public void web(String title, String url) {
		Intent intent = new Intent(acontext, FloatWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		acontext.startActivity(intent);
	}

	/**
	 * Reads userLoginInfos directly; iv_delete is reassigned on each getView call, so it only
	 * refers to the last row bound.
	 */
	private class PwAdapter extends BaseAdapter {
		private ImageView iv_delete;

		@Override
		public int getCount() {

			return userLoginInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return userLoginInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			// Reuses a recycled row when there is one and inflates the item layout only when there
			// is not.
			if (convertView == null) {
				convertView = inflater.inflate(MResource.getIdByName(acontext,
						"layout", "valnonor_pw_list_item"), null);
			}

			TextView tv_username = (TextView) convertView
					.findViewById(MResource.getIdByName(acontext, "id",
							"tv_username"));

			iv_delete = (ImageView) convertView.findViewById(MResource
					.getIdByName(acontext, "id", "ib_delete"));
			// Deleting a row clears the fields if they show that account, then removes it from the
			// DAO and from the list. It dismisses the popup when no accounts remain, and otherwise
			// refreshes the rows so the positions match again.
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (et_username.getText().toString().trim()
							.equals(userLoginInfos.get(position).username)) {
						et_username.setText("");
						et_pwd.setText("");
					}

					UserLoginInfoDao.getInstance(acontext)
							.deleteUserLoginByName(
									userLoginInfos.get(position).username);
					userLoginInfos.remove(position);
					if (userLoginInfos.size() == 0)
						pw_select_user.dismiss();
					if (null != pw_adapter)
						pw_adapter.notifyDataSetChanged();
				}
			});

			tv_username.setText(userLoginInfos.get(position).username);

			return convertView;
		}
	}

	/**
	 * Toggles the saved-account popup. Each time it opens, the list is reloaded from the DAO, and
	 * nothing is shown when no accounts are stored. The popup and its adapter are built once and
	 * reused after that.
	 */
	private void userselect(final View v) {
		if (pw_select_user != null && pw_select_user.isShowing()) {
			pw_select_user.dismiss();
		} else {
			if (userLoginInfos != null) {
				userLoginInfos.clear();
			}

			userLoginInfos = UserLoginInfoDao.getInstance(acontext)
					.getUserLoginInfo();
			if (userLoginInfos != null && userLoginInfos.size() != 0) {
				if (pw_adapter == null) {
					pw_adapter = new PwAdapter();
				}
				int pw_width = 0;
				Logger.msg("isPortrait:" + isPortrait);
				// Portrait width is the screen width minus 80dp, and landscape uses the height
				// minus 50dp. For example, at 1080px wide and density 3 this gives 1080-240 =
				// 840px.
				if (isPortrait) {
					pw_width = DimensionUtil.getWidth(acontext)
							- DimensionUtil.dip2px(acontext, 80);
				} else {
					pw_width = DimensionUtil.getHeight(acontext)
							- DimensionUtil.dip2px(acontext, 50);
				}
				if (pw_select_user == null) {
					View pw_view = inflater.inflate(
							MResource.getIdByName(acontext, "layout",
									"valnonor_pw_list"), null);
					ListView lv_pw = (ListView) pw_view
							.findViewById(MResource.getIdByName(acontext, "id",
									"lv_pw"));
					// A cache color hint of 0 means transparent.
					lv_pw.setCacheColorHint(0);
					lv_pw.setAdapter(pw_adapter);
					lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view,

								int position, long id) {

							pw_select_user.dismiss();
							// Choosing an account fills both fields and also writes the
							// credentials into userInfo, so login sends them even without further
							// edits.
							userinfo_select = userLoginInfos.get(position);
							et_username.setText(userinfo_select.username);
							et_pwd.setText(userinfo_select.password);
							et_username.setEnabled(true);
							// 赋值到用户信息
							userInfo.username = userinfo_select.username;
							userInfo.password = userinfo_select.password;

						}
					});
					// Focusable and given a background drawable, so touching outside the popup
					// dismisses it.
					pw_select_user = new PopupWindow(pw_view, pw_width,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					pw_select_user.setBackgroundDrawable(new ColorDrawable(0));
					pw_select_user.setContentView(pw_view);
				} else {
					// A popup that already exists only needs its adapter refreshed for the newly
					// loaded list.
					pw_adapter.notifyDataSetChanged();
				}
				// An x offset of -pw_width + 34dp puts the popup's right edge 34dp right of the
				// anchor's left edge. With the 840px example this is -840+102 = -738px.
				pw_select_user.showAsDropDown(
						v,
						-pw_width
								+ DimensionUtil.dip2px(acontext, 34), 0);

			}
		}
	}

	/**
	 * The view the hosting activity adds to its layout.
	 */
	@Override
	public View getContentView() {
		return content_view;
	}

	/**
	 * Back while the quick panel shows acts like the switch text; otherwise it does nothing here.
	 */
	public void doBackPressed() {
		if (ll_quick_login.isShown()) {
			is_cut_login = true;
			showlogin();
		}
	}

}
