package com.cytenia.base.common.net.request;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one request: query or header pairs for GET, the JSON body for POST.
 */
public class RequestParams {

    public Map<String, Object> urlParams = new HashMap<>();

    public RequestParams(Map<String, Object> source) {
        if (source != null) {
            urlParams.putAll(source);
        }
    }

    public String toJsonString() {
        return JSON.toJSONString(urlParams);
    }

    @Override
    public String toString() {
        return "RequestParams" + urlParams;
    }
}
