/*
 * Shows the signed-in account's profile and settings screen. It inflates a layout whose resources
 * are found by name, wires every click handler in initview, and loads the account through getdata.
 * getdata runs a background request and hands a complete result to initdata, which fills the
 * views. getdata runs from onCreateView, again from onResume, and after an account dialog reports
 * success, so the screen refreshes whenever the user returns to it. Session and settings state
 * live in static fields of ValnonorSDKAppService, which the handlers read and write directly.
 * initdata also copies the parsed balances there.
 */
package com.valnonor.sdk.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.ui.BindPhoneDialog;
import com.valnonor.sdk.ui.ChanegePhoneBindDialog;
import com.valnonor.sdk.ui.ChangePasswordDialog;
import com.valnonor.sdk.ui.DiscountReceiveActivity;
import com.valnonor.sdk.ui.DjqRecordActivity;
import com.valnonor.sdk.ui.FloatTrumpetActivity;
import com.valnonor.sdk.ui.PtbRecordActivity;
import com.valnonor.sdk.ui.RealNameDialog;
import com.valnonor.sdk.ui.StarRecordActivity;
import com.valnonor.sdk.ui.SystemMessageActivity;
import com.valnonor.sdk.ui.TipsDialog;
import com.valnonor.sdk.ui.WalletActivity;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.ui.YuYueActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field below except data and headimage is a view looked up in initview, so each stays null
 * until onCreateView has run.
 */
public class MyCencerFragment extends Fragment{

