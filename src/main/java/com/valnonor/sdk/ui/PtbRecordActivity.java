/*
 * Shows the username and the platform coin balance as read when the page opens, with the avatar in
 * the page image slot.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

/**
 * 平台币记录：头像（个人中心传入的 "heatimage"）与 SDK 记下的平台币余额
 */
public class PtbRecordActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("平台币", ValnonorSDKAppService.userinfo.username + "\n平台币余额：" + ValnonorSDKAppService.ttb);
        ImageView head = (ImageView) findViewById(MResource.getIdByName(this, "id", "page_image"));
        // The image view is made visible before loading, so the avatar from the "heatimage" extra
        // appears in the shared page.
        head.setVisibility(View.VISIBLE);
        Util.loadImage(getIntent().getStringExtra("heatimage"), head, 1);
    }
}
