/*
 * A dialog that shows an account and password and offers three buttons, each forwarded to a method
 * of ClickListenerInterface. setClicklistener must be called before any button is tapped, because
 * the click handler calls the interface without a null check.
 */
package com.valnonor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

public class LoginDialog extends AlertDialog{
	
	private String count,pwd;
	private Context context;

	private ClickListenerInterface clickListenerInterface;

	/**
	 * Protected, so only this package or subclasses can construct it. The credentials are only
	 * displayed, in onCreate.
	 */
	protected LoginDialog(Context context,String count,String pwd) {
		super(context);
		this.context = context;
		this.count = count;
		this.pwd = pwd;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates through the stored context rather than getContext. Every view below is resolved
		// by resource name.
		View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "valnonor_register_dialog"), null);
		setContentView(view);
		
		TextView tv_count = (TextView) view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_count"));
		TextView tv_pwd = (TextView) view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_pwd"));
		Button btn_nolonger = (Button) view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_nolonger"));
		Button btn_ignore = (Button) view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_ignore"));
		Button btn_bind = (Button) view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_bind"));
		
		tv_count.setText("账号："+count);
		tv_pwd.setText("密码："+pwd);
		// Three separate instances of the same handler class. Each instance decides what to do
		// from the clicked view's id.
		btn_nolonger.setOnClickListener(new clickListener());
		btn_ignore.setOnClickListener(new clickListener());
		btn_bind.setOnClickListener(new clickListener());
		
	}

	/**
	 * Returns true only when the current configuration is landscape. Portrait and undefined
	 * orientations both give false.
	 */
	public boolean isScreenChange() {
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        return ori == Configuration.ORIENTATION_LANDSCAPE;

    }

	
	 private class clickListener implements View.OnClickListener{
	        @Override
	        public void onClick(View v) {
	        	// Ids are resolved by name on every click. The three checks are independent, but
	        	// distinct ids mean at most one fires.
	        	int id = v.getId();

				// Mapping: bind calls doBind, nolonger calls doConfirm and ignore calls doCancel.
				if(id==MResource.getIdByName(context, "id", "dialog_btn_bind")){
					clickListenerInterface.doBind();
	             }

	        	if(id==MResource.getIdByName(context, "id", "dialog_btn_nolonger")){
					clickListenerInterface.doConfirm();
				}

	        	if(id==MResource.getIdByName(context, "id", "dialog_btn_ignore")){
					clickListenerInterface.doCancel();
				}
	        }
	    };

	 /**
	     * 设置dialog中的点击事件
	     * @param clickListenerInterface 点击接口的内部接口
	     */
	    public void setClicklistener(ClickListenerInterface clickListenerInterface){
	        this.clickListenerInterface = clickListenerInterface;
	    }

	    public interface ClickListenerInterface{

		 public void doConfirm(); 

		 public void doCancel();

		 public void doBind();
	 }

}
