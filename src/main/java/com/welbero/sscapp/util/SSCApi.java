/*
 * Wraps the support server's endpoints. Each public Get method fills a RequestEntity with a page
 * name, a method name and signed arguments led by a millisecond timestamp, then sends it through
 * Request. It checks the reply with CheckReqResult and only then parses the typed Data with
 * JsonTools. Request returns null when the network check fails or ApiClient throws, and
 * CheckReqResult rejects null, unparsable or non-2000 replies, so every Get method returns null on
 * any failure.
 */
package com.welbero.sscapp.util;

import android.content.Context;

import com.welbero.openapi.ApiClient;
import com.welbero.openapi.ArgumentInfo;
import com.welbero.sscapp.entity.BaseResultEntity;
import com.welbero.sscapp.entity.ProvinceEntity;
import com.welbero.sscapp.entity.RequestEntity;
import com.welbero.sscapp.entity.RootProductEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.entity.StoreReqEntity;
import com.welbero.sscapp.entity.SupportEntity;
import com.welbero.sscapp.entity.SupportReqEntity;
import com.welbero.sscapp.entity.VersionEntity;

public class SSCApi {

	private static final String TAG = "[SSCApi]";
	
	private Context mycontext = null;
	/**
	 * Overwritten by each CheckReqResult call that receives non-null json, and set to null when
	 * that json fails to parse; a value given to the constructor lasts only until then.
	 */
	private BaseResultEntity resultentity = null;
	
	public SSCApi(Context ctx){
		this.mycontext = ctx;
	}
	
	public SSCApi(Context ctx, BaseResultEntity ret){
		this.mycontext = ctx;
		this.resultentity = ret;
	}
		
	public StoreInfoEntity[] GetStoreList( StoreReqEntity req){
		StoreInfoEntity[] ret = null;
		RequestEntity reqentity = new RequestEntity();
		reqentity.ApiUrl = "getstations.aspx";
		reqentity.Method = "Support_App_GetStations";
		// The timestamp is System.currentTimeMillis() as a decimal string, sent first in every
		// request built here.
		ArgumentInfo[] tmp = {
								new ArgumentInfo("api_timestamp" , System.currentTimeMillis() + ""),
								new ArgumentInfo("api_province" , req.api_province),
								new ArgumentInfo("api_city" , req.api_city),
								new ArgumentInfo("api_producttype1" , req.api_producttype1),
								new ArgumentInfo("api_producttype2" , req.api_producttype2),
								new ArgumentInfo("api_producttype3" , req.api_producttype3)
							};
		reqentity.signArguments = tmp;
		String json = Request(reqentity);
		DebugLog.I(TAG, "GetStoreList" + json);
		if(CheckReqResult(json,reqentity.Method)){
			ret = JsonTools.JsonToStoreList(json);
		}
		return ret;
	}
	
	public SupportEntity[] GetSupportResult( SupportReqEntity req){
		SupportEntity[] ret = null;
		String tmpstr = null;
		RequestEntity reqentity = new RequestEntity();
		reqentity.ApiUrl = "repairprogress.aspx";
		reqentity.Method = "Support_App_GetApply";
		ArgumentInfo[] tmp = {
								new ArgumentInfo("api_timestamp" , System.currentTimeMillis() + ""),
								new ArgumentInfo("api_no" , req.api_no),
								new ArgumentInfo("api_tel" , req.api_tel),
								new ArgumentInfo("api_name" , req.api_name)
							};
		reqentity.signArguments = tmp;
		String json = Request(reqentity);
		DebugLog.I(TAG,"GetSupportResult" + json);
		if(CheckReqResult(json,reqentity.Method)){
			// The support reply's Data is a single delimited string that is split into
			// SupportEntity items in a second step; a null Data gives a null array.
			tmpstr = JsonTools.JsonToSupportResult(json);
			ret = StringTools.StringToSupportResult(tmpstr);
		}
		return ret;
	}

