/*
 * Abstract base for click-handling views that expose one root view through getContentView.
 */
package com.valnonor.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseView implements View.OnClickListener{

	protected View content_view;
	
	protected LayoutInflater inflater;


	public abstract View getContentView();

}
