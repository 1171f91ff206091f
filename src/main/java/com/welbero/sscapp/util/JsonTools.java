/*
 * Turns server JSON replies into entity objects with Gson. Every reply shares the BaseResultEntity
 * fields, and each private wrapper class extends it with a Data field typed for one endpoint; the
 * matching JsonTo method parses into that wrapper and returns only Data. None of the methods
 * throws: a null argument, a Gson exception or a null parse result each end in a null return.
 */
package com.welbero.sscapp.util;

import com.google.gson.Gson;
import com.welbero.sscapp.entity.BaseResultEntity;
import com.welbero.sscapp.entity.ProvinceEntity;
import com.welbero.sscapp.entity.RootProductEntity;
import com.welbero.sscapp.entity.StoreInfoEntity;
import com.welbero.sscapp.entity.VersionEntity;

public class JsonTools {

    /**
     * 将json解析为BaseResultEntity，失败或json为null时返回null
     * 
     * @param json
     * @return BaseResultEntity
     */
    public static BaseResultEntity GetDataFromJson(String json) {
        Gson gson = null;
        BaseResultEntity entity = null;

        if (json != null) {
            try {
                gson = new Gson();
                // Only the base fields are mapped here; Gson ignores extra keys such as Data, so
                // the same reply can be read by this method and again by a typed method below.
                entity = gson.fromJson(json, BaseResultEntity.class); 
            } catch (Exception e) {
                DebugLog.E(" Gson Error:" + e.toString());
            }
        } else {
            DebugLog.E("GetDataFromJson() json is null!");
        }

        return entity;

    }
    
    /**
     * Gson fills Data from the reply's "Data" key, read here as an array of StoreInfoEntity.
     */
    private class StoreInfoRetEntity extends BaseResultEntity {
    	public StoreInfoEntity[] Data;
    }

    public static StoreInfoEntity[] JsonToStoreList(String json) {
    	StoreInfoEntity[] storeInfoEntities = null;
        Gson gson = null;
        StoreInfoRetEntity ret = null;
        if (json != null) {
                gson = new Gson();
                try {
                    ret = gson.fromJson(json, StoreInfoRetEntity.class);
                } catch (Exception e) {
                    DebugLog.E(" Gson Error:" + e.toString());
                }
                // ret stays null when parsing threw. When the reply lacks a Data key, ret is
                // non-null but Data, and so the result, is null.
                if (ret != null) {
                		storeInfoEntities = ret.Data;
                } else {
                    DebugLog.E("JsonToStoreList() ret is " + ret);
                }
        } else {
            DebugLog.E("JsonToStoreList() json is null!");
        }

        return storeInfoEntities;

    }

    
    /**
     * Here Data is a plain string; SSCApi passes it to StringTools.StringToSupportResult to split
     * it into items.
     */
    private class SupportRetEntity extends BaseResultEntity {
    	public String Data;
    }
    	
    public static String JsonToSupportResult(String json) {
    	String supportResult = null;
        Gson gson = null;
        SupportRetEntity ret = null;
        // Unlike JsonToStoreList, a null argument or failed parse returns null without logging.
        if (json != null) {
                gson = new Gson();
                try {
                    ret = gson.fromJson(json, SupportRetEntity.class);
                } catch (Exception e) {
                    DebugLog.E(" Gson Error:" + e.toString());
                }
                if (ret != null) {
                		supportResult = ret.Data;
                }
        }

        return supportResult;

    }
    
    private class CityListRetEntity extends BaseResultEntity {
    	public ProvinceEntity[] Data;
    }

    /**
     * Same flow as JsonToSupportResult: null input or a parse failure gives null; otherwise
     * returns the ProvinceEntity array read from Data.
     */
    public static ProvinceEntity[] JsonToCityList(String json) {
    	ProvinceEntity[] citylist = null;
        Gson gson = null;
        CityListRetEntity ret = null;
        if (json != null) {
                gson = new Gson();
                try {
                    ret = gson.fromJson(json, CityListRetEntity.class);
                } catch (Exception e) {
                    DebugLog.E(" Gson Error:" + e.toString());
                }
                if (ret != null) {
                	citylist = ret.Data; 
                }
        } 
        return citylist;
    }
    
    private class ProductListRetEntity extends BaseResultEntity {
    	public RootProductEntity[] Data;
    }
    
    /**
     * Returns Data from the product reply, or null on null input, a parse error or a missing Data
     * key.
     */
    public static RootProductEntity[] JsonToProductList(String json) {
    	RootProductEntity[] productEntities = null;
        Gson gson = null;
        ProductListRetEntity ret = null;
        if (json != null) {
                gson = new Gson();
                try {
                    ret = gson.fromJson(json, ProductListRetEntity.class);
                } catch (Exception e) {
                    DebugLog.E(" Gson Error:" + e.toString());
                }
                if (ret != null) {
                	productEntities = ret.Data; 
                }
        } 
        return productEntities;
    }
    
    /**
     * Data here is a single VersionEntity object rather than an array, so a reply whose Data is a
     * JSON array makes Gson throw and the method return null.
     */
    private class VersionRetEntity extends BaseResultEntity {
    	public VersionEntity Data;
    }
    
    public static VersionEntity JsonToVersion(String json) {
    	VersionEntity versionEntitiy = null;
        Gson gson = null;
        VersionRetEntity ret = null;
        if (json != null) {
                gson = new Gson();
                try {
                    ret = gson.fromJson(json, VersionRetEntity.class);
                } catch (Exception e) {
                    DebugLog.E(" Gson Error:" + e.toString());
                }
                if (ret != null) {
                	versionEntitiy = ret.Data; 
                }
        } 
        return versionEntitiy;
    }
}
