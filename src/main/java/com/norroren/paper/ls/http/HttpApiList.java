package com.norroren.paper.ls.http;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Desc: 一些网络响应的接口请求url全部在此列出，做到统一(利于管理)
 */

public interface HttpApiList {
    //用户签到
   @POST("member/UmsMemberSignLog/doSign")
    Call<Map> doSign(@HeaderMap Map<String, Object> headers, @Body HashMap<String, Object> params);

}
