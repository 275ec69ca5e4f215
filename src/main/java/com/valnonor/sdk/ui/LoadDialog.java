/*
 * A title-less loading dialog whose image runs the anim_loading drawable as its background. The
 * animation is started when the dialog is shown and stopped when it is dismissed, through
 * listeners set up in onCreate. The theme, layout, view id and drawable are all looked up by name
 * through MResource.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.valnonor.sdk.util.MResource;

/**
 * 加载Dialog
 */
public class LoadDialog extends AlertDialog {

    private Context context;
    private ImageView image , image_close;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;

    public LoadDialog(Context context) {
        // The dialog theme is found by the name "customDialog" instead of a compiled resource
        // constant.
        super(context, MResource.getIdByName(context,"style", "customDialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "load_dialog"));

        //获取Dialog中的ImageView
        image = (ImageView) findViewById(MResource.getIdByName(getContext(), "id", "image"));
        image.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "anim_loading"));
        try {
            // If the background is not an AnimationDrawable, the cast fails and is caught, leaving
            // the field null. Both listeners check for that null before using it.
            animationDrawable = (AnimationDrawable) image.getBackground();
        } catch (ClassCastException e) {
        }

        // The animation is stopped when the dialog goes away, so it does not keep running after
        // the dialog is closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animationDrawable != null)
                    animationDrawable.stop();
            }
        });

        // Starting the animation in the show listener means it runs only while the dialog is
        // actually on screen.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (animationDrawable != null)
                    animationDrawable.start();
            }
        });
    }
}
