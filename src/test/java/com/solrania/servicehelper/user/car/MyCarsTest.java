/*
 * Takes one signed-in user's car list through adding, editing and deleting a car.
 * MyCarListActivity starts CarInfoActivity for each action. The helpers open its model, number and
 * date rows; each row shows a DialogFragment looked up by its class name as tag, and the helpers
 * fill its AlertDialog and press OK. The main looper is idled after clicks so that fragment
 * transactions take effect. After each save or delete, the test waits for the car screen to finish
 * and for the list's pager to show the new state, and checks the current car kept by
 * MBAccountManager.
 */
package com.solrania.servicehelper.user.car;

import static com.solrania.servicehelper.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.R;
import com.solrania.servicehelper.TestUtil;
import com.solrania.servicehelper.base.model.MbkCar;
import com.solrania.servicehelper.base.model.MbkModel;
import com.solrania.servicehelper.base.model.MbkModelName;
import com.solrania.servicehelper.user.account.MBAccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;


/**
 * My cars: the list, and adding, editing and deleting through CarInfoActivity, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {
	@Rule
	public final TestUtil.Backend mBackend = new TestUtil.Backend();

	@Before
	public void setUp() {
		TestUtil.signIn("01055550001", "pw1234");
	}

	private static void idle() {
		// Runs pending main-thread tasks; fragment show calls are committed later, so without this
		// findFragmentByTag could return null.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog openDialog(CarInfoActivity a, int row, Class<?> fragment) {
		a.findViewById(row).performClick();
		idle();
		// The lookup uses the fragment's class name as its tag, so it works only if the screen
		// shows each dialog under that tag.
		Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(fragment.getName())).getDialog();
		return (AlertDialog) d;
	}

	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks the model type, then a name among that type's names. */
	private static void pickModel(CarInfoActivity a, String type, String name) {
		AlertDialog d = openDialog(a, R.id.carinfo_model_row, ModelSelectFragment.class);
		ListView types = (ListView) d.findViewById(R.id.model_list_one);
		ListView names = (ListView) d.findViewById(R.id.model_list_two);
		// The model types load asynchronously. Clicking a matching type fills the second list with
		// that type's names, and exactly two names are expected there.
		await(() -> types.getCount() > 0);
		for (int i = 0; i < types.getCount(); i++) {
			// Every matching entry is clicked, so a type listed twice would be clicked twice.
			if (type.equals(((MbkModel) types.getItemAtPosition(i)).getType())) types.performItemClick(null, i, i);
		}
		await(() -> names.getCount() > 0);
		assertEquals(2, names.getCount());
		for (int i = 0; i < names.getCount(); i++) {
			if (name.equals(((MbkModelName) names.getItemAtPosition(i)).getName())) names.performItemClick(null, i, i);
		}
		ok(d);
	}

	private static void setNumber(CarInfoActivity a, String number) {
		AlertDialog d = openDialog(a, R.id.carinfo_number_row, NumberEditFragment.class);
		((EditText) d.findViewById(R.id.edit_num)).setText(number);
		ok(d);
	}

	private static CarInfoActivity open(Intent i) {
		assertEquals(CarInfoActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(CarInfoActivity.class, i).setup().get();
	}

	/** Opens the car on the pager's current page. */
	private static CarInfoActivity openPage(MyCarListActivity list) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		// The pager's first child stands for the current page; with a single car there is only one
		// page.
		pager.getChildAt(0).performClick();
		return open(shadowOf(list).getNextStartedActivity());
	}

	private static String shownNumber(MyCarListActivity list) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		// Returns null when the pager has no pages, which is how an empty list is recognised;
		// otherwise it returns the number shown on the first page.
		return pager.getChildCount() == 0 ? null : ((TextView) pager.getChildAt(0).findViewById(R.id.number)).getText().toString();
	}

	@Test
	public void addEditAndDeleteACarEachReloadingTheList() {
		MyCarListActivity list = Robolectric.buildActivity(MyCarListActivity.class,
				new Intent(MBKApp.appContext, MyCarListActivity.class)).setup().get();
		View empty = list.findViewById(R.id.empty_layout);
		// A new user has no cars, so the empty layout appears once the list has loaded.
		await(() -> empty.getVisibility() == View.VISIBLE);

		list.findViewById(R.id.btn_reg_car).performClick();
		CarInfoActivity add = open(shadowOf(list).getNextStartedActivity());
		// Saving with no model chosen leaves the screen open and shows the model toast.
		add.findViewById(R.id.carinfo_save_btn).performClick();
		await(() -> "차량 모델을 선택해 주세요.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(add.isFinishing());
		pickModel(add, "SUV", "중형 SUV");
		setNumber(add, "12가3456");
		// Pressing OK on the date dialog without changing it keeps today's date, formatted as
		// yyyy-MM-dd for comparison.
		ok((AlertDialog) openDialog(add, R.id.carinfo_date_row, DatePickerFragment.class));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, ((TextView) add.findViewById(R.id.carinfo_date_textview)).getText().toString());
		add.findViewById(R.id.carinfo_save_btn).performClick();
		await(add::isFinishing);
		await(() -> "12가3456".equals(shownNumber(list)));
		assertEquals(View.VISIBLE, list.findViewById(R.id.content_layout).getVisibility());
		MbkCar current = MBAccountManager.getCar(MBKApp.appContext);
		// The chosen model is stored as code SV200, and the saved car becomes the current car.
		assertEquals("SV200", current.getModelCd());
		assertEquals(today, current.getRegDate());

		CarInfoActivity edit = openPage(list);
		assertEquals("중형 SUV", ((TextView) edit.findViewById(R.id.carinfo_model_textview)).getText().toString());
		setNumber(edit, "34나5678");
		edit.findViewById(R.id.carinfo_save_btn).performClick();
		await(edit::isFinishing);
		await(() -> "34나5678".equals(shownNumber(list)));

		CarInfoActivity delete = openPage(list);
		delete.findViewById(R.id.carinfo_delete_btn).performClick();
		await(delete::isFinishing);
		await(() -> empty.getVisibility() == View.VISIBLE);
		// Deleting the only car clears the current car, and the list returns to its empty layout.
		assertNull(MBAccountManager.getCar(MBKApp.appContext));

		list.findViewById(R.id.btn_reg_car).performClick();
		CarInfoActivity unsaved = open(shadowOf(list).getNextStartedActivity());
		unsaved.findViewById(R.id.carinfo_delete_btn).performClick();
		// Delete on a car that was never saved finishes the screen during the click itself, with
		// no await.
		assertTrue(unsaved.isFinishing());
	}
}
