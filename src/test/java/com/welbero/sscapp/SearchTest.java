/*
 * Checks the search tab of MainActivity, opened before each test as the second indicator tab. A
 * query by order number, or by phone and name, fills noticeList with rows keyed by name and
 * content. An unknown order gives an empty list and the fail_getdata toast. Incomplete or
 * malformed input is refused with a toast, and no dialog or adapter appears.
 */
package com.welbero.sscapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SearchTest extends AppTestBase {
	/**
	 * Rebuilt before each test by openSearchTab, so text typed in one test does not carry into
	 * another.
	 */
	private MainActivity main;
	private ListView results;

	@Before
	public void openSearchTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(1).performClick();
		results = (ListView) main.findViewById(R.id.noticeList);
	}

	private void type(int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	/**
	 * Rows are adapter items of type Map, and the value under key, name or content, is read
	 * through toString.
	 */
	private String row(int position, String key) {
		return ((Map<?, ?>) results.getAdapter().getItem(position)).get(key).toString();
	}

	@Test
	public void searchByOrderNumberListsTheRecord() throws Exception {
		type(R.id.edit_order, "R20130601001");
		main.findViewById(R.id.searchbtn).performClick();
		// The adapter is set only once the request has answered, so its presence marks the end of
		// the search; R20130601001 gives four rows, with 维修中 as the content of row 2.
		waitUntil(() -> results.getAdapter() != null);
		assertEquals(4, results.getAdapter().getCount());
		assertEquals("型号", row(0, "name"));
		assertEquals("维修中", row(2, "content"));
	}

	@Test
	public void searchByPhoneAndNameListsTheRecord() throws Exception {
		((RadioButton) main.findViewById(R.id.radio1)).setChecked(true);
		// Checking radio1 swaps the order field group sub0 for the phone and name group sub1.
		assertEquals(View.GONE, main.findViewById(R.id.sub0).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.sub1).getVisibility());
		type(R.id.edit_telnumber, "020-38005678");
		type(R.id.edit_name, "李四");
		main.findViewById(R.id.searchbtn).performClick();
		waitUntil(() -> results.getAdapter() != null);
		assertEquals(3, results.getAdapter().getCount());
		assertEquals("广州天河服务中心", row(2, "content"));
	}

	@Test
	public void unknownRecordSaysNothingWasFound() throws Exception {
		type(R.id.edit_order, "R0");
		main.findViewById(R.id.searchbtn).performClick();
		// Even a failed lookup sets an adapter, an empty one, so waiting on the adapter works here
		// too.
		waitUntil(() -> results.getAdapter() != null);
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(main.getString(R.string.fail_getdata), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsAndBadPhoneNumbersAreRefusedWithoutARequest() {
		// With the order field empty the click only toasts; each later click passes one more rule:
		// phone missing, phone with a space, then name missing once the dashed phone is accepted.
		main.findViewById(R.id.searchbtn).performClick();
		assertEquals(main.getString(R.string.please_input_order), ShadowToast.getTextOfLatestToast());

		((RadioButton) main.findViewById(R.id.radio1)).setChecked(true);
		type(R.id.edit_name, "李四");
		main.findViewById(R.id.searchbtn).performClick();
		assertEquals(main.getString(R.string.please_input_tel), ShadowToast.getTextOfLatestToast());
		type(R.id.edit_telnumber, "020 3800");
		main.findViewById(R.id.searchbtn).performClick();
		assertEquals(main.getString(R.string.tel_input_error), ShadowToast.getTextOfLatestToast());
		type(R.id.edit_telnumber, "020-3800");
		type(R.id.edit_name, "");
		main.findViewById(R.id.searchbtn).performClick();
		assertEquals(main.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
		// No dialog and no adapter show that none of these clicks sent a request.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(results.getAdapter());
	}
}
