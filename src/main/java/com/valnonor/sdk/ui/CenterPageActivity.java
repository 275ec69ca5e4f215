/*
 * Base for simple center pages. A subclass calls setPage with a title and text, which inflates
 * valnonor_center_page through ids that MResource looks up by name. The back view then closes the
 * page.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 个人中心打开的简单页面：标题、返回与一段内容
 */
public class CenterPageActivity extends Activity {

    protected void setPage(String title, String text) {
        // The layout must contain views named page_title, page_text and back for the lookups
        // below.
        setContentView(MResource.getIdByName(this, "layout", "valnonor_center_page"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "page_title"))).setText(title);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "page_text"))).setText(text);
        findViewById(MResource.getIdByName(this, "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
