/*
 * Shows one gift record in a styled dialog: its image, name, expiry, excerpt and content text.
 * Views are looked up and filled in onCreate, so the record passed to the constructor is first
 * read when the dialog is shown.
 */
package com.valnonor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

public class GiftDialog extends AlertDialog{

	private ImageView game_icon;
	private TextView gift_name,time,gift_content,gift_said,sure;
    /**
     * Must be non-null, because onCreate dereferences it for every field.
     */
    private GiftResult.JarrayBean datas;
	
	public GiftDialog(Context context,GiftResult.JarrayBean datas) {
		super(context, MResource.getIdByName(context,"style","style_dialog"));
		this.datas = datas;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(),"layout","gift_dialog"));

		game_icon = findViewById(MResource.getIdByName(getContext(), "id","game_icon"));
		Util.loadImage(datas.getCard_image(), game_icon, 2);
		gift_name = findViewById(MResource.getIdByName(getContext(), "id","gift_name"));
		gift_name.setText(datas.getName());
		time = findViewById(MResource.getIdByName(getContext(), "id","time"));
		// Prepends a fixed label to the raw end-time value; the value is not formatted.
		time.setText("有效期至:" +datas.getEnd_time());
		gift_content = findViewById(MResource.getIdByName(getContext(), "id","gift_content"));
		gift_content.setText(datas.getExcerpt());
		gift_said = findViewById(MResource.getIdByName(getContext(), "id","gift_said"));
		gift_said.setText(datas.getCard_context());
		sure = findViewById(MResource.getIdByName(getContext(), "id","sure"));
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The confirm button only closes the dialog and reports nothing back.
				GiftDialog.this.dismiss();
			}
		});
	}
}
