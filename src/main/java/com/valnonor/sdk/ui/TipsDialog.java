/*
 * Confirmation dialog. The sure view calls the supplied MyCencerFragment.TipsLinener's sure() and
 * then dismisses. The cancel view only dismisses and does not notify the listener.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.Fragment.MyCencerFragment;
import com.valnonor.sdk.util.MResource;

public class TipsDialog extends AlertDialog {
    private TextView cancle,sure;
    private MyCencerFragment.TipsLinener tipsLinener;

    public TipsDialog(Context context,MyCencerFragment.TipsLinener tipsLinener) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.tipsLinener=tipsLinener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and view ids are resolved by name through MResource, so they must exist under
        // those names.
        setContentView(MResource.getIdByName(getContext(),"layout","tips_dialog"));
        getWindow().getAttributes();
        initview();
    }

    private void initview() {
        cancle=findViewById(MResource.getIdByName(getContext(),"id","cancle"));
        sure=findViewById(MResource.getIdByName(getContext(),"id","sure"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sure() runs before dismiss(), while the dialog is still showing. The listener
                // passed to the constructor must not be null.
                tipsLinener.sure();
                dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the caller cannot tell a cancel from any
                // other dismissal.
                dismiss();
            }
        });
    }
}
