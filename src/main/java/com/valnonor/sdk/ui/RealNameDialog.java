/*
 * Shows a themed dialog that collects a name and an identity number and passes both to a
 * caller-supplied ClickListenerInterface when the confirm view is tapped. Layout, style and view
 * ids are all looked up by resource name through MResource, so the host app must provide them
 * under those names. On creation it also starts getdata(), whose background fetch fills url. Until
 * that finishes, the coupon view only shows a retry toast. The caller must register a listener
 * with setClicklistener before either button is used.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends AlertDialog {

    private TextView btn_in;
    private TextView btn_cancel;
    private EditText et_name;
    private EditText et_identify;
    /**
     * Receives confirm and cancel taps; ClickListener calls it without a null check.
     */
    private ClickListenerInterface clickListenerInterface;
    private Context context;
    private int type = 1;
    /**
     * Set only by getdata(); it stays empty until a reply with a "c" value has been parsed, which
     * the coupon click tests for.
     */
    private String url = "";

    public RealNameDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "real_name_dialog"), null);
        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Adds 30 px of horizontal padding around the decor view; the attributes read above are
        // written back unchanged.
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(params);

        et_name = view.findViewById(MResource.getIdByName(context, "id", "et_username"));
        View real_name_details = view.findViewById(MResource.getIdByName(context, "id", "real_name_details"));
        real_name_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WebDialog(getContext(), "防沉迷系统详情", "http://api.sdkhost.example/sdkapicoupon2/Agreement/Information2").show();
            }
        });
        View real_name_coupon = view.findViewById(MResource.getIdByName(context, "id", "real_name_coupon"));
        real_name_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An early tap, before getdata() has stored a value, only gets a toast.
                if (url.equals("")) {
                    Toast.makeText(getContext(), "稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    // Opens whatever activity handles this custom-scheme URI and passes it the
                    // logged-in username from ValnonorSDKAppService.userinfo.
                    Intent browsableIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("valnonor://rw"));
                    browsableIntent.putExtra("username", ValnonorSDKAppService.userinfo.username);
                    getContext().startActivity(browsableIntent);
                }
            }
        });
        et_identify = view.findViewById(MResource.getIdByName(context, "id", "et_identify"));
        btn_cancel = view.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));

        btn_cancel.setOnClickListener(new ClickListener());
        // When RealNameDialogType is 1 the cancel view is removed, so the dialog offers no cancel
        // button.
        if (ValnonorSDKAppService.RealNameDialogType == 1) {
            btn_cancel.setVisibility(View.GONE);
        }
        btn_in = view.findViewById(MResource.getIdByName(context, "id", "btn_in"));
        btn_in.setOnClickListener(new ClickListener());

        // Started after every view is bound, so the reply can set url whenever it arrives.
        getdata();
    }

    // 主动显示软键盘
    public void showKeyboard() {
        // Does nothing before onCreate has bound et_name; otherwise makes the field focusable and
        // asks the input method to show the keyboard for it.
        if (et_name != null) {
            et_name.setFocusable(true);
            et_name.setFocusableInTouchMode(true);
            InputMethodManager imManager = (InputMethodManager) et_name.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.showSoftInput(et_name, 0);
        }
    }


    /**
     * Shared by both buttons; it tells them apart by comparing the tapped view's id with the ids
     * looked up by name.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == MResource.getIdByName(context, "id", "btn_in")) {
                // Both field texts are passed raw, possibly empty and unvalidated; the dialog does
                // not dismiss itself here or on cancel.
                clickListenerInterface.doBind(et_name.getText().toString(), et_identify.getText().toString());
            }
            if (id == MResource.getIdByName(context, "id", "btn_cancel")) {
                clickListenerInterface.doCancel();
            }
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {

        void doCancel();

        void doBind(String name, String idCard);
    }

    /**
     * Runs GetDataImpl's red-gift request on a background thread, then parses the reply on the
     * main thread and stores its "c" string in url.
     */
    public void getdata() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getContext()).getredGiftUrl();
            }

            @Override
            protected void onPostExecute(String s) {
                // A null or empty reply leaves url as it was. So does a reply that is not JSON or
                // has no "c", because the JSONException is swallowed.
                if (s != null && !s.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        url = jsonObject.getString("c");
                    } catch (JSONException e) {
                    }
                }
            }
        }.execute();
    }
}
