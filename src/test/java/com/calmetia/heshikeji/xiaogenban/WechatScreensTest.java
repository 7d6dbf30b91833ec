/*
 * Exercises the Wechat* screens against StubServer as account 13800000003, which setUp resets and
 * logs in before each test. The home screen reads its tips and last message from
 * SystemSettingStore. The contact-group list adds groups through a two-field dialog and toggles
 * selection. The message editor adds, edits and deletes server records. The history screens read
 * jobs stored through SpConfigHelper. Tests seed either StubServer.state() or the local stores
 * directly, then check both the screens and that state.
 */
package com.calmetia.heshikeji.xiaogenban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calmetia.heshikeji.xiaogenban.model.HttpWechatMsgModel;
import com.calmetia.heshikeji.xiaogenban.model.SystemSettingModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryClassItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatHistoryManagerSubItemModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatSpecialServiceModel;
import com.calmetia.heshikeji.xiaogenban.utils.SpConfigHelper;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.dorravik.libs.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import stubserver.StubServer;

/** The WeChat home, contact groups, messages and send history. */
@RunWith(RobolectricTestRunner.class)
public class WechatScreensTest {
    /**
     * Application context for SystemSettingStore, SpConfigHelper and UserInfoUtils.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login("13800000003");
    }

    /**
     * Id of the account logged in by setUp. It is used to count and create server records owned by
     * this user.
     */
    private int myId() {
        return UserInfoUtils.getUserId(context);
    }

    /**
     * Adds a message owned by the current user straight into server state. Its id is taken by
     * pre-incrementing the server's shared counter.
     */
    private void msg(String text) {
        StubServer.WechatMsg m = new StubServer.WechatMsg();
        m.id = ++StubServer.state().nextId;
        m.owner = myId();
        m.msg = text;
        StubServer.state().wechatMsgs.add(m);
    }

