/*
 * Shows the notice text from the "content" argument in a dialog that back and outside taps do not
 * close; the close view calls the listener set through setClicklistener.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 登录后的公告，参数 "content" 为公告内容；关闭后登录流程才继续
 */
public class NoticeBoardFragment extends DialogFragment {
    /**
     * Must be set before the close view is tapped. The click only calls doCancel, so dismissing
     * the dialog is left to that listener.
     */
    private ClickListenerInterface clickListenerInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "valnonor_notice_board"), container, false);
        TextView tv_content = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "tv_notice_content"));
        // Arguments must be supplied; a missing "content" key shows empty text.
        tv_content.setText(getArguments().getString("content"));
        view.findViewById(MResource.getIdByName(getActivity(), "id", "tv_notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用方在 show() 之后才设置监听，所以点击时再读取
                clickListenerInterface.doCancel();
            }
        });
        return view;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void doCancel();
    }
}
