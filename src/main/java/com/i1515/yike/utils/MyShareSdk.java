/*
 * Shares one web page, whose title, text, image URL and link URL are fixed at construction, to
 * WeChat Moments, a WeChat chat, QQ or Qzone through ShareSDK. Each share method builds that
 * platform's ShareParams, attaches the shared listener and starts the share. The listener turns
 * the outcome into a Message and delivers it through UIHandler to the caller's Handler.Callback.
 */
package com.i1515.yike.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class MyShareSdk {
	private Context context;
	private String share_title,share_text,share_imgUrl,share_linkUrl;
	Handler.Callback callback;
	/**
	 * Leaves context, callback and all share fields null, yet the share methods hand context to
	 * ShareSDK and the listener posts to callback, so sharing needs the full constructor.
	 */
	public MyShareSdk(){};
	public MyShareSdk(Context context, Handler.Callback callback, String share_title,
			String share_text, String share_imgUrl, String share_linkUrl) {
		super();
		this.context = context;
		this.callback = callback;
		this.share_title = share_title;
		this.share_text = share_text;
		this.share_imgUrl = share_imgUrl;
		this.share_linkUrl = share_linkUrl;
	}

	public void shareCircleFriend() {

		Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImageUrl(share_imgUrl);
		sp.setUrl(share_linkUrl);
		// The listener field is initialized during construction, so it is already set here;
		// attaching it before share is what routes the asynchronous result back to callback.
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}

	public void shareWxFriend() {
		Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImageUrl(share_imgUrl);
		sp.setUrl(share_linkUrl);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}

	public void shareQQFriend() {
		Platform platform = ShareSDK.getPlatform(context, QQ.NAME);
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setTitleUrl(share_linkUrl); // 标题的超链接
		sp.setImageUrl(share_imgUrl);
		// QQ takes the link through TitleUrl and SiteUrl rather than setUrl, and no share type is
		// set for it.
		sp.setSiteUrl(share_linkUrl);
		
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}

	public void shareQZone() {
		Platform platform = ShareSDK.getPlatform(context, QZone.NAME);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setTitleUrl(share_linkUrl); // 标题的超链接
		sp.setImageUrl(share_imgUrl);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}

	// 分享结果转发到 callback：arg1 为 1 成功、2 失败、3 取消
	private PlatformActionListener listener = new PlatformActionListener() {

		public void onError(Platform platform, int action, Throwable throwable) {
			Message msg = new Message();
			msg.arg1 = 2;
			// arg2 keeps ShareSDK's action code and obj the platform, so the callback can tell
			// which target the arg1 result belongs to.
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, callback);

		}

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, callback);
		}

		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, callback);
		}
	};
}
