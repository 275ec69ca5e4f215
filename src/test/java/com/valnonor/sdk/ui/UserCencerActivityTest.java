/*
 * Drives the user centre UserCencerActivity and its tab fragments under Robolectric against a
 * local SdkServer. setUp registers player1, gives it a bound phone, and fills the static userinfo
 * and isLogin as if a login had happened. It then builds the centre through an ActivityController,
 * which tests pause and resume to make the centre reload. Requests answer asynchronously, so tests
 * either poll with SdkTestSupport.waitFor or call drain, which waits for tasks queued on
 * AsyncTask.SERIAL_EXECUTOR and then runs the main looper. Tabs are switched with the static
 * moveView. Helpers find nested fragments by class and simulate scrolling a list to its end.
 * Assertions cover what the screens show, which activities they start, and the account state the
 * server keeps.
 */
package com.valnonor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valnonor.sdk.R;
import com.valnonor.sdk.SdkTestSupport;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.Fragment.ActivityFragment;
import com.valnonor.sdk.Fragment.CommentFragment;
import com.valnonor.sdk.Fragment.GiftFragment;
import com.valnonor.sdk.Fragment.KeFuFragment;
import com.valnonor.sdk.Fragment.ServerFragment;
import com.valnonor.sdk.Fragment.StrategyFragment;
import com.valnonor.sdk.Fragment.StrategyTwoFragment;
import com.valnonor.sdk.Fragment.WelfareFragment;
import com.valnonor.sdk.util.GetDataImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UserCencerActivityTest {
    private SdkServer server;
    /**
     * Kept so tests can step the centre's lifecycle, both to reload its data and to destroy it
     * while requests are pending.
     */
    private ActivityController<UserCencerActivity> controller;
    private UserCencerActivity centre;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        GetDataImpl.getInstance(RuntimeEnvironment.getApplication()).register("player1", "secret1");
        // The phone is set on the server's record directly, after registration has created it.
        server.accounts.get("player1").phone = "13800000000";
        // userinfo is static, so a fresh object stops one test's account data from reaching the
        // next.
        ValnonorSDKAppService.userinfo = new ValnonorUserInfo();
        ValnonorSDKAppService.userinfo.username = "player1";
        ValnonorSDKAppService.userinfo.trnickname = "小号一";
        ValnonorSDKAppService.isLogin = true;
        controller = Robolectric.buildActivity(UserCencerActivity.class).setup();
        centre = controller.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the background requests made so far have answered on the main thread. */
    private void drain() {
        // SERIAL_EXECUTOR runs one task at a time in queue order, so this marker runs only after
        // every task queued before it has finished.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        SdkTestSupport.waitFor(done::get);
        // Runs the main looper so results posted back by those tasks reach the screen.
        idle();
    }

    /** The player scrolls the list to its last row and lets go. */
    private void end(ListView list) {
        // The list's private scroll listener is read by reflection and called directly. For a
        // 10-row list this is onScroll(list, 0, 10, 10), which puts the last row in view.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        // Going idle after reaching the end is what makes the adapter ask for the next page.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The child fragment of this class inside the parent fragment (or the activity, if parent is null). */
    private <T extends Fragment> T fragment(Fragment parent, Class<T> cls) {
        // A null parent searches the activity's fragment manager, otherwise the parent's child
        // manager; the first instance of cls wins.
        for (Fragment f : parent == null ? centre.getSupportFragmentManager().getFragments()
                : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Failing as an assertion makes a missing fragment a test failure with the class name.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private ListView list(Fragment f, int id, int count) {
        ListView list = f.getView().findViewById(id);
        // Waits until the adapter holds exactly count rows, for example 10 for a list's first
        // page.
        SdkTestSupport.waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private String started(Activity from) {
        // Consumes the intent, so each call returns the next activity started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myCentreShowsTheServersDataAndOpensEachPage() {
        TextView login = text(centre, R.id.user_login);
        // The name line is filled by the centre's load; once it appears, the phone, verification
        // and sub-account fields are checked too.
        SdkTestSupport.waitFor(() -> login.getText().toString().equals("用户名:player1"));
        assertEquals("13800000000", text(centre, R.id.bing_phone_text).getText().toString());
        assertEquals("未认证", text(centre, R.id.id_card_text).getText().toString());
        assertEquals("小号一", text(centre, R.id.tr_username).getText().toString());

        int[] rows = {R.id.btn_wallet, R.id.ptb_re, R.id.djq_re, R.id.star_re, R.id.discount_lin,
                R.id.system_message, R.id.yuyue, R.id.kefu};
        Class<?>[] pages = {WalletActivity.class, PtbRecordActivity.class, DjqRecordActivity.class,
                StarRecordActivity.class, DiscountReceiveActivity.class, SystemMessageActivity.class,
                YuYueActivity.class, WebActivity.class};
        // rows and pages pair up by index. Each click's intent is consumed before the next click,
        // so every row is matched with its own page.
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), started(centre));
        }
        centre.findViewById(R.id.ptb_re).performClick();
        Intent ptb = shadowOf(centre).getNextStartedActivity();
        // A second ptb_re click supplies an intent to build the page from; its heatimage extra is
        // empty and the page shows the name with a 0.0 balance.
        assertEquals("", ptb.getStringExtra("heatimage"));
        PtbRecordActivity page = Robolectric.buildActivity(PtbRecordActivity.class, ptb).setup().get();
        assertEquals("player1\n平台币余额：0.0", text(page, R.id.page_text).getText().toString());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void myCentreShowsTheAccountsBalancesAndKeepsThemForPaying() {
        SdkServer.Account account = server.accounts.get("player1");
        account.ttb = 12.5;
        account.djq = 3;
        account.wallet = 8.5;
        account.starcoin = 40;
        // Pausing and resuming makes the centre fetch the account again, so the balances set above
        // are loaded.
        controller.pause().resume();
        SdkTestSupport.waitFor(() -> text(centre, R.id.star_number).getText().toString().equals("40.0"));
        assertEquals("8.5", text(centre, R.id.tv_wallet).getText().toString());
        // The same figures are copied into static fields on ValnonorSDKAppService; the zero delta
        // demands exact doubles.
        assertEquals(12.5, ValnonorSDKAppService.ttb, 0);
        assertEquals(3, ValnonorSDKAppService.djq, 0);
        assertEquals(8.5, ValnonorSDKAppService.wallet, 0);
        assertEquals(40, ValnonorSDKAppService.startcoin, 0);
    }

    @Test
    public void theCouponRowSumsTheCouponsThatItsPageLists() {
        // The server's default coupons are three with a total value of 125, shown in the centre's
        // coupon row.
        SdkTestSupport.waitFor(() -> text(centre, R.id.discount_number).getText().toString().equals("共3张"));
        assertEquals("125", text(centre, R.id.discount_value).getText().toString());
        centre.findViewById(R.id.discount_lin).performClick();
        DiscountReceiveActivity page = Robolectric.buildActivity(DiscountReceiveActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        ViewGroup content = (ViewGroup) text(page, R.id.page_text).getParent();
        // The list has no id, so it is taken as the last child of the page_text view's parent.
        ListView list = (ListView) content.getChildAt(content.getChildCount() - 1);
        SdkTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 of the page's list is the 100 coupon.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("100", ((TextView) row.findViewById(R.id.deduction_money)).getText().toString());
    }

    /** Taps the row, fills the dialog it opens, submits and waits until the dialog closes. */
    private void dialog(int row, String code, String[] fields) {
        centre.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) dialog.findViewById(centre.getResources().getIdentifier(fields[i], "id",
                    centre.getPackageName()))).setText(fields[i + 1]);
        }
        if (code != null) {
            dialog.findViewById(R.id.btn_get_identifycode).performClick();
            SdkTestSupport.waitFor(() -> server.codes.containsKey(code));
            ((EditText) dialog.findViewById(R.id.et_yzm)).setText(server.codes.get(code));
        }
        // A dialog with no code and no fields is a plain confirmation whose button is sure; every
        // other dialog submits with btn_in.
        dialog.findViewById(code == null && fields.length == 0 ? R.id.sure : R.id.btn_in).performClick();
        SdkTestSupport.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void myCentresDialogsChangeThePasswordRebindThePhoneAndTurnTheBallOff() {
        TextView phone = text(centre, R.id.bing_phone_text);
        SdkTestSupport.waitFor(() -> phone.getText().toString().equals("13800000000"));
        dialog(R.id.change_password_lin, null, new String[]{"et_old_pwd", "secret1", "et_new_pwd", "secret2"});
        assertEquals("secret2", server.accounts.get("player1").password);

        // The bound phone's code unbinds it; the reloaded page then binds a new one.
        dialog(R.id.change_phone_lin, "13800000000", new String[0]);
        // After the unbind, the phone line shows the bind prompt again before the second dialog
        // binds the new number.
        SdkTestSupport.waitFor(() -> phone.getText().toString().equals("绑定手机"));
        dialog(R.id.change_phone_lin, "13900000000", new String[]{"et_phone", "13900000000"});
        assertEquals("13900000000", server.accounts.get("player1").phone);

        // Set to true first, so that the confirm turning it off is visible.
        ValnonorSDKAppService.isopenfloat = true;
        dialog(R.id.float_open_close, null, new String[0]);
        assertFalse(ValnonorSDKAppService.isopenfloat);
    }

    @Test
    public void switchingSubAccountLogsOutAndClosesTheCentre() {
        LogoutcallBack[] logout = new LogoutcallBack[1];
        // The static listener must be set before the click, because the logout reports through it.
        FloatViewImpl.logoutlistener = new OnLogoutListener() {
            @Override
            public void logoutSuccess(LogoutcallBack logoutcallBack) {
                logout[0] = logoutcallBack;
            }

            @Override
            public void logoutError(LogoutErrorMsg errorMsg) {
            }
        };
        centre.findViewById(R.id.trumpet_lin).performClick();
        // The page is started for a result; the same intent is later used to hand result code 20
        // back to the centre.
        Intent intent = shadowOf(centre).getNextStartedActivityForResult().intent;
        FloatTrumpetActivity trumpet = Robolectric.buildActivity(FloatTrumpetActivity.class, intent).setup().get();
        assertEquals("当前小号：小号一", text(trumpet, R.id.page_text).getText().toString());

        trumpet.findViewById(R.id.page_button).performClick();
        assertEquals("player1", logout[0].username);
        assertFalse(ValnonorSDKAppService.isLogin);
        // Result code 20 is what this page sets after logging out; delivering it makes the centre
        // finish.
        assertEquals(20, shadowOf(trumpet).getResultCode());
        shadowOf(centre).receiveResult(intent, 20, null);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void eachWelfareTabListsTheServersDataAndAGiftCanBeClaimed() {
        // moveView is static and switches the centre's tab; the idle lets the fragment changes
        // run.
        UserCencerActivity.moveView(1);
        idle();
        WelfareFragment welfare = fragment(null, WelfareFragment.class);
        TextView fanli = centre.findViewById(R.id.fanli_content);
        SdkTestSupport.waitFor(() -> fanli.getText().toString().equals("单日充值满100元，次日返还10%平台币。"));
        // The one-line welfare text has no expand row.
        assertEquals(View.GONE, centre.findViewById(R.id.fuli_show_lin).getVisibility());
        LinearLayout vip = centre.findViewById(R.id.lin_vip);
        // The VIP block starts with 5 child views and grows to 7 once show_lin expands it.
        assertEquals(5, vip.getChildCount());
        centre.findViewById(R.id.show_lin).performClick();
        assertEquals(7, vip.getChildCount());

        ListView activities = list(fragment(welfare, ActivityFragment.class), R.id.list, 10);
        activities.performItemClick(null, 1, 1);
        assertEquals(WebActivity.class.getName(), started(centre));
        list(fragment(welfare, ServerFragment.class), R.id.sever_list, 10);

        // rad3 moves the welfare pager to index 2, the gift page.
        welfare.getView().findViewById(R.id.rad3).performClick();
        assertEquals(2, ((ViewPager) welfare.getView().findViewById(R.id.viewPager)).getCurrentItem());
        ListView gifts = list(fragment(welfare, GiftFragment.class), R.id.list, 4);
        View row = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("领取", ((TextView) row.findViewById(R.id.gift_record)).getText().toString());
        // Claiming copies the gift code to the clipboard. The list then reloads with the same 4
        // rows, and the row's button reads "复制" instead of "领取".
        row.findViewById(R.id.gift_record).performClick();
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        SdkTestSupport.waitFor(() -> clipboard.hasPrimaryClip());
        assertEquals("GIFT1-PLAYER1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        SdkTestSupport.waitFor(() -> gifts.getAdapter().getCount() == 4 && ((TextView) gifts.getAdapter()
                .getView(0, null, gifts).findViewById(R.id.gift_record)).getText().toString().equals("复制"));
        // Two tab switches before an answer list the last tab's gifts alone.
        View giftTabs = fragment(welfare, GiftFragment.class).getView();
        giftTabs.findViewById(R.id.rad2).performClick();
        giftTabs.findViewById(R.id.rad3).performClick();
        // Both tab requests are answered here; only the last tab's gifts remain, which is why the
        // first row is 礼包21.
        drain();
        assertEquals(4, gifts.getAdapter().getCount());
        assertEquals("礼包21", ((GiftResult.JarrayBean) gifts.getAdapter().getItem(0)).getName());

        // The rebate block's jump leads to customer service, tab 4.
        centre.findViewById(R.id.fuli_jump).performClick();
        // Tab 4 appears as tab_kefu checked in the centre's tab group.
        assertEquals(R.id.tab_kefu, ((RadioGroup) centre.findViewById(R.id.user_cencer_tabs)).getCheckedRadioButtonId());
    }

    @Test
    public void strategiesAndCommentsListAndACommentIsSentAndLiked() {
        // Tab 2 is the strategy page, with its guide list and comment list.
        UserCencerActivity.moveView(2);
        idle();
        StrategyFragment strategy = fragment(null, StrategyFragment.class);
        list(fragment(strategy, StrategyTwoFragment.class), R.id.list, 10).performItemClick(null, 0, 0);
        assertEquals(WebActivity.class.getName(), started(centre));

        CommentFragment comments = fragment(strategy, CommentFragment.class);
        TextView edit = comments.getView().findViewById(R.id.edit_test);
        edit.setText("好游戏");
        comments.getView().findViewById(R.id.seed_comment).performClick();
        // The edit box empties once the comment has been sent.
        SdkTestSupport.waitFor(() -> edit.getText().length() == 0);

        // Sorting by time reloads page 1, which now holds the new comment.
        TextView sort = comments.getView().findViewById(R.id.select_type);
        sort.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_pop_2).performClick();
        // Picking text_pop_2 in the sort popup changes the label to time order.
        assertEquals("按时间", sort.getText().toString());
        ListView list = list(comments, R.id.list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.comment_good).performClick();
        // The like shows in the item's data once the reply arrives, so the test polls the adapter
        // item rather than the row view.
        SdkTestSupport.waitFor(() -> ((CommentResult.CBean.ListsBean) list.getAdapter().getItem(0)).getGood() == 1);

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(centre).getNextStartedActivity();
        // The detail page opens with the new comment's id, 1.
        assertEquals("1", detail.getStringExtra("id"));
        Activity page = Robolectric.buildActivity(CommentActivity.class, detail).setup().get();
        assertTrue(text(page, R.id.page_text).getText().toString().contains("好游戏"));

        // Back on the list, a reload that fails leaves no row on screen without data behind it.
        server.stop();
        controller.pause().resume();
        idle();
        // Zero child views means no rows are left on screen after the reload fails.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void customerServiceAndTasksLoadTheirPages() {
        UserCencerActivity.moveView(3);
        idle();
        // The task tab's WebView URL has to begin with the game id and username and end with the
        // device id from ValnonorSDKAppService.dm.
        String task = shadowOf((WebView) centre.findViewById(R.id.wv)).getLastLoadedUrl();
        assertTrue(task, task.startsWith("https://secsdk.game.example/sdkapicoupon2/Agreement/rw?gameid=101&username=player1&logintime="));
        assertTrue(task, task.endsWith("&imel=" + ValnonorSDKAppService.dm.imeil + "&device=an"));

        UserCencerActivity.moveView(4);
        idle();
        // The customer-service page loads a URL built from the username, platform type, cpsId and
        // appid.
        assertEquals("https://api.sdkhost.example/sdkapicoupon2/sdkservicesdk/sdk_kefu_index?username=player1&type=android&cpsId=default&appid=1001",
                shadowOf((WebView) centre.findViewById(R.id.webview)).getLastLoadedUrl());
        // With no page history, back closes the user centre.
        fragment(null, KeFuFragment.class).getView().findViewById(R.id.back).performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aReplyWithoutTheAccountLeavesTheRowsWorkingAndALeftCentreQuiet() {
        // The first drain lets the initial load finish, so the toast checked below comes from the
        // reload.
        drain();
        // Without the account, the server's reply leaves it out and the centre shows its
        // load-failure toast.
        server.accounts.remove("player1");
        controller.pause().resume();
        drain();
        assertEquals("数据加载失败,请检查网络", ShadowToast.getTextOfLatestToast());
        // The rows act on the account that the screen still shows.
        centre.findViewById(R.id.change_password_lin).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // A reload that fails after the centre was left shows nothing.
        controller.pause().resume().pause().stop().destroy();
        drain();
    }

    @Test
    public void leavingTheCentreBeforeAClaimOrACommentAnswersShowsNothing() {
        UserCencerActivity.moveView(1);
        idle();
        ListView gifts = list(fragment(fragment(null, WelfareFragment.class), GiftFragment.class), R.id.list, 4);
        UserCencerActivity.moveView(2);
        idle();
        View comments = fragment(fragment(null, StrategyFragment.class), CommentFragment.class).getView();
        ((TextView) comments.findViewById(R.id.edit_test)).setText("好游戏");
        // getView builds a fresh row bound to the first gift, whose claim button sends the
        // request.
        gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.gift_record).performClick();
        comments.findViewById(R.id.seed_comment).performClick();
        // The centre is destroyed before either reply arrives; the server still records the claim.
        controller.pause().stop().destroy();
        drain();
        assertEquals("GIFT1-PLAYER1", server.accounts.get("player1").gifts.get("1"));
    }

    @Test
    public void theWelfareAndStrategyPagersKeepTheirPagesWhenTheirViewsAreRebuilt() {
        UserCencerActivity.moveView(1);
        UserCencerActivity.moveView(2);
        idle();
        for (Fragment f : new Fragment[]{fragment(null, WelfareFragment.class), fragment(null, StrategyFragment.class)}) {
            int pages = ((ViewPager) f.getView().findViewById(R.id.viewPager)).getAdapter().getCount();
            // Detaching and attaching rebuilds the fragment's view, and the pager must come back
            // with the same number of pages.
            centre.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            centre.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            assertEquals(pages, ((ViewPager) f.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
        }
    }

    @Test
    public void reachingAListsEndAgainBeforeItsPageAnswersAsksForThatPageOnce() {
        UserCencerActivity.moveView(1);
        idle();
        WelfareFragment welfare = fragment(null, WelfareFragment.class);
        ListView activities = list(fragment(welfare, ActivityFragment.class), R.id.list, 10);
        ListView servers = list(fragment(welfare, ServerFragment.class), R.id.sever_list, 10);
        UserCencerActivity.moveView(2);
        idle();
        ListView strategies = list(fragment(fragment(null, StrategyFragment.class), StrategyTwoFragment.class), R.id.list, 10);
        // This task blocks the serial executor, so the page requests started by end() queue behind
        // it unanswered until countDown.
        CountDownLatch answer = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // end() is called twice per list while the first request is still pending; the counts
        // below show each list added its next page only once.
        for (ListView list : new ListView[]{activities, servers, strategies}) {
            end(list);
            end(list);
        }
        answer.countDown();
        drain();
        // 10 first-page rows plus one 2-row page give 12; a repeated request would have added the
        // page again.
        assertEquals(12, activities.getAdapter().getCount());
        assertEquals(13, servers.getAdapter().getCount()); // 12 servers and the end mark
        assertEquals(12, strategies.getAdapter().getCount());
    }

    @Test
    public void aListAdapterAsksForMoreUntilItsRowsFillTheListAndThenShowsItsEnd() {
        // A bare ListView in a plain activity tests BaseListViewAdapter on its own, using an item
        // layout with a tv_name field.
        Activity host = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(host);
        host.setContentView(list);
        BaseListViewAdapter<String> adapter = new BaseListViewAdapter<String>(new ArrayList<>(Collections.nCopies(3, "row"))) {
            {
                // Set in the instance initializer so layoutId is in place before the list first
                // asks for a row.
                layoutId = "valnonor_item_pay";
            }

            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText("tv_name", item);
            }
        };
        int[] asked = {0};
        list.setAdapter(adapter);
        // Each load-more request increments asked, so the count shows how many times the adapter
        // asked.
        adapter.setOnLoadMoreListener(list, () -> asked[0]++);
        idle();
        adapter.loadMoreComplete(); // three rows leave the list half empty
        idle();
        assertEquals(1, asked[0]);

        // 140 more rows overfill the list, so the next request has to come from scrolling to the
        // end.
        adapter.addData(Collections.nCopies(140, "row"));
        adapter.loadMoreComplete();
        idle();
        end(list);
        idle();
        assertEquals(2, asked[0]);
        // After the last request, the final position is visible, so the list's end is in view.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
    }
}
