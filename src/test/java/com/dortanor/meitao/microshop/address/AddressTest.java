/*
 * Covers the address list and the add/edit page in two modes. When signed in, addresses live on
 * the server and are read through CheckoutApi. As a guest, with an empty auth token, they sit in
 * the local database behind DBUtils. Activity results are passed on by hand: the finished
 * activity's result code and intent are read with shadowOf and handed to receiveResult of the
 * activity that started it. Every asynchronous step is awaited with FreshApp.until.
 */
package com.dortanor.meitao.microshop.address;

import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.microshop.address.event.AddressEvent;
import com.dortanor.meitao.microshop.orderconfirm.OrderConfirmActivity;
import com.dortanor.meitao.microshop.orderconfirm.OrderConfirmTest;
import com.dortanor.meitao.main.UploadEvent;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;
import com.dortanor.meitao.thirdparty.ThirdPartyManager;
import com.dortanor.stub.backend.CheckoutApi;
import com.dortanor.stub.backend.State;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The address list (job 3) and adding/editing an address (job 4), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    private State.User user;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Signs in before every test, so the guest tests have to clear the auth token themselves.
        user = Accounts.signIn(backend.server(), "13900000000", "x");
    }

    private static Intent startedFor(Activity a, Class<?> expected) throws Exception {
        // Takes the intent the activity started for a result and checks that it targets the
        // expected class.
        Intent i = FreshApp.startedForResult(a, expected);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(Activity a, int id) {
        return OrderConfirmTest.text(a, id);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_address);
    }

    private static View row(Activity a, int i) {
        // Builds a fresh row view on each call, so clicks reach the adapter's listeners on that
        // view, not a row on screen.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    private static int rows(Activity a) {
        Adapter ad = list(a).getAdapter();
        // 0 when no adapter is set, so a list that has not loaded yet counts as empty.
        return ad == null ? 0 : ad.getCount();
    }

    private static List<String> defaults(List<JSONObject> addresses) {
        List<String> out = new ArrayList<>();
        // Names of the addresses whose is_default is "1", in server order; more than one entry
        // means the default is not unique.
        for (JSONObject o : addresses) if ("1".equals(o.getString("is_default"))) out.add(o.getString("user_name"));
        return out;
    }

    private static void fill(Activity edit, String name, String phone, String detail) {
        ((EditText) edit.findViewById(R.id.et_deliver_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_tel_num)).setText(phone);
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText(detail);
    }

    /** Job 3 signed in: from order confirmation, set another default, delete one, pick one for the order. */
    @Test
    public void signedInListSetsDefaultDeletesAndPicksForTheOrder() throws Exception {
        CheckoutApi.addAddress(backend.server(), user, "张三", "13800000000", "浙江省 杭州市 西湖区", "文三路100号", true);
        CheckoutApi.addAddress(backend.server(), user, "李四", "13800000001", "上海 上海市 徐汇区", "漕溪路8号", false);
        // The confirmation page loads the server's default address, which is the first one added.
        OrderConfirmActivity c = OrderConfirmTest.open("1003:100301:1");
        assertEquals("张三", text(c, R.id.tv_user_name));
        c.findViewById(R.id.rl_address_modify).performClick();
        Intent toList = startedFor(c, AddressListActivity.class);
        // The list is started by hand from the captured intent, because Robolectric does not
        // launch started activities.
        Activity list = Robolectric.buildActivity(AddressListActivity.class, toList).setup().get();
        assertTrue(until(() -> rows(list) == 2));
        // Row 1 is the non-default address; its set-default control asks the server to move the
        // default there.
        row(list, 1).findViewById(R.id.ll_set_default_address).performClick();
        assertTrue(until(() -> defaults(CheckoutApi.addresses(backend.server(), user)).contains("李四")));
        // Exactly one default remains after the change.
        assertEquals(1, defaults(CheckoutApi.addresses(backend.server(), user)).size());
        // the answer lands in the list before the next change is asked for
        assertTrue(until(() -> ((CustomerAddress) list(list).getAdapter().getItem(1)).getIsDefault() == 1));

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation; the dialog's commit sends the delete for row 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        assertTrue(until(() -> rows(list) == 1 && CheckoutApi.addresses(backend.server(), user).size() == 1));
        // the list asks the server again after a delete, under its loading dialog
        assertTrue(until(() -> ((AddressListActivity) list).getPresenter().getProgressDialog() == null));
        // After the reload, the remaining address, formerly second, sits at position 0.
        assertEquals("李四", ((CustomerAddress) list(list).getAdapter().getItem(0)).getCustomerName());

        // An item click on the list opened from confirmation finishes it, with the picked address
        // as the result.
        list(list).performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        // Hands the list's result to confirmation, which then shows the picked name and the region
        // and street joined by a space.
        shadowOf(c).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("李四", text(c, R.id.tv_user_name));
        assertEquals("上海 上海市 徐汇区 漕溪路8号", text(c, R.id.tv_address_detail));
    }

    /** Job 3 signed in: a delete that leaves the server with no address empties the list when it reloads. */
    @Test
    public void deletingTheLastAddressOnTheServerEmptiesTheList() throws Exception {
        CheckoutApi.addAddress(backend.server(), user, "张三", "13800000000", "浙江省 杭州市 西湖区", "文三路100号", true);
        CheckoutApi.addAddress(backend.server(), user, "李四", "13800000001", "上海 上海市 徐汇区", "漕溪路8号", false);
        Activity list = Robolectric.buildActivity(AddressListActivity.class, new Intent(app, AddressListActivity.class)).setup().get();
        assertTrue(until(() -> rows(list) == 2));
        // 李四 is deleted on another device, so 张三, deleted here, is the user's last address
        CheckoutApi.addresses(backend.server(), user).removeIf(o -> "李四".equals(o.getString("user_name")));
        // Row 0 is the address still shown as the default, while the server now holds only that
        // one.
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        // the reload after the delete finds none: the no-address view shows and no row is left
        assertTrue(until(() -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        assertTrue(CheckoutApi.addresses(backend.server(), user).isEmpty());
        assertEquals(0, rows(list));
    }

    /** Job 4 from order confirmation with no address: the add page saves on the server and hands the new address back. */
    @Test
    public void addingFromOrderConfirmationSavesOnTheServerAndReturnsTheAddress() throws Exception {
        OrderConfirmActivity c = OrderConfirmTest.open("1003:100301:1");
        // The label shows the fill-in prompt, because the user has no address on the server.
        assertEquals("请填写收货地址", text(c, R.id.tv_address_modify_label));
        c.findViewById(R.id.rl_address_modify).performClick();
        Intent toAdd = startedFor(c, AddressActivity.class);
        ActivityController<AddressActivity> ctl = Robolectric.buildActivity(AddressActivity.class, toAdd).setup();
        AddressActivity add = ctl.get();
        // The region is written straight into the text view below, bypassing the picker. Its three
        // space-separated parts come back as area_list on the server.
        fill(add, "王五", "13700000000", "天河路1号");
        ((TextView) add.findViewById(R.id.tv_address)).setText("广东省 广州市 天河区");
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(until(add::isFinishing));
        JSONObject stored = CheckoutApi.addresses(backend.server(), user).get(0);
        // The user's only address is stored as the default.
        assertEquals("1", stored.getString("is_default"));
        assertEquals("[\"广东省\",\"广州市\",\"天河区\"]", stored.getJSONArray("area_list").toJSONString());
        // Result code 1 marks an address saved on the server; the guest path below ends with 2.
        assertEquals(1, shadowOf(add).getResultCode());
        CustomerAddress back = (CustomerAddress) shadowOf(add).getResultIntent().getSerializableExtra("address");
        assertEquals(stored.getString("id"), String.valueOf(back.getId()));
        shadowOf(c).receiveResult(toAdd, 1, shadowOf(add).getResultIntent());
        assertEquals("王五", text(c, R.id.tv_user_name));
        ctl.destroy();
    }

    /** Whether the region picker has read its region tree (it reads it in the background when it opens). */
    private static boolean regionsRead(Fragment picker) throws Exception {
        if (picker == null) {
            return false;
        }
        // countryL holds the picker's region tree, and non-null means the background read has
        // finished. It is read by reflection, so renaming the field fails here.
        Field tree = LocationDialog.class.getDeclaredField("countryL");
        tree.setAccessible(true);
        return tree.get(picker) != null;
    }

    /** Picks position pos in the selector a level's text opens. */
    private static void pick(Dialog picker, int level, int pos) throws Exception {
        // Each level's text opens its own options dialog, so the latest dialog is that selector.
        picker.findViewById(level).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((ListView) options.findViewById(R.id.listview)).performItemClick(null, pos, pos);
        // Waits for the options dialog to close after the pick.
        assertTrue(until(() -> !options.isShowing()));
    }

    /** Jobs 3 and 4 as a guest from the profile: locate has no fix; the region picker; saving stores it locally and the list shows it. */
    @Test
    public void guestAddsAnAddressWithTheRegionPickerAndTheListShowsIt() throws Exception {
        // An empty token makes the list and add page act as a guest, so addresses go to the local
        // database.
        AccountUtils.setAuthToken(app, "");
        Activity list = Robolectric.buildActivity(AddressListActivity.class, new Intent(app, AddressListActivity.class)).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());
        list.findViewById(R.id.rl_add_address).performClick();
        Intent toAdd = startedFor(list, AddressActivity.class);
        ActivityController<AddressActivity> ctl = Robolectric.buildActivity(AddressActivity.class, toAdd).setup();
        AddressActivity add = ctl.get();
        // location off: the settings open; on but without a fix: pick by hand
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        add.findViewById(R.id.tv_location).performClick();
        assertEquals("请在手机“设置-位置服务”开启定位功能", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(add).getNextStartedActivityForResult().intent.getAction());
        // With the network provider enabled but no fix supplied, locating fails with a toast and
        // leaves manual picking.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        add.findViewById(R.id.tv_location).performClick();
        assertEquals("定位失败，请重试或手动选择", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_address).performClick();
        // The picker is a DialogFragment tagged "dialog". Picking before its tree is read would
        // find empty selectors.
        assertTrue(until(() -> regionsRead(add.getSupportFragmentManager().findFragmentByTag("dialog"))));
        Dialog region = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The indexes follow the region data's order: the province at position 1, then the first
        // city and the first district.
        pick(region, R.id.tv_province, 1);
        pick(region, R.id.tv_city, 0);
        pick(region, R.id.tv_area, 0);
        assertEquals("西湖区", ((TextView) region.findViewById(R.id.tv_area)).getText().toString());
        // another city drops the district picked in the old one
        pick(region, R.id.tv_city, 1);
        // Changing the city clears the district, and saving without one is refused with the toast
        // below.
        assertEquals("", ((TextView) region.findViewById(R.id.tv_area)).getText().toString());
        region.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择相应的区域", ShadowToast.getTextOfLatestToast());
        pick(region, R.id.tv_area, 0);
        region.findViewById(R.id.tv_save).performClick();
        // Once a district in the new city is picked, saving writes province, city and district,
        // joined by spaces, into the page's region field.
        assertEquals("浙江省 宁波市 海曙区", text(add, R.id.tv_address));

        fill(add, "赵六", "13600000000", "中山路5号");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Result code 2 marks an address saved locally.
        assertEquals(2, shadowOf(add).getResultCode());
        CustomerAddress kept = DBUtils.getInstance(app).getDefaultCustomerAddress();
        // The local record keeps the picked district's area code and the city name from the
        // picker.
        assertEquals("330203", kept.getAreaId());
        assertEquals("宁波市", kept.getCity());
        // Handing the result to the list adds the row and hides the no-address view.
        shadowOf(list).receiveResult(toAdd, 2, shadowOf(add).getResultIntent());
        assertEquals(1, rows(list));
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_data).getVisibility());
        ctl.destroy();

        // deleting the last one empties the list; a region picked on a later add page does not bring it back
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        // Guest deletes are local, so the row is gone at once, without waiting.
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());
        // Posts an AddressEvent with flag 1 on the default EventBus after the delete; Back must
        // still return no address.
        AddressEvent picked = new AddressEvent();
        picked.flag = 1;
        EventBus.getDefault().post(picked);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A null extra means the list's result carries no address after its last one was deleted.
        assertNull(shadowOf(list).getResultIntent().getSerializableExtra("address"));
    }

    /** The add page's checks, in the code's order (name, phone, region, street): the first failure is told, nothing stored. */
    @Test
    public void invalidFieldsAreToldInOrderAndNothingIsSaved() throws Exception {
        AccountUtils.setAuthToken(app, "");
        ActivityController<AddressActivity> ctl = Robolectric.buildActivity(AddressActivity.class,
                new Intent(app, AddressActivity.class).putExtra("pageProperty", 1)).setup();
        AddressActivity add = ctl.get();
        // Each case breaks one field, in validation order: a one-character name, a seven-digit
        // phone, a region without its district and a two-character street. The expected toast is
        // the check that fails first.
        String[][] cases = {
                {"张", "13600000000", "浙江省 杭州市 西湖区", "中山路5号", "姓名无效，请填写2-15个字符"},
                {"张三", "1360000", "浙江省 杭州市 西湖区", "中山路5号", "手机号格式无效"},
                {"张三", "13600000000", "浙江省 杭州市", "中山路5号", "填写信息不全，请补充省市地区"},
                {"张三", "13600000000", "浙江省 杭州市 西湖区", "中山", "详细地址无效"}};
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[3]);
            ((TextView) add.findViewById(R.id.tv_address)).setText(c[2]);
            add.findViewById(R.id.tv_save).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No local default after all four cases means none of the invalid saves stored an address.
        assertNull(DBUtils.getInstance(app).getDefaultCustomerAddress());
        assertTrue(!add.isFinishing());
        ctl.destroy();
    }

    /** Guest addresses: the first becomes the default; a later one saved as default leaves exactly one default. */
    @Test
    public void localDefaultAddressStaysUnique() throws Exception {
        AccountUtils.setAuthToken(app, "");
        String[] names = {"甲甲", "乙乙"};
        for (String name : names) {
            ActivityController<AddressActivity> ctl = Robolectric.buildActivity(AddressActivity.class,
                    new Intent(app, AddressActivity.class).putExtra("pageProperty", 1)).setup();
            AddressActivity add = ctl.get();
            fill(add, name, "13600000000", "中山路5号");
            ((TextView) add.findViewById(R.id.tv_address)).setText("浙江省 杭州市 西湖区");
            // Ticks the default box for both addresses, so the second save has to clear the first
            // one's flag.
            add.findViewById(R.id.cb_defalut_address).performClick();
            add.findViewById(R.id.tv_save).performClick();
            ctl.destroy();
        }
        List<CustomerAddress> all = DBUtils.getInstance(app).getAllClonedCustomerAddresses();
        assertEquals(2, all.size());
        // The later address, saved as default, comes first in the cloned list.
        assertEquals("乙乙", all.get(0).getCustomerName());
        assertEquals(1, all.get(0).getIsDefault().intValue());
        assertEquals(0, all.get(1).getIsDefault().intValue());
    }

    /** After signing in, the guest's addresses go up with address_add (as the list's upload event asks) and leave the device. */
    @Test
    public void guestAddressesAreUploadedAfterSignIn() throws Exception {
        String[] names = {"甲甲", "乙乙"};
        for (String name : names) {
            // Guest records are written straight into the local database, neither of them marked
            // default.
            CustomerAddress a = new CustomerAddress();
            a.setCustomerName(name);
            a.setCustomerPhoneNumber("13600000000");
            a.setProvince("浙江省");
            a.setCity("杭州市");
            a.setDistrict("西湖区");
            a.setDetailedAddress("中山路5号");
            a.setAreaId("330106");
            a.setIsDefault(0);
            DBUtils.getInstance(app).insertCustomerAddress(a, true);
        }
        // Runs the upload that the list asks for after sign-in, directly on the test thread.
        ThirdPartyManager.getInstance().onUploadEventOnMainThread(UploadEvent.UPLOAD_ADDRESS_LIST);
        // The local table empties once the upload has finished.
        assertTrue(until(() -> DBUtils.getInstance(app).customerAddressCount() == 0));
        assertEquals(2, CheckoutApi.addresses(backend.server(), user).size());
        // The server makes the first uploaded address the default, although both were stored
        // locally with is_default 0.
        assertEquals(Arrays.asList("甲甲"), defaults(CheckoutApi.addresses(backend.server(), user)));
    }

    /** Job 4, edit (from a row of the signed-in list): the fields come filled, the saved change reaches the server and the list. */
    @Test
    public void editingAnAddressSavesItOnTheServerAndTheListShowsIt() throws Exception {
        CheckoutApi.addAddress(backend.server(), user, "张三", "13800000000", "浙江省 杭州市 西湖区", "文三路100号", true);
        Activity list = Robolectric.buildActivity(AddressListActivity.class, new Intent(app, AddressListActivity.class)).setup().get();
        assertTrue(until(() -> rows(list) == 1));
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        Intent toEdit = startedFor(list, AddressActivity.class);
        ActivityController<AddressActivity> ctl = Robolectric.buildActivity(AddressActivity.class, toEdit).setup();
        AddressActivity edit = ctl.get();
        // The title shows edit mode, and the fields are filled from the row's address.
        assertEquals("修改地址", text(edit, R.id.topbar_title));
        assertEquals("浙江省 杭州市 西湖区", text(edit, R.id.tv_address));
        // the only default can't be unticked while editing
        assertTrue(!edit.findViewById(R.id.cb_defalut_address).isClickable());
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("文一路200号");
        edit.findViewById(R.id.tv_save).performClick();
        assertTrue(until(edit::isFinishing));
        // The server keeps the detailed address under the "street" key.
        assertEquals("文一路200号", CheckoutApi.addresses(backend.server(), user).get(0).getString("street"));
        shadowOf(list).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The list reloads after the edit result, and its row then ends with the new street.
        assertTrue(until(() -> ((TextView) row(list, 0).findViewById(R.id.tv_address_detail)).getText().toString().endsWith("文一路200号")));
        ctl.destroy();
    }
}
