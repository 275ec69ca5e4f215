package com.valnonor.sdk.floatwindow;

import com.valnonor.sdk.ui.WebActivity;

/**
 * The web page opened from the login screens; the same page as WebActivity.
 */
public class FloatWebActivity extends WebActivity {
}
