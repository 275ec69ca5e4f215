/*
 * Base fragment that holds the price, pay amount, cid string and price widgets that payment
 * fragments share; cid starts as "0" and onCreateView simply defers to Fragment's default.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseFragment extends Fragment {
	protected Context ctx;
	protected double cost_price;
	protected double paymoney;
	protected View contentView;
	protected String cid = "0";
	protected TextView tv_price_count;
	protected TextView tv_count_number;

	protected TextView tv_pay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
