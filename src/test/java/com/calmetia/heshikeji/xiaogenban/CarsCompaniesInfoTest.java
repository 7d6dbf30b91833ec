/*
 * Robolectric tests of the car-plate and invoice-company list screens: add, edit, set as default
 * and delete, each checked against both the drawn rows and StubServer's state. They also cover the
 * company form's required-field check, paging that must not repeat rows, and InfomationActivity's
 * paged card. rows() draws every list row, manage() taps a row and then an entry in its dialog,
 * and edit() plays out the editor screen that the list started for a result. edit() has to come
 * right after the click that started the editor, because it takes the next started-for-result
 * intent.
 */
package com.calmetia.heshikeji.xiaogenban;

import static com.calmetia.heshikeji.xiaogenban.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.WechatWorkErrorModel;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.dorravik.libs.utils.JsonUtils;
import com.parkingwang.vehiclekeyboard.view.InputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Car plates, invoice companies and the info card, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CarsCompaniesInfoTest {

    /**
     * The account every test here logs in as; user() and mine() look it up on the server.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login(PHONE);
        // Gives every media source a 1000 ms duration and no preparation delay, so any sound a
        // screen plays has media info in Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Looks the user up again on each call, so server-side changes such as car_id show up straight
     * away.
     */
    private static StubServer.User user() {
        return StubServer.state().user(PHONE);
    }

    /**
     * Keeps only entries whose owner matches the user's id, in server list order, so get(0) is the
     * user's earliest entry still present.
     */
    private static <T extends StubServer.Owned> List<T> mine(List<T> all) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (t.owner == user().id) {
                out.add(t);
            }
        }
        return out;
    }

    /** The rows as the list draws them: text, plus "*" when the default mark shows. */
    private static List<String> rows(Activity list, int textId) {
        ListView lv = (ListView) list.findViewById(R.id.lvList);
        List<String> out = new ArrayList<>();
        // Each row is built fresh with a null convertView. A set default shows as a "*" suffix,
        // e.g. "京A54321*".
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            boolean mark = row.findViewById(R.id.tvDefault).getVisibility() == View.VISIBLE;
            out.add(((TextView) row.findViewById(textId)).getText() + (mark ? "*" : ""));
        }
        return out;
    }

    /** Taps a row, then an entry of the manage dialog (0 select, 1 edit, 2 delete). */
    private static void manage(Activity list, int row, int entry) {
        ListView lv = (ListView) list.findViewById(R.id.lvList);
        // Position and id are both passed as the row index; the tap is expected to open the manage
        // dialog read on the next line.
        lv.performItemClick(null, row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.ll_dialog_items)).getChildAt(entry).performClick();
    }

    /** Opens the editor the list asked for, lets fill() act on it, saves, hands the result back. */
    private static <T extends Activity> void edit(Activity list, Class<T> cls, Fill<T> fill) throws Exception {
        // Takes the pending started-for-result intent, so exactly one editor-starting click has to
        // come before each call.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        // Built from the list's own intent, so the editor gets whatever extras the list sent, such
        // as the entry being edited.
        final T editor = Robolectric.buildActivity(cls, intent).setup().get();
        fill.on(editor);
        editor.findViewById(R.id.tvNext).performClick();
        // Saving finishes the editor only after the request completes, so this waits before
        // reading the result code.
        await(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Hands back the original intent so the shadow matches the request code; the list then
        // reloads.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /**
     * Allows the fill lambdas to throw, so they can make assertions and casts.
     */
    interface Fill<T> {
        void on(T editor) throws Exception;
    }

    private static void plate(SetCarEditActivity e, String number) {
        ((InputView) e.findViewById(R.id.ivCarNumber)).setText(number);
    }

    /**
     * Two plates are added and the first is renamed and set as default. The other is deleted,
     * leaving one plate that is both the default and the one on the server.
     */
    @Test
    public void carPlates() throws Exception {
        final SetCarListActivity list = Robolectric.buildActivity(SetCarListActivity.class).setup().get();
        // The user starts with no cars, so the empty view shows.
        await(() -> list.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.ivAdd).performClick();
        edit(list, SetCarEditActivity.class, e -> plate(e, "京A12345"));
        await(() -> rows(list, R.id.tvCarNumber).size() == 1);
        list.findViewById(R.id.ivAdd).performClick();
        edit(list, SetCarEditActivity.class, e -> plate(e, "沪B67890"));
        await(() -> rows(list, R.id.tvCarNumber).size() == 2);
        assertEquals(View.GONE, list.findViewById(R.id.llEmpty).getVisibility());

        // Entry 1 opens the editor, which has to show the plate already filled in.
        manage(list, 0, 1);
        edit(list, SetCarEditActivity.class, e -> {
            assertEquals("京A12345", ((InputView) e.findViewById(R.id.ivCarNumber)).getNumber());
            plate(e, "京A54321");
        });
        await(() -> rows(list, R.id.tvCarNumber).contains("京A54321"));

        // Editing keeps the id, and the edited plate is still the user's first car on the server.
        int editedId = mine(StubServer.state().cars).get(0).id;
        manage(list, 0, 0);
        await(() -> rows(list, R.id.tvCarNumber).contains("京A54321*"));
        // Setting a default updates the user's car_id on the server.
        assertEquals(editedId, user().car_id);

        // Deletes row 1, the other plate; the default row is left.
        manage(list, 1, 2);
        await(() -> rows(list, R.id.tvCarNumber).size() == 1);
        assertEquals(1, mine(StubServer.state().cars).size());
        assertEquals("京A54321", mine(StubServer.state().cars).get(0).carNumber);
        assertEquals("[京A54321*]", rows(list, R.id.tvCarNumber).toString());
    }

    /**
     * Each input widget wraps an EditText with id edtText, which is what receives the text.
     */
    private static void type(Activity e, int fieldId, String text) {
        ((EditText) e.findViewById(fieldId).findViewById(R.id.edtText)).setText(text);
    }

    private static void company(SetCompanyEditActivity e, String name, String taxNum) {
        type(e, R.id.eicvCompanyName, name);
        type(e, R.id.eicvTaxNum, taxNum);
        // Every company gets the same bank number; the edit check below expects it to survive
        // unchanged.
        type(e, R.id.eicvBankNum, "6222020200001234");
    }

    /**
     * Like carPlates for companies, but it also deletes the default company last, which clears the
     * default locally and on the server.
     */
    @Test
    public void invoiceCompanies() throws Exception {
        final SetCompanyListActivity list = Robolectric.buildActivity(SetCompanyListActivity.class).setup().get();
        await(() -> list.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.ivAdd).performClick();
        edit(list, SetCompanyEditActivity.class, e -> company(e, "甲公司", "91110000AAAA"));
        await(() -> rows(list, R.id.tvCompanyName).size() == 1);
        list.findViewById(R.id.ivAdd).performClick();
        edit(list, SetCompanyEditActivity.class, e -> company(e, "乙公司", "91310000BBBB"));
        await(() -> rows(list, R.id.tvCompanyName).size() == 2);

        // Edits the second company: the tax number has to come back filled in, and only the name
        // changes.
        manage(list, 1, 1);
        edit(list, SetCompanyEditActivity.class, e -> {
            EditText tax = (EditText) e.findViewById(R.id.eicvTaxNum).findViewById(R.id.edtText);
            assertEquals("91310000BBBB", tax.getText().toString());
            type(e, R.id.eicvCompanyName, "丙公司");
        });
        await(() -> rows(list, R.id.tvCompanyName).contains("丙公司"));
        // The renamed company is the user's second one on the server. Its tax and bank numbers
        // have to stay, so fields the user did not touch are sent too.
        StubServer.Company edited = mine(StubServer.state().companies).get(1);
        assertEquals("91310000BBBB", edited.taxNum);
        assertEquals("6222020200001234", edited.bankNumber);

        manage(list, 1, 0);
        await(() -> rows(list, R.id.tvCompanyName).contains("丙公司*"));
        assertEquals(edited.id, user().company_id);

        // Deletes 甲公司 in row 0, leaving 丙公司, which is the default.
        manage(list, 0, 2);
        await(() -> rows(list, R.id.tvCompanyName).size() == 1);
        assertEquals(1, mine(StubServer.state().companies).size());
        assertEquals("[丙公司*]", rows(list, R.id.tvCompanyName).toString());

        // deleting the default company also drops the local default
        manage(list, 0, 2);
        await(() -> list.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        // -1 is the value for no default company, both locally and on the server.
        assertEquals(-1, UserInfoUtils.getCompanyId(list));
        assertEquals(-1, user().company_id);
    }

    @Test
    public void pullingUpShowsEachCarAndCompanyOnce() {
        // Adds ten cars (ids 100–109) and ten companies (ids 200–209), all owned by the user.
        for (int i = 0; i < 10; i++) {
            StubServer.Car car = new StubServer.Car();
            car.id = 100 + i;
            car.owner = user().id;
            car.carNumber = "京A1000" + i;
            StubServer.state().cars.add(car);
            StubServer.Company company = new StubServer.Company();
            company.id = 200 + i;
            company.owner = user().id;
            company.companyName = "公司" + i;
            StubServer.state().companies.add(company);
        }
        for (Class<? extends Activity> cls : Arrays.asList(SetCarListActivity.class, SetCompanyListActivity.class)) {
            final ListView lv = (ListView) Robolectric.buildActivity(cls).setup().get().findViewById(R.id.lvList);
            // All ten show after the first load. A further load must not append repeats, so the
            // count stays at 10.
            await(() -> lv.getCount() == 10);
            TestSupport.loadMore((Activity) lv.getContext());
            assertEquals(10, lv.getCount());
        }
    }

    /**
     * The tax number is left empty while the name and bank number are filled in; the save must be
     * refused with no request sent.
     */
    @Test
    public void companyForm_refusesEmptyRequiredFieldBeforeSending() {
        SetCompanyEditActivity e = Robolectric.buildActivity(SetCompanyEditActivity.class).setup().get();
        type(e, R.id.eicvCompanyName, "甲公司");
        type(e, R.id.eicvBankNum, "6222020200001234");
        e.findViewById(R.id.tvNext).performClick();
        // Runs the posted main-thread work so any save path would have finished before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!e.isFinishing());
        assertTrue(mine(StubServer.state().companies).isEmpty());
        EditText name = (EditText) e.findViewById(R.id.eicvCompanyName).findViewById(R.id.edtText);
        EditText tax = (EditText) e.findViewById(R.id.eicvTaxNum).findViewById(R.id.edtText);
        // Only the empty tax field gets an error; the filled name field gets none.
        assertEquals(null, name.getError());
        assertEquals(e.getString(R.string.please_input_right_info), String.valueOf(tax.getError()));
    }

    /**
     * Adds the car to the server and returns it as the app's model through a JSON round trip, so
     * both sides hold the same fields.
     */
    private static HttpCarInfoModel car(int id, String number) {
        StubServer.Car c = new StubServer.Car();
        c.id = id;
        c.owner = user().id;
        c.carNumber = number;
        StubServer.state().cars.add(c);
        return JsonUtils.fromJson(JsonUtils.toJson(c), HttpCarInfoModel.class);
    }

    private static HttpCompanyInfoModel company(int id, String name) {
        StubServer.Company c = new StubServer.Company();
        c.id = id;
        c.owner = user().id;
        c.companyName = name;
        // The tax number comes from the id, e.g. 602 becomes "TAX602", which the card check reads
        // later.
        c.taxNum = "TAX" + id;
        StubServer.state().companies.add(c);
        return JsonUtils.fromJson(JsonUtils.toJson(c), HttpCompanyInfoModel.class);
    }

    /**
     * Selects the page, runs the main looper so the pager can attach it, then reads the text from
     * the fragment the adapter returns for that index.
     */
    private static String page(ViewPager vp, int index, int textId) {
        vp.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(index);
        return ((TextView) f.getView().findViewById(textId)).getText().toString();
    }

    /**
     * The card shows the default car first, then the other car, then both companies. On API 23 it
     * asks to switch WeChat-click off, and confirming clears the switch on the server and locally.
     */
    @Test
    public void infoCardPagesAndWechatClickSwitch() {
        List<HttpCarInfoModel> cars = new ArrayList<>();
        cars.add(car(501, "京A11111"));
        cars.add(car(502, "京B22222"));
        List<HttpCompanyInfoModel> companies = new ArrayList<>();
        companies.add(company(601, "甲公司"));
        companies.add(company(602, "乙公司"));
        // Makes 502 the default car, 601 the default company, and turns the WeChat-click switch
        // on.
        user().car_id = 502;
        user().company_id = 601;
        user().isWechatPress = 1;
        // a fresh login brings the defaults and the switch; the lists are what the app last fetched
        TestSupport.login(PHONE);
        // A plain Activity is enough as the context for saving the lists.
        Activity ctx = Robolectric.setupActivity(Activity.class);
        SystemSettingStore.saveCarList(ctx, cars);
        SystemSettingStore.saveCompanyList(ctx, companies);

        WechatWorkErrorModel report = new WechatWorkErrorModel();
        report.setInfo("群发完成");
        Intent intent = new Intent(ctx, InfomationActivity.class)
                .putExtra(InfomationActivity.EXTRA_WECHAT_INFO, JsonUtils.toJson(report));
        // SDK_INT is saved, forced to API 23 for the card's start, and restored in finally so
        // later tests see the real value.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        InfomationActivity info;
        try {
            info = Robolectric.buildActivity(InfomationActivity.class, intent).setup().get();
            // below 7.0 the card asks to switch WeChat-click off; confirming tells the server
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
            // Confirming has to reach the server, which turns isWechatPress to 0.
            await(() -> user().isWechatPress == 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        final InfomationActivity card = info;
        await(() -> !UserInfoUtils.isWechatPress(card));

        ViewPager vp = (ViewPager) card.findViewById(R.id.vpMain);
        // Two cars plus two companies make 4 pages.
        assertEquals(4, vp.getAdapter().getCount());
        // Default car 502 comes before 501 even though 501 was added first.
        assertEquals("京B22222", page(vp, 0, R.id.tvCarNumber));
        assertEquals("京A11111", page(vp, 1, R.id.tvCarNumber));
        // With page 1 selected, the second indicator shows the focused image.
        assertEquals(R.mipmap.page_indicator_focused, shadowOf(((android.widget.ImageView)
                card.findViewById(R.id.ivIndicatorSecond)).getDrawable()).getCreatedFromResId());
        assertEquals("甲公司", page(vp, 2, R.id.tvName));
        assertEquals("乙公司", page(vp, 3, R.id.tvName));
        assertEquals("TAX602", ((TextView) ((FragmentPagerAdapter) vp.getAdapter()).getItem(3)
                .getView().findViewById(R.id.tvTaxNum)).getText().toString());
        // Tapping the first indicator jumps straight back to page 0.
        card.findViewById(R.id.ivIndicatorFirst).performClick();
        assertEquals(0, vp.getCurrentItem());
    }
}
