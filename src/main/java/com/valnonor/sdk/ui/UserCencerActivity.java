package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.valnonor.sdk.Fragment.KeFuFragment;
import com.valnonor.sdk.Fragment.MyCencerFragment;
import com.valnonor.sdk.Fragment.StrategyFragment;
import com.valnonor.sdk.Fragment.TaskFragment;
import com.valnonor.sdk.Fragment.WelfareFragment;
import com.valnonor.sdk.util.MResource;

/**
 * 个人中心：底部五个标签（我的、福利、攻略、任务、客服），由悬浮球打开
 */
public class UserCencerActivity extends FragmentActivity {
    private static final String[] TABS = {"tab_my", "tab_welfare", "tab_strategy", "tab_task", "tab_kefu"};
    private static UserCencerActivity instance;
    private Fragment[] fragments = {new MyCencerFragment(), new WelfareFragment(), new StrategyFragment(),
            new TaskFragment(), new KeFuFragment()};
    private RadioGroup tabs;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_user_cencer"));
        instance = this;
        tabs = (RadioGroup) findViewById(MResource.getIdByName(this, "id", "user_cencer_tabs"));
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TABS.length; i++) {
                    if (checkedId == MResource.getIdByName(UserCencerActivity.this, "id", TABS[i])) {
                        show(i);
                    }
                }
            }
        });
        show(0);
    }

    /**
     * 切换到第 index 个标签（0 我的、1 福利、2 攻略、3 任务、4 客服）
     */
    public static void moveView(int index) {
        if (instance != null) {
            instance.tabs.check(MResource.getIdByName(instance, "id", TABS[index]));
        }
    }

    // 已打开过的标签只隐藏不销毁
    private void show(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(MResource.getIdByName(this, "id", "user_cencer_content"), fragments[index]);
        }
        transaction.commit();
        current = index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
