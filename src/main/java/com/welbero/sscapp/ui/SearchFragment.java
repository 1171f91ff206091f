/*
 * Validates the input for one of two search modes, by order number or by telephone and name, and
 * runs the support query in the background. Each returned item is shown as a name and content row.
 * The radio group toggles which input panel is visible, and search reads the same checked id to
 * decide which fields to send.
 */
package com.welbero.sscapp.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welbero.sscapp.R;
import com.welbero.sscapp.entity.SupportEntity;
import com.welbero.sscapp.entity.SupportReqEntity;
import com.welbero.sscapp.util.SSCApi;
import com.welbero.sscapp.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SearchFragment 维修进度查询：按维修单号，或按电话和姓名。
 */
public class SearchFragment extends Fragment {
	private Context mContext;
	private RadioGroup radioGroup;
	private View sub0;
	private View sub1;
	private EditText editOrder;
	private EditText editTel;
	private EditText editName;
	private ListView noticeList;
	private ProgressDialog mPreloadProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		mContext = getActivity();
		((TitleView) view.findViewById(R.id.title)).setTitle(R.string.tab_search);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
		sub0 = view.findViewById(R.id.sub0);
		sub1 = view.findViewById(R.id.sub1);
		editOrder = (EditText) view.findViewById(R.id.edit_order);
		editTel = (EditText) view.findViewById(R.id.edit_telnumber);
		editName = (EditText) view.findViewById(R.id.edit_name);
		noticeList = (ListView) view.findViewById(R.id.noticeList);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio0 selects the order-number panel sub0; any other checked id shows the
				// telephone-and-name panel sub1.
				boolean byOrder = checkedId == R.id.radio0;
				sub0.setVisibility(byOrder ? View.VISIBLE : View.GONE);
				sub1.setVisibility(byOrder ? View.GONE : View.VISIBLE);
			}
		});
		view.findViewById(R.id.searchbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		return view;
	}

	private void search() {
		SupportReqEntity req = new SupportReqEntity();
		if (radioGroup.getCheckedRadioButtonId() == R.id.radio0) {
			// Only api_no is filled in this mode; the telephone and name fields stay unset.
			req.api_no = editOrder.getText().toString().trim();
			// Input is trimmed first, so blank or space-only input counts as empty.
			if (req.api_no.length() == 0) {
				toast(R.string.please_input_order);
				return;
			}
		} else {
			req.api_tel = editTel.getText().toString().trim();
			req.api_name = editName.getText().toString().trim();
			if (req.api_tel.length() == 0) {
				toast(R.string.please_input_tel);
				return;
			}
			// Only digits and hyphens pass: "0755-83001234" is accepted, while "0755 8300" fails
			// on the inner space.
			if (!req.api_tel.matches("[0-9-]+")) {
				toast(R.string.tel_input_error);
				return;
			}
			if (req.api_name.length() == 0) {
				toast(R.string.please_input_name);
				return;
			}
		}
		// The network is checked after validation, so input errors are reported even offline.
		if (!Util.IsNetworkValid(mContext)) {
			toast(R.string.networkerror);
			return;
		}
		new SearchTask().execute(req);
	}

	private void toast(int resid) {
		Toast.makeText(mContext, resid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 查询结果的每个非空项成为列表的一行。
	 */
	public class SearchTask extends AsyncTask<SupportReqEntity, String, SupportEntity[]> {
		@Override
		protected void onPreExecute() {
			mPreloadProgress = ProgressDialog.show(mContext, null, getText(R.string.searching), false);
			mPreloadProgress.setCancelable(false);
		}

		@Override
		protected SupportEntity[] doInBackground(SupportReqEntity... req) {
			// Only the first request passed to execute is used.
			return new SSCApi(mContext).GetSupportResult(req[0]);
		}

		@Override
		protected void onPostExecute(SupportEntity[] result) {
			mPreloadProgress.dismiss();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					// Null entries, like a null result, are skipped rather than shown as blank
					// rows.
					if (result[i] != null) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("name", result[i].ItemName);
						row.put("content", result[i].Content);
						rows.add(row);
					}
				}
			}
			// The adapter is still replaced below, so an empty result also clears the previous
			// list.
			if (rows.isEmpty()) {
				toast(R.string.fail_getdata);
			}
			// The "name" and "content" keys map to item_name and item_content in each row layout.
			noticeList.setAdapter(new SimpleAdapter(mContext, rows, R.layout.resultlist_layout,
					new String[] { "name", "content" }, new int[] { R.id.item_name, R.id.item_content }));
		}
	}
}