	public ProvinceEntity[] GetCityList(){
		ProvinceEntity[] citylist = null;      
		RequestEntity reqentity = new RequestEntity();
		reqentity.ApiUrl = "getareas.aspx";
		reqentity.Method = "Support_App_GetAreas";
		ArgumentInfo[] tmp = {
								new ArgumentInfo("api_timestamp" , System.currentTimeMillis() + "")
							};
		reqentity.signArguments = tmp;
		String json = Request(reqentity);
		DebugLog.I(TAG,"GetCityList" + json);
		if(CheckReqResult(json,reqentity.Method)){
			citylist = JsonTools.JsonToCityList(json);
		}
		
		return citylist;
	}

	public RootProductEntity[] GetProductList(){
		RootProductEntity[] productlist = null;
		RequestEntity reqentity = new RequestEntity();
		reqentity.ApiUrl = "getproducttypes.aspx";
		reqentity.Method = "Support_App_GetProductTypes";
		ArgumentInfo[] tmp = {
								new ArgumentInfo("api_timestamp" , System.currentTimeMillis() + "")
							};
		reqentity.signArguments = tmp;
		String json = Request(reqentity);
		DebugLog.I(TAG,"GetProductList" + json);
		if(CheckReqResult(json,reqentity.Method)){
			productlist = JsonTools.JsonToProductList(json);
		}
		return productlist;
	}
	
	public VersionEntity GetVesionInfo(){
		VersionEntity versionEntity = null;  
		RequestEntity reqentity = new RequestEntity();
		reqentity.ApiUrl = "getversion.aspx";
		reqentity.Method = "Support_App_GetVersion";
		ArgumentInfo[] tmp = {
								new ArgumentInfo("api_timestamp" , System.currentTimeMillis() + ""),
								new ArgumentInfo("api_version" , Util.GetVersionInfo(mycontext).versionCode + "")
							};
		reqentity.signArguments = tmp;
		String json = Request(reqentity);
		if(CheckReqResult(json,reqentity.Method)){
			versionEntity = JsonTools.JsonToVersion(json);
		}
		
		return versionEntity;
	}
	
	private String Request(RequestEntity reqentity)
    {
		String ret = null;
		
		if(Util.IsNetworkValid(mycontext)){

			// The base URL comes from the sscapp.api system property when it is set, otherwise
			// from the default. ApiUrl is appended directly, so the base must end with a slash.
			ApiClient apiClient = new ApiClient(System.getProperty("sscapp.api", "https://support.example/api/") + reqentity.ApiUrl);
			
	        String apiSecret = "YOUR_API_SECRET";
	        try{
	        	// Any exception from post is logged and leaves ret null, which CheckReqResult then
	        	// reports as an empty reply.
	        	ret = apiClient.post(reqentity.Method, reqentity.unsignArguments, reqentity.signArguments, apiSecret);
	        } catch (Exception e){
	        	DebugLog.I(TAG,reqentity.Method+" Error :"+ e.toString());
	        }
        
		}else{
			DebugLog.I(TAG, reqentity.Method+" NetWork Error!!!!");
		}
		return ret;
	}
	
	private boolean CheckReqResult(String json,String method){
		boolean ret = false;
		
		if(json != null){
			resultentity = JsonTools.GetDataFromJson(json);
			if(resultentity != null){
				// A reply counts as successful only when Code equals the string "2000". Any other
				// code logs the method name and the server's Desc and returns false, so the caller
				// skips typed parsing.
				if(resultentity.Code.equals("2000")){
			        ret = true;
				}else{
					DebugLog.E(TAG,"接口返回数据异常!");
					DebugLog.E(TAG,"CheckReqResult Method is:" + method);
					DebugLog.E(TAG,"Error content is " + resultentity.Desc);
				}
			}else {
				DebugLog.E(TAG,"接口返回数据解析失败");
			}
		}else{
			DebugLog.E(TAG, "接口返回数据为空");
		}
		
		return ret;
	}
		
}
