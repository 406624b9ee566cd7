package com.valrovan.sdk.zhitou.dto;

import com.valrovan.sdk.zhitou.ZhitouUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 直投接口返回：{"code":0,"data":{"upload_flag":1,"money":[..],"order_id_list":[..],"order_name_list":[..],"wait_seconds_list":[..]}}
 */
public class ZhitouResponse {
    public int code;
    public Data data;

    public static class Data {
        /**
         * 1 上传支付成功, 2 增加, 3 减少
         */
        public int upload_flag;
        public List<Integer> money;
        public List<String> order_id_list;
        public List<String> order_name_list;
        public List<Integer> wait_seconds_list;
    }

    /**
     * 解析返回, 解析失败返回 null; 没有 data 时 data 为 null
     */
    public static ZhitouResponse json2Response(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ZhitouResponse response = new ZhitouResponse();
            response.code = object.getInt("code");
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                response.data = new Data();
                response.data.upload_flag = data.optInt("upload_flag");
                response.data.money = data.isNull("money") ? null : ZhitouUtils.json2IntList(data.getString("money"));
                response.data.order_id_list = data.isNull("order_id_list") ? null : ZhitouUtils.json2StrList(data.getString("order_id_list"));
                response.data.order_name_list = data.isNull("order_name_list") ? null : ZhitouUtils.json2StrList(data.getString("order_name_list"));
                response.data.wait_seconds_list = data.isNull("wait_seconds_list") ? null : ZhitouUtils.json2IntList(data.getString("wait_seconds_list"));
            }
            return response;
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
