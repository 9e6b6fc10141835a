/*
 * Walks the address book end to end against the stub server, moving between screens by taking each
 * started intent and building the next activity from it. The list screen's controller is kept so
 * it can be paused while the add or edit screen is in front and resumed afterwards, when the list
 * loads again. Checks compare against Host.texts strings, in which the screen's texts are
 * separated by bars. Each check first waits with settleUntil for the expected row count or text,
 * then asserts it again.
 */
package com.vellarex.haigou.ui;

import static com.vellarex.haigou.Host.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book from the "my" tab: add (with the region pickers), edit, set default, remove. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AddressJobTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void addEditSetDefaultAndRemoveAddresses() {
		Host.login("13800138000", "haigou123");
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.wait(5500); // the home tab fetches the region file 5 s after it opens
		home.findViewById(R.id.rb_mybeilou).performClick();
		Host.settle();
		Host.tap(home.getWindow().getDecorView(), "收货地址");
		ActivityController<AddressListManagerActivity> bookScreen = Robolectric.buildActivity(
				AddressListManagerActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup();
		Activity book = bookScreen.get();
		// The server already holds two addresses before any are added; there is one choose_btn per
		// row.
		Host.settleUntil(() -> Host.views(root(book), R.id.choose_btn, null).size() == 2);
		assertEquals(2, Host.views(root(book), R.id.choose_btn, null).size());

		book.findViewById(R.id.title_btn_right).performClick(); // 新增
		Activity add = Robolectric.buildActivity(NewAddressActivity.class,
				Shadows.shadowOf(book).getNextStartedActivity()).setup().get();
		// The list is paused here and resumed after the save, as when it goes behind the add
		// screen, so the reload on resume shows the new row.
		bookScreen.pause();
		((Spinner) add.findViewById(R.id.spinner1)).setSelection(1);
		Host.settleUntil(() -> Host.texts(root(add)).contains("|上海市|上海市|黄浦区|"));
		assertTrue(Host.texts(root(add)), Host.texts(root(add)).contains("|上海市|上海市|黄浦区|"));
		((EditText) add.findViewById(R.id.phone_num_ed)).setText("1390013900");
		((EditText) add.findViewById(R.id.address_ed)).setText("南京路200号 5楼");
		((EditText) add.findViewById(R.id.zip_code_ed)).setText("200001");
		((EditText) add.findViewById(R.id.card_num_ed)).setText("310101199202021234");
		// With ten digits, the phone is refused before the name is checked, so the phone toast
		// comes first even though the name is still empty.
		add.findViewById(R.id.commit_btn).performClick();
		assertEquals("请正确填写11位手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.phone_num_ed)).setText("13900139000");
		add.findViewById(R.id.commit_btn).performClick();
		assertEquals("请正确填写收货人", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.person_name_ed)).setText("李小梅");
		add.findViewById(R.id.commit_btn).performClick();
		Host.settleUntil(add::isFinishing);
		assertEquals("地址已保存", ShadowToast.getTextOfLatestToast());
		bookScreen.resume();
		Host.settleUntil(() -> Host.views(root(book), R.id.choose_btn, null).size() == 3);
		// The new row shows the ID number masked, with its first six and last four digits kept.
		assertTrue(Host.texts(root(book)), Host.texts(root(book)).contains(
				"李小梅   (310101********1234)|13900139000|上海市上海市黄浦区南京路200号 5楼|设为默认|"));

		ListView list = (ListView) book.findViewById(R.id.category_list);
		// Position 3 follows the header and the two rows from the server.
		list.performItemClick(list.getChildAt(3), 3, 3); // the new one (row 0 is the pull header)
		Activity edit = Robolectric.buildActivity(EdtAddressActivity.class,
				Shadows.shadowOf(book).getNextStartedActivity()).setup().get();
		bookScreen.pause();
		Host.settleUntil(() -> Host.texts(root(edit)).contains("李小梅|13900139000|上海市|上海市|黄浦区|南京路200号 5楼|200001|"));
		assertTrue(Host.texts(root(edit)), Host.texts(root(edit)).contains("李小梅|13900139000|上海市|上海市|黄浦区|南京路200号 5楼|200001|"));
		((EditText) edit.findViewById(R.id.edt_person_name_ed)).setText("");
		Host.tap(root(edit), "保存");
		assertEquals("请正确填写收货人", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.edt_person_name_ed)).setText("李梅");
		((EditText) edit.findViewById(R.id.edt_address_ed)).setText("南京路300号 6楼");
		Host.tap(root(edit), "保存");
		Host.settleUntil(edit::isFinishing);
		bookScreen.resume();
		Host.settleUntil(() -> Host.texts(root(book)).contains("李梅   (310101********1234)|13900139000|上海市上海市黄浦区南京路300号 6楼|"));
		assertTrue(Host.texts(root(book)), Host.texts(root(book)).contains("李梅   (310101********1234)|13900139000|上海市上海市黄浦区南京路300号 6楼|"));

		// The third default button belongs to the edited address. Once it is set as default, that
		// row must move to the top, right under the header.
		Host.views(root(book), R.id.default_btn, null).get(2).performClick(); // 设为默认
		// (?s) lets .* span line breaks in the joined text.
		String defaultFirst = "(?s)地址管理\\|新增\\|" + Host.PULL_HEADER + "李梅 .*";
		Host.settleUntil(() -> Host.texts(root(book)).matches(defaultFirst));
		assertTrue(Host.texts(root(book)), Host.texts(root(book)).matches(defaultFirst));

		// The long-click listener is called directly on row 2 to stand in for a press and hold.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2); // 王小海, 上海
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定移除该地址吗？", Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settleUntil(() -> !Host.texts(root(book)).contains("世纪大道"));
		assertFalse(Host.texts(root(book)).contains("世纪大道"));
		bookScreen.pause().resume(); // loads again: the server holds it
		Host.settle();
		// Two rows remain: the one added and one from the server, with the removed address gone.
		assertEquals(2, Host.views(root(book), R.id.choose_btn, null).size());
		assertFalse(Host.texts(root(book)).contains("世纪大道"));
	}
}
