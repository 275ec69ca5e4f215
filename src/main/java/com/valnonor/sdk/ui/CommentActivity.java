/*
 * Shows one review as plain text: the author and time on the first line, then the body, then the
 * like count, with a blank line between each block.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;

import com.valnonor.sdk.domain.CommentResult;

/**
 * 点评详情：点评列表传入的 "id" 与整条点评 "data"
 */
public class CommentActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommentResult.CBean.ListsBean data = (CommentResult.CBean.ListsBean) getIntent().getSerializableExtra("data");
        setPage("点评详情", data.getFull_name() + "  " + data.getCreatetime() + "\n\n" + data.getContent()
                + "\n\n点赞 " + data.getGood());
    }
}
