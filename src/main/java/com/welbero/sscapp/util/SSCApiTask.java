/*
 * Runs on an AsyncTask worker thread: it fetches the city list and saves it through SSCAppDBTools,
 * then requests a support result with a fixed name and phone and discards it. The result passed to
 * onPostExecute is always null.
 */
package com.welbero.sscapp.util;

import android.content.Context;
import android.os.AsyncTask;

import com.welbero.sscapp.data.SSCAppDBTools;
import com.welbero.sscapp.entity.ProvinceEntity;
import com.welbero.sscapp.entity.SupportReqEntity;

public class SSCApiTask extends AsyncTask<String, String, String> {

	private Context mContext = null;

	public SSCApiTask(Context context)
	{
		this.mContext = context;
	}
	
	@Override
	protected String doInBackground(String... arg0)
	{
		SSCApi api = new SSCApi(mContext);
    	SSCAppDBTools dbTools = new SSCAppDBTools(mContext);

    	ProvinceEntity[] citylist = api.GetCityList();

    	dbTools.SaveCityList(citylist);
    	
    	SupportReqEntity req = new SupportReqEntity();
    	
    	req.api_name = "测试用户";
    	req.api_tel = "13800000000";
    	
    	api.GetSupportResult(req);
		return null;
	}

}