    /**
     * Root of the inflated layout, kept so initdata can look up further views from it by name
     * after the async load.
     */
    private View containerView;
    private ImageView user_icon;
    private TextView user_name;
    private TextView user_login;
    private ImageView vip_image1;
    private ImageView vip_image2;
    private TextView ptb_number;
    private TextView star_number;
    private TextView message_number;
    private TextView vip_text;
    private ImageView float_open_close;
    private  ImageView open_quick_login;
    private TextView djq_number;
    private TextView discount_value;
    private TextView discount_number;
    private LinearLayout change_password_lin;
    private LinearLayout change_phone_lin;
    private LinearLayout discount_lin;
    private LinearLayout real_name_lin;
    private TextView kefu;
    private TextView system_message;
    private TextView yuyue;
    private LinearLayout trumpet_lin;
    private TextView tr_username;
    private RelativeLayout ptb_re;
    private RelativeLayout djq_re;
    private RelativeLayout star_re;
    /**
     * Last complete server response, or null until one arrives. Handlers that depend on binding
     * state return early while it is null.
     */
    private UserCencerResult data;
    /**
     * Avatar URL from the last complete load, passed to the coin record screen. It is an empty
     * string until a load succeeds.
     */
    private  String headimage = "";
    private TextView tvWallet;
    private TextView btnWallet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Layout and view ids are resolved from their string names through MResource, so each
        // lookup in this class depends on a resource with that exact name existing.
        containerView = inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_my_cencer"), container, false);
        // initview runs synchronously before the load starts, so every view initdata writes to has
        // been found before any result can arrive.
        initview();
        getdata();
        return containerView;
    }

    private void initview() {
        tvWallet = (TextView) containerView.findViewById(MResource.getIdByName(getActivity(),"id","tv_wallet"));
        btnWallet = (TextView) containerView.findViewById(MResource.getIdByName(getActivity(),"id","btn_wallet"));
        btnWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent);
            }
        });
        TextView version = containerView.findViewById(MResource.getIdByName(getActivity(),"id","tv_version"));
        // The version label is fixed text set here, not read from the package.
        version.setText("V5");
        ptb_re = containerView.findViewById(MResource.getIdByName(getActivity(),"id","ptb_re"));
        djq_re = containerView.findViewById(MResource.getIdByName(getActivity(),"id","djq_re"));
        star_re = containerView.findViewById(MResource.getIdByName(getActivity(),"id","star_re"));
        containerView.findViewById(MResource.getIdByName(getActivity(),"id","back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        ptb_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PtbRecordActivity.class);
                // The avatar URL goes in the "heatimage" extra. It is empty if the user opens the
                // record before any load has completed.
                intent.putExtra("heatimage",headimage);
                startActivity(intent);
            }
        });
        djq_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DjqRecordActivity.class);
                startActivity(intent);
            }
        });
        star_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StarRecordActivity.class);
                startActivity(intent);
            }
        });
        containerView.findViewById(MResource.getIdByName(getActivity(),"id","copy_user")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied text takes the account name from user_login by dropping its first
                // four characters, which strips the four-character label that initdata puts in
                // front. For example, label plus "abc" yields "abc". The trumpet name from
                // tr_username follows on a second line.
                ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                clipboard.setPrimaryClip(ClipData.newPlainText("simple text",
                        "账号："+user_login.getText().toString().substring(4)+"\n"+
                        tr_username.getText().toString()));
                Toast.makeText(getActivity(), "已复制", Toast.LENGTH_LONG).show();
            }
        });
        containerView.findViewById(MResource.getIdByName(getActivity(),"id","change_user")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session flag is cleared, the floating window removed and the activity
                // finished right away. The logout listener is notified one second later through a
                // Handler on this thread's looper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is set to null after its one call, so even if several
                        // delayed runnables were posted, only the first one notifies it.
                        if(FloatViewImpl.logoutlistener!= null){
                            LogoutcallBack logoutcallBack = new LogoutcallBack();
                            // The username is read from the shared userinfo when the delayed
                            // runnable runs, not when the button is tapped.
                            logoutcallBack.username = ValnonorSDKAppService.userinfo.username;
                            FloatViewImpl.logoutlistener.logoutSuccess(logoutcallBack);
                            FloatViewImpl.logoutlistener = null;
                        }
                    }
                }, 1000);
                ValnonorSDKAppService.isLogin = false;
                FloatViewImpl.removeFloat();
                getActivity().finish();

            }
        });
        message_number = containerView.findViewById(MResource.getIdByName(getActivity(),"id","message_number"));
        user_icon = containerView.findViewById(MResource.getIdByName(getActivity(),"id","user_icon"));
        user_name = containerView.findViewById(MResource.getIdByName(getActivity(),"id","user_name"));
        user_login = containerView.findViewById(MResource.getIdByName(getActivity(),"id","user_login"));
        vip_image1 = containerView.findViewById(MResource.getIdByName(getActivity(),"id","vip_image1"));
        vip_image2 = containerView.findViewById(MResource.getIdByName(getActivity(),"id","vip_image2"));
        ptb_number = containerView.findViewById(MResource.getIdByName(getActivity(),"id","ptb_number"));
        tr_username = containerView.findViewById(MResource.getIdByName(getActivity(),"id","tr_username"));
        // The trumpet name comes from the shared session, not from the server response, so getdata
        // never updates it.
        tr_username.setText(ValnonorSDKAppService.userinfo.trnickname);
        star_number = containerView.findViewById(MResource.getIdByName(getActivity(),"id","star_number"));
        vip_text = containerView.findViewById(MResource.getIdByName(getActivity(),"id","vip_text"));
        vip_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the companion app is installed, a bundle with action id "8" and the username
                // is sent to it through Util.sendmessage. Otherwise a web page is opened in the
                // browser with the agent id added as a query parameter.
                if(Util.isAppInstalled(getActivity(),"com.mily.gamebox")){
                    Bundle bundle = new Bundle();
                    bundle.putString("actionId","8");
                    bundle.putString("username",ValnonorSDKAppService.userinfo.username);
                    Util.sendmessage(getActivity(),bundle);
                }else {
                    Intent intent =new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://sdk.gamecenter.example/cdcloud/welcome/box?ag="+ ValnonorSDKAppService.agentid);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
        float_open_close = containerView.findViewById(MResource.getIdByName(getActivity(),"id","float_open_close"));
        float_open_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the floating window off needs confirmation through TipsDialog, whose
                // sure() clears the flag, removes the float and swaps the icon. Turning it on only
                // sets the flag and the icon; nothing here shows the float.
                if(ValnonorSDKAppService.isopenfloat){

                    TipsDialog tipsDialog = new TipsDialog(getActivity(), new TipsLinener() {
                        @Override
                        public void sure() {
                            ValnonorSDKAppService.isopenfloat = false;
                            FloatViewImpl.removeFloat();
                            float_open_close.setImageResource(MResource.getIdByName(getActivity(),"drawable","valnonor_safe_close"));
                        }
                    });
                    tipsDialog.show();
                    // Clearing these two window flags lets the dialog take focus and work with the
                    // soft keyboard. The password and phone dialogs below repeat the same setup.
                    tipsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    // Back presses and outside taps do not dismiss the dialog.
                    tipsDialog.setCancelable(false);
                    tipsDialog.setCanceledOnTouchOutside(false);
                }else {
                    ValnonorSDKAppService.isopenfloat = true;
                    float_open_close.setImageResource(MResource.getIdByName(getActivity(),"drawable","valnonor_safe_open"));
                }
            }
        });

        open_quick_login = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "open_quick_login"));
        // Only the on state is applied at start. When isQuickLogin is false, the icon keeps
        // whatever the layout defines.
        if (ValnonorSDKAppService.isQuickLogin) {
            open_quick_login.setImageResource(MResource.getIdByName(getActivity(),"drawable","valnonor_safe_open"));
        }
        open_quick_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getActivity().getSharedPreferences("tr_quick", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The toggle reads the stored preference, which defaults to true when unset,
                // rather than the in-memory flag. So on a first tap with nothing stored, quick
                // login is turned off. The flag, the icon and the stored value are changed
                // together, and commit writes the change synchronously.
                if (preferences.getBoolean("is_quick_login", true)){
                    ValnonorSDKAppService.isQuickLogin = false;
                    open_quick_login.setImageResource(MResource.getIdByName(getActivity(),"drawable","valnonor_safe_close"));
                    editor.putBoolean("is_quick_login", false);
                }else {
                    ValnonorSDKAppService.isQuickLogin = true;
                    open_quick_login.setImageResource(MResource.getIdByName(getActivity(),"drawable","valnonor_safe_open"));
                    editor.putBoolean("is_quick_login", true);
                }
                editor.commit();
            }
        });
        djq_number = containerView.findViewById(MResource.getIdByName(getActivity(),"id","djq_number"));
        discount_value = containerView.findViewById(MResource.getIdByName(getActivity(),"id","discount_value"));
        discount_number = containerView.findViewById(MResource.getIdByName(getActivity(),"id","discount_number"));
        trumpet_lin = containerView.findViewById(MResource.getIdByName(getActivity(),"id","trumpet_lin"));
        trumpet_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), FloatTrumpetActivity.class);
                // Request code 10 is matched in onActivityResult, where result code 20 closes the
                // host activity.
                startActivityForResult(intent,10);
            }
        });

        change_password_lin = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "change_password_lin"));
        change_password_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a complete load has set data. An account whose ismobile is
                // not "1" gets a toast instead of the password dialog.
                if (data == null) {
                    return;
                }
                if (!data.getC().getUinfo().getIsmobile().equals("1")) {
                    Toast.makeText(getActivity(),"请先绑定手机",Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the dialog succeeds it calls sure(), which reloads the account so the
                // screen shows the change.
                ChangePasswordDialog dialog= new ChangePasswordDialog(getActivity(), new TipsLinener() {
                    @Override
                    public void sure() {
                        getdata();
                    }
                });
                dialog.show();
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });
        change_phone_lin = containerView.findViewById(MResource.getIdByName(getActivity(),"id","change_phone_lin"));
        change_phone_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                // ismobile "1" opens the dialog for changing the bound phone; any other value
                // opens the dialog for binding one. Both reload the account through getdata on
                // success.
                if(data.getC().getUinfo().getIsmobile().equals("1")){
                    ChanegePhoneBindDialog chanegePhoneBindDialog = new ChanegePhoneBindDialog(getActivity(), new TipsLinener() {
                        @Override
                        public void sure() {
                            getdata();
                        }
                    });
                    chanegePhoneBindDialog.show();
                    chanegePhoneBindDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    chanegePhoneBindDialog.setCancelable(false);
                    chanegePhoneBindDialog.setCanceledOnTouchOutside(false);

                }else {
                    BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(getActivity(), new TipsLinener() {
                        @Override
                        public void sure() {
                            getdata();
                        }
                    });
                    bindPhoneDialog.show();
                    bindPhoneDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    bindPhoneDialog.setCancelable(false);
                    bindPhoneDialog.setCanceledOnTouchOutside(false);
                }
            }
        });
        discount_lin = containerView.findViewById(MResource.getIdByName(getActivity(),"id","discount_lin"));
        discount_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coupon claiming opens in its own activity. The coupon totals shown here refresh
                // through onResume when the user comes back.
                Intent intent = new Intent(getActivity(), DiscountReceiveActivity.class);
                startActivity(intent);
            }
        });
        kefu = containerView.findViewById(MResource.getIdByName(getActivity(),"id","kefu"));
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The support chat opens in WebActivity, which receives the page title and URL as
                // extras.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "智能客服");
                intent.putExtra("url", "https://demo5.faqrobot.cn/webchatbot/h5chat.html?sysNum=YOUR_SYS_NUM&sourceId=YOUR_SOURCE_ID&lang=zh_CN");
                startActivity(intent);
            }
        });
        system_message = containerView.findViewById(MResource.getIdByName(getActivity(),"id","system_message"));
        system_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                startActivity(intent);
            }
        });
        yuyue = containerView.findViewById(MResource.getIdByName(getActivity(),"id","yuyue"));
        yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YuYueActivity.class);
                startActivity(intent);
            }
        });
        real_name_lin = containerView.findViewById(MResource.getIdByName(getActivity(),"id","real_name_lin"));
        real_name_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is given an EditText through setView before it is shown. Only the
                // input-method flag is cleared, not the focusable flag the other dialogs also
                // clear.
                RealNameDialog realNameDialog = new RealNameDialog(getActivity());
                realNameDialog.setCanceledOnTouchOutside(false);
                realNameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                realNameDialog.setView(new EditText(getActivity()));
                realNameDialog.setCancelable(false);
                realNameDialog.show();
                // The listener is attached after show(). doBind receives the name and ID number
                // the user typed, and doCancel just dismisses the dialog.
                realNameDialog.setClicklistener(new RealNameDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        realNameDialog.dismiss();
                    }

                    @Override
                    public void doBind(String username,String id) {
                        // An empty name or ID number shows a toast and returns, leaving the dialog
                        // open for correction.
                        if (username.equals("")) {
                            Toast.makeText(getActivity(),"请填写真实姓名",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (id.equals("")) {
                            Toast.makeText(getActivity(),"请填写身份证号",Toast.LENGTH_LONG).show();
                            return;
                        }
                        new AsyncTask<Void, Void, ResultCode>() {
                            @Override
                            protected ResultCode doInBackground(Void... params) {
                                // The request body is JSON with keys i (username), r (real name),
                                // id (ID number) and g (game id). A JSONException is only printed,
                                // and the object built so far is still sent.
                                JSONObject jsonobject = new JSONObject();
                                try {
                                    jsonobject.put("i", ValnonorSDKAppService.userinfo.username);//用户名
                                    jsonobject.put("r",username);//真实姓名
                                    jsonobject.put("id",id);//身份证号
                                    jsonobject.put("g", ValnonorSDKAppService.gameid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // identify makes the call on the background thread. Its ResultCode
                                // is handled on the main thread in onPostExecute.
                                return GetDataImpl.getInstance(getActivity()).identify(jsonobject.toString());
                            }
                            @Override
                            protected void onPostExecute(ResultCode resultCode_bt) {
                                super.onPostExecute(resultCode_bt);
                                // Code 1 means success. nrz, frz and lmit are parsed into
                                // RealNameType, RealNameDialogType and timeend before the dialog
                                // closes. Any other code shows the response's data text and keeps
                                // the dialog open.
                                if(resultCode_bt.code == 1){
                                    ValnonorSDKAppService.RealNameType = Integer.valueOf(resultCode_bt.nrz);
                                    ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(resultCode_bt.frz);
                                    ValnonorSDKAppService.timeend = Double.valueOf(resultCode_bt.lmit);
                                    realNameDialog.dismiss();
                                }else {
                                    Toast.makeText(getActivity(),""+resultCode_bt.data,Toast.LENGTH_SHORT).show();
                                }

                            }
                        }.execute();
                    }
                });
            }
        });
    }

    private void initdata(UserCencerResult userCencerResult) {
        // The request finishes asynchronously, so the fragment may already be detached. Without an
        // activity, no view is touched.
        if(getActivity() == null){
            return;
        }
        Util.loadImage(userCencerResult.getC().getUinfo().getAvatar(),user_icon,1);
        user_name.setText(userCencerResult.getC().getUinfo().getNicename());
        // The nickname is set first and then replaced by placeholder text when it is null or
        // empty.
        if(userCencerResult.getC().getUinfo().getNicename() == null||userCencerResult.getC().getUinfo().getNicename().equals("")){
            user_name.setText("昵称");
        }
        user_login.setText("用户名:"+userCencerResult.getC().getUinfo().getUser_login());
        // Each badge loads only when its image URL is non-empty, and tapping either badge opens
        // the same explanation page in WebActivity. An empty URL hides that badge with GONE.
        if(userCencerResult.getC().getUinfo().getVippic() != null&&!userCencerResult.getC().getUinfo().getVippic().equals("")){
            Util.loadImage(userCencerResult.getC().getUinfo().getVippic(),vip_image1,0);
            vip_image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "用户头衔等级说明");
                    intent.putExtra("url", "http://sdk.gamecenter.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
        }else {
            vip_image1.setVisibility(View.GONE);
        }
        if(userCencerResult.getC().getUinfo().getPaypic() != null&&!userCencerResult.getC().getUinfo().getPaypic().equals("")){
            Util.loadImage(userCencerResult.getC().getUinfo().getPaypic(),vip_image2,0);
            vip_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "用户头衔等级说明");
                    intent.putExtra("url", "http://sdk.gamecenter.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
        }else {
            vip_image2.setVisibility(View.GONE);
        }
        // The voucher, wallet, coin and star balances are shown as received, before the numeric
        // parse below.
        djq_number.setText(userCencerResult.getC().getUinfo().getDjq());
        tvWallet.setText(userCencerResult.getC().getUinfo().getWallet());
        ptb_number.setText(""+userCencerResult.getC().getUinfo().getMoney1());
        star_number.setText(userCencerResult.getC().getUinfo().getStarcoin());
        // The balances must parse as doubles. A null or non-numeric value throws, and the remaining
        // fields are not filled.
        ValnonorSDKAppService.ttb = Double.parseDouble(userCencerResult.getC().getUinfo().getMoney1());
        ValnonorSDKAppService.djq = Double.parseDouble(userCencerResult.getC().getUinfo().getDjq());
        ValnonorSDKAppService.wallet = Double.parseDouble(userCencerResult.getC().getUinfo().getWallet());
        ValnonorSDKAppService.startcoin = Double.parseDouble(userCencerResult.getC().getUinfo().getStarcoin());
        // The coupon total and count come from the coupon section, which getdata has already
        // checked is not null. For example, a count of 3 shows the count label wrapped around 3.
        discount_value.setText(""+userCencerResult.getC().getCoupon().getMoney());
        discount_number.setText("共"+userCencerResult.getC().getCoupon().getCount()+"张");
        // id_card "1" marks real-name verification as done: the label text changes, turns black,
        // and the real-name row is set not clickable. Any other value leaves the row as the layout
        // set it.
        if (userCencerResult.getC().getUinfo().getId_card().equals("1")) {
            TextView id_card_text = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "id_card_text"));
            id_card_text.setText("已绑定");
            id_card_text.setTextColor(Color.parseColor("#000000"));
            real_name_lin.setClickable(false);
        }
        TextView phone = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "bing_phone_text"));
        // ismobile "0" shows the bind prompt; any other value shows the bound number in black.
        if(userCencerResult.getC().getUinfo().getIsmobile().equals("0")){
            phone.setText("绑定手机");
        }else {
            phone.setText(userCencerResult.getC().getUinfo().getMobile());
            phone.setTextColor(Color.parseColor("#000000"));
        }
        // weidu is the unread message count as a string. "0" hides the badge, and any other value,
        // such as "3", is shown as the badge text.
        if(userCencerResult.getC().getUinfo().getWeidu().equals("0")){
            message_number.setVisibility(View.GONE);
        }else {
            message_number.setVisibility(View.VISIBLE);
            message_number.setText(userCencerResult.getC().getUinfo().getWeidu());
        }

    }
    private void getdata(){
        // The request runs in doInBackground and the result is applied in onPostExecute on the
        // main thread. No task is cancelled, so overlapping loads each apply their result in the
        // order they finish. Overlap happens at first display, from onCreateView and onResume, or
        // after a dialog refresh.
        new AsyncTask<Void, Void, UserCencerResult>(){
            @Override
            protected UserCencerResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(getActivity()).GetUserCencer();
            }
            @Override
            protected void onPostExecute(UserCencerResult userCencerResult) {
                super.onPostExecute(userCencerResult);
                // The response, its c section, uinfo and coupon must all be non-null. Otherwise
                // the previous data and views stay as they were, and a toast is shown only while
                // the fragment is attached.
                if(userCencerResult != null&&userCencerResult.getC() != null&&userCencerResult.getC().getUinfo() != null&&userCencerResult.getC().getCoupon() != null){
                    // data is stored only from a complete response, so handlers see the account
                    // that the screen shows.
                    data = userCencerResult;
                    initdata(userCencerResult);
                    // headimage is updated after initdata returns, so if initdata throws partway,
                    // the previous avatar URL is kept.
                    headimage = userCencerResult.getC().getUinfo().getAvatar();

                }else if(getActivity() != null){
                    Toast.makeText(getActivity(),"数据加载失败,请检查网络",Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }
    @Override
    public void onResume() {
        // Reloads each time the fragment resumes, for example when returning from the wallet or a
        // record screen, so balances and the unread count stay current.
        super.onResume();
        getdata();
    }

    /**
     * Callback that a dialog invokes once its action succeeds; the account dialogs reload the data.
     */
    public interface TipsLinener {
        void sure();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 from the trumpet screen with result 20 finishes the host activity. Any
        // other result is ignored.
        if(requestCode==10&&resultCode==20){
            getActivity().finish();
        }
    }
}