    /**
     * Fills both inputs of the most recently shown dialog and taps OK. The dialog must already be
     * open, or getLatestDialog returns an older dialog or null.
     */
    private static void input(String first, String second) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input1)).setText(first);
        ((EditText) dialog.findViewById(R.id.et_dialog_input2)).setText(second);
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
    }

    @Test
    public void homeShowsTipsAndLastMessageAndRefreshesAfterChoosing() {
        // The home screen reads these settings when it is created, so they are saved before setup.
        SystemSettingModel setting = SystemSettingStore.getSystemSetting(context);
        setting.setWechatTips("群发提示");
        setting.setWechatSpecialLastMsg("早上好");
        SystemSettingStore.saveSystemSetting(context, setting);

        ActivityController<WechatSpecialHomeActivity> controller = Robolectric.buildActivity(WechatSpecialHomeActivity.class).setup();
        WechatSpecialHomeActivity home = controller.get();
        assertEquals("群发提示", ((TextView) home.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv_last_msg)).getText().toString().contains("早上好"));
        // The service line must read as not enabled (未开启).
        assertTrue(((TextView) home.findViewById(R.id.tv_service)).getText().toString().contains("未开启"));

        home.findViewById(R.id.tv_msg).performClick();
        // The message list is started for a result, so its intent sits in the for-result queue
        // rather than the plain started-activity queue.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(WechatSpecialMsgListActivity.class.getName(), started.getComponent().getClassName());
        setting.setWechatSpecialLastMsg("晚上好");
        SystemSettingStore.saveSystemSetting(context, setting);
        // Pausing and resuming must re-read the stored last message. Without that refresh the text
        // would still show the old value.
        controller.pause().resume();
        assertTrue(((TextView) home.findViewById(R.id.tv_last_msg)).getText().toString().contains("晚上好"));
    }

    @Test
    public void contactGroupsAreListedAddedAndSelected() {
        // Only this user's groups are counted, because the server state may also hold other
        // accounts' groups.
        final int groups = mine(StubServer.state().wechatGroups);
        final WechatSpecialContactListActivity screen = Robolectric.buildActivity(WechatSpecialContactListActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.lv_list);
        // The list loads from the server asynchronously. Waiting for this exact count also checks
        // that other users' groups are not shown.
        TestSupport.await(() -> list.getAdapter().getCount() == groups);

        screen.findViewById(R.id.tv_add).performClick();
        // The one-character rule "A" is rejected with a toast and adds no server record.
        input("A", "朋友");
        assertEquals("为保证过滤准确性，请输入长度2以上的类别过滤规则", ShadowToast.getTextOfLatestToast());
        assertEquals(groups, mine(StubServer.state().wechatGroups));

        // "AB" meets the two-character minimum. The new group is then the last entry in server
        // state.
        input("AB", "朋友");
        TestSupport.await(() -> list.getAdapter().getCount() == groups + 1);
        StubServer.WechatGroup group = StubServer.state().wechatGroups.get(StubServer.state().wechatGroups.size() - 1);
        assertEquals("AB", group.contact);
        assertEquals("朋友", group.group);

        // The new row is the last one, at index groups. The first click stores its id as the only
        // selected contact, and the second click clears the selection.
        list.performItemClick(null, groups, 0);
        assertEquals(Arrays.asList(group.id), SystemSettingStore.getSystemSetting(context).getWechatSelectContactList());
        list.performItemClick(null, groups, 0);
        assertTrue(SystemSettingStore.getSystemSetting(context).getWechatSelectContactList().isEmpty());
    }

    /**
     * Counts the items owned by the current user. For example, three groups of which two belong to
     * this account give 2.
     */
    private int mine(java.util.List<? extends StubServer.Owned> items) {
        int n = 0;
        for (StubServer.Owned item : items) {
            n += item.owner == myId() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void messagesAreAddedEditedDeletedAndChosen() {
        // Built without extras, the editor adds a message. Saving with an empty field only shows
        // the empty-input toast.
        WechatSpecialMsgEditActivity add = Robolectric.buildActivity(WechatSpecialMsgEditActivity.class).setup().get();
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_msg)).setText("你好");
        add.findViewById(R.id.tv_save).performClick();
        // Saving finishes the editor with RESULT_OK once the server answers. The new message is
        // then the last in the server's list.
        TestSupport.await(() -> add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        java.util.List<StubServer.WechatMsg> msgs = StubServer.state().wechatMsgs;
        StubServer.WechatMsg stored = msgs.get(msgs.size() - 1);
        assertEquals("你好", stored.msg);

        // An existing message passed as JSON in EXTRA_REQUEST makes the editor update that id
        // instead of adding one.
        HttpWechatMsgModel model = JsonUtils.fromJson("{\"id\":" + stored.id + ",\"msg\":\"你好\"}", HttpWechatMsgModel.class);
        Intent intent = new Intent(context, WechatSpecialMsgEditActivity.class).putExtra("EXTRA_REQUEST", JsonUtils.toJson(model));
        WechatSpecialMsgEditActivity edit = Robolectric.buildActivity(WechatSpecialMsgEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_msg)).setText("再见");
        edit.findViewById(R.id.tv_save).performClick();
        TestSupport.await(() -> edit.isFinishing());
        assertEquals("再见", msgs.get(msgs.size() - 1).msg);

        // The same intent is opened again, and this time delete is tapped. Afterwards no server
        // message may keep the stored id.
        WechatSpecialMsgEditActivity del = Robolectric.buildActivity(WechatSpecialMsgEditActivity.class, intent).setup().get();
        del.findViewById(R.id.tv_delete).performClick();
        TestSupport.await(() -> del.isFinishing());
        for (StubServer.WechatMsg m : msgs) {
            assertTrue(m.id != stored.id);
        }

        // All messages are cleared so the list shows exactly the one msg adds.
        StubServer.state().wechatMsgs.clear();
        msg("周末愉快");
        WechatSpecialMsgListActivity screen = Robolectric.buildActivity(WechatSpecialMsgListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_list);
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        // Choosing a row saves its text as the last message in settings and sets RESULT_OK.
        list.performItemClick(null, 0, 0);
        assertEquals("周末愉快", SystemSettingStore.getSystemSetting(context).getWechatSpecialLastMsg());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void historyShowsJobsGroupsRecipientsAndResendsSkippingTheSent() {
        // The history screen reads jobs from SpConfigHelper as JSON, so they are written there
        // before the screen opens.
        WechatHistoryManagerModel history = new WechatHistoryManagerModel();
        history.setItemList(new ArrayList<>(Arrays.asList(job("第一次"), job("第二次"))));
        SpConfigHelper.saveWechatHistoryInfo(context, JsonUtils.toJson(history));

        WechatSpecialHistoryListActivity screen = Robolectric.buildActivity(WechatSpecialHistoryListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_list);
        // The list shows the jobs in the reverse of their stored order: the second job saved is at
        // position 0.
        assertEquals("第二次", ((WechatHistoryManagerItemModel) list.getAdapter().getItem(0)).getSendInfo());

        list.performItemClick(null, 0, 0);
        // Each level passes its selection to the next through the started intent, which is
        // replayed into the next screen. Job 0 leads to one group, and that group to its two
        // recipients.
        Intent toGroups = shadowOf(screen).getNextStartedActivity();
        WechatSpecialHistorySubListActivity groups = Robolectric.buildActivity(WechatSpecialHistorySubListActivity.class, toGroups).setup().get();
        ListView groupList = groups.findViewById(R.id.lv_list);
        assertEquals(1, groupList.getAdapter().getCount());
        groupList.performItemClick(null, 0, 0);
        Intent toPeople = shadowOf(groups).getNextStartedActivity();
        WechatSpecialHistorySubSubListActivity people = Robolectric.buildActivity(WechatSpecialHistorySubSubListActivity.class, toPeople).setup().get();
        assertEquals(2, ((ListView) people.findViewById(R.id.lv_list)).getAdapter().getCount());

        // The row view is taken from the adapter and its resend-skip button tapped. This returns
        // the job as JSON in EXTRA_HISTORY_REQUEST with RESULT_OK.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_resend_skip).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        WechatHistoryManagerItemModel resend = JsonUtils.fromJson(
                shadowOf(screen).getResultIntent().getStringExtra("EXTRA_HISTORY_REQUEST"), WechatHistoryManagerItemModel.class);
        assertEquals("第二次", resend.getSendInfo());
        // In the returned job, the second recipient of its first group has isSkipedLast set.
        assertTrue(resend.getClassList().get(0).getList().get(1).isSkipedLast());
    }

    /**
     * Builds one history job: the given send text, the current start time, and a single group with
     * class filter "AB" and two recipients.
     */
    private static WechatHistoryManagerItemModel job(String info) {
        WechatSpecialServiceModel service = new WechatSpecialServiceModel();
        service.setClassFilterName("AB");
        service.setSendInfo(info);
        WechatHistoryManagerSubItemModel group = new WechatHistoryManagerSubItemModel();
        group.setServiceModel(service);
        group.setList(new ArrayList<>(Arrays.asList(person("张三"), person("李四"))));
        WechatHistoryManagerItemModel item = new WechatHistoryManagerItemModel();
        item.setSendInfo(info);
        item.setStartTime(new Date());
        item.setClassList(new ArrayList<>(Arrays.asList(group)));
        return item;
    }

    /**
     * A recipient with the given nickname and a send time of now.
     */
    private static WechatHistoryClassItemModel person(String name) {
        WechatHistoryClassItemModel person = new WechatHistoryClassItemModel();
        person.setNickName(name);
        person.setSendTime(new Date());
        return person;
    }
}
