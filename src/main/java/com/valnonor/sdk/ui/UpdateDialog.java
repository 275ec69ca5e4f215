/*
 * Shows a dialog that cannot be cancelled, with its theme, layout and tv_go view all found by
 * resource name through MResource. A tap on tv_go is forwarded to the OnButtonClickListener given
 * to the constructor.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

public class UpdateDialog extends AlertDialog {
    TextView tv;
    OnButtonClickListener listener;

    public UpdateDialog(Context context,OnButtonClickListener listener) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(MResource.getIdByName(getContext(), "layout", "valnonor_dialog_update"));
        // Back-press dismissal is blocked, so the tv_go tap is the dialog's own way to react.
        setCancelable(false);
        tv = findViewById(MResource.getIdByName(getContext(), "id", "tv_go"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor argument must be
                // non-null.
                listener.onClick();
            }
        });
    }

    public interface OnButtonClickListener{
        void onClick();
    }
}
