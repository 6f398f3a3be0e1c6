/*
 * Fetches the current user's profile from the user-info endpoint and copies its fields into
 * CacheUtil under fixed keys for other screens to read. The request sends the static
 * LoginActivity.userID plus version and channel headers from WelcomeActivity, so those must be set
 * before calling. Parsing and caching happen in parseNetworkResponse; onResponse and onError only
 * log.
 */
package com.i1515.yike.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.data_been.UserMsgBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.WelcomeActivity;

public class UserMsg {
	public static void getUserMsg(final Context context) {
		// The call is asynchronous and returns at once, so cached values update only after the
		// reply is parsed.
		OkHttpUtils.post().url(Urls.userInfor)
				.addParams("device", "android")
				.addParams("userId", LoginActivity.userID)
				.addHeader("VersonID", WelcomeActivity.versionName)
				.addHeader("pltformID", WelcomeActivity.channelNum).build()
				.execute(new Callback() {

					@Override
					public Object parseNetworkResponse(Response response, int id) throws Exception {
						Log.e("TAG", "网络链接成功");
						String jsonData = response.body().string();
						// A reply with no content object throws at the next line, before any key
						// is written, leaving earlier cached values in place.
						UserMsgBean bean = new Gson().fromJson(jsonData,
								UserMsgBean.class);
						Log.e("TAG","----------loginBean-----------"+bean.getContent().toString());
						
						Log.i("TAG", "数据解析成功");
						
						CacheUtil.putString(context, "isPersional", bean
								.getContent().getIsPersional());
						CacheUtil.putString(context, "isAuthen",
								  bean.getContent().getIsAuthen());
						CacheUtil.putString(context, "isYKPay",
								 bean.getContent().getIsYKPay());
						CacheUtil.putString(context, "headImage",
								  bean.getContent().getHeadImage());
						Log.e("TAG", String.valueOf(bean.getContent().getHeadImage()));
						CacheUtil.putString(context, "nickName",
								 bean.getContent().getNickName());
						CacheUtil.putString(context, "certifyName",
								 bean.getContent().getCertifyName());
						CacheUtil.putString(context, "mobile",
								 bean.getContent().getMobile());
						CacheUtil.putString(context, "balance",
								 bean.getContent().getBalance());
						CacheUtil.putString(context, "fatherName",
								 bean.getContent().getFatherName());
						CacheUtil.putString(context, "partnerName",
								 bean.getContent().getPartnerName());
						CacheUtil.putString(context, "partnerSubDomain",
								 bean.getContent().getPartnerSubDomain());
						CacheUtil.putString(context, "bankId",
								  bean.getContent().getBankId());
						CacheUtil.putString(context, "recommendNo", bean
								.getContent().getRecommendNo());
						CacheUtil.putString(context, "exclusiveLink", bean
								.getContent().getExclusiveLink());
						// The cached userId comes from the server's reply, not from the
						// LoginActivity.userID sent in the request.
						CacheUtil.putString(context, "userId", bean
								.getContent().getId());// 保存用户id
						CacheUtil.putString(context, "userType", bean
								.getContent().getUserType());// 保存用户类型
						Log.e("TAG","---------------userType------------"+bean.getContent().getUserType());
						CacheUtil
								.putString(context, "rank", bean.getContent().getRank());
						CacheUtil.putString(context, "shareImg", bean
								.getContent().getShareImg());
						CacheUtil.putString(context, "hasNoRead", bean
								.getContent().getHasNoRead());
						
						// The returned bean is what OkHttpUtils passes to onResponse as its
						// response argument.
						return bean;
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// A failed request only logs, so whatever an earlier fetch cached stays in
						// place.
						Log.e("TAG", "onError");

					}

					@Override
					public void onResponse(Object response, int id) {
						// Nothing here notifies the caller; screens learn of new values only by
						// reading CacheUtil afterward.
						Log.e("TAG", "获取用户信息成功");
						
					}
			
				});

	}
}
