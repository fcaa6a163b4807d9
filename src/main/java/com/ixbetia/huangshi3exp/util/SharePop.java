/*
 * Opens the OnekeyShare share dialog for three kinds of content: a news item, the app download
 * page and a topic. Each method initializes ShareSDK with the given context and fills one
 * OnekeyShare with title, text, links and an image. It then shows the dialog and registers a
 * ShareContentCustomizeCallback that can rewrite the parameters per platform. The static path
 * field is written by shareSDK and read later by its Wechat callback, so it holds whatever the
 * last shareSDK call stored.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.R;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;

public class SharePop {
	/**
	 * Local image path set by shareSDK and read inside the Wechat branch of that method's
	 * callback; being static, it is shared by every call.
	 */
	static String path;
	/**
	 * 新闻分享
	 * @param context
	 * @param id
	 * @param imageUrl
	 * @param title
	 * @param tableType
	 */
	public static void shareNews(Context context, final String id, final String imageUrl,final String title,String tableType) {
		Log.d("share", "BottomContentFragment---shareNews");
		// Every method initializes the SDK with the given context before it builds a OnekeyShare.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// One info link, built from id and tableType with isfront=0, is used as site URL, URL,
		// text and title URL. For id "7" and tableType "2" the query ends with
		// infoId=7&tableType=2&isfront=0. A null id or tableType is concatenated as the text
		// "null".
		oks.setSiteUrl("http://203.0.113.10:8088/mingshengtongdao/index.php/Home/Index/info?infoId=" + id + "&tableType="+tableType+"&isfront=0");
		oks.setUrl("http://203.0.113.10:8088/mingshengtongdao/index.php/Home/Index/info?infoId=" + id + "&tableType="+tableType+"&isfront=0");

		//判断是否存在标题
		if(!TextUtils.isEmpty(title)){
			// A null or empty title leaves the title unset rather than empty; the image URL below
			// follows the same rule.
			oks.setTitle(title);
		}
		if(!TextUtils.isEmpty(imageUrl)){
			oks.setImageUrl(imageUrl);
		}
		
		oks.setText("http://203.0.113.10:8088/mingshengtongdao/index.php/Home/Index/info?infoId=" + id + "&tableType="+tableType+"&isfront=0");
		oks.setTitleUrl("http://203.0.113.10:8088/mingshengtongdao/index.php/Home/Index/info?infoId=" + id + "&tableType="+tableType+"&isfront=0");
		// 启动分享GUI
		oks.setDialogMode();
		oks.show(context);
		// For Wechat, QQ, TencentWeibo and SinaWeibo the callback reapplies the image URL when
		// there is one, sets the text to the info link and calls share itself. Other platforms
		// keep the parameters set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(Wechat.NAME)) {
					if(!TextUtils.isEmpty(imageUrl)){
						paramsToShare.setImageUrl(imageUrl);
					}
					paramsToShare.setText("http://203.0.113.10:8088/mingshengtongdao/index.php/Home/Index/info?infoId=" + id + "&tableType="+tableType+"&isfront=0");
					platform.share(paramsToShare);
				}
				if (platform.getName().equals(QQ.NAME)) {
					if(!TextUtils.isEmpty(imageUrl)){
						paramsToShare.setImageUrl(imageUrl);
					}
					paramsToShare.setText("http://203.0.113.10:8088/mingshengtongdao/index.php/Home/Index/info?infoId=" + id + "&tableType="+tableType+"&isfront=0");
					
					platform.share(paramsToShare);
				}
				if(platform.getName().equals(TencentWeibo.NAME)){
					if(!TextUtils.isEmpty(imageUrl)){
						paramsToShare.setImageUrl(imageUrl);
					}
					paramsToShare.setText("http://203.0.113.10:8088/mingshengtongdao/index.php/Home/Index/info?infoId=" + id + "&tableType="+tableType+"&isfront=0");
					
					platform.share(paramsToShare);
				}
				// For SinaWeibo any stored authorization is removed first, so the share starts
				// from an unauthorized state.
				if (platform.getName().equals(SinaWeibo.NAME)) {
					 //判断指定平台是否已经完成授权
					if(platform.isValid()) {
						platform.removeAccount();
					}
					if(!TextUtils.isEmpty(imageUrl)){
						paramsToShare.setImageUrl(imageUrl);
					}
					paramsToShare.setText("http://203.0.113.10:8088/mingshengtongdao/index.php/Home/Index/info?infoId=" + id + "&tableType="+tableType+"&isfront=0");

					platform.share(paramsToShare);
				}
			}
		});
	}
    /**
     * 首页分享弹出
     * @param context
     */
	public static void shareSDK(Context context) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(context.getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://203.0.113.10:8288/xmd-server/ClientVersion/download?system_identification=1");
		// text是分享文本
		oks.setText("党群连心桥，居民生活宝。http://203.0.113.10:8288/xmd-server/ClientVersion/download?system_identification=1");
		oks.setUrl("http://203.0.113.10:8288/xmd-server/ClientVersion/download?system_identification=1");

		// imagePath是本地的图片路径
		path = Environment.getExternalStorageDirectory() + File.separator
				+ "download/家园民生通道.png";
		// The image comes from a fixed PNG name under the download folder of external storage. It
		// is kept in the static path so the Wechat callback can reuse it.
		oks.setImagePath(path);

		// The site name is the app_name string of the app's R class, while the title above uses
		// the share string from the OnekeyShare library's R.
		oks.setSite(context.getString(com.obvinix.xhjyM.act_new.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://203.0.113.10:8288/xmd-server/ClientVersion/download?system_identification=1");

		// 启动分享GUI
		oks.setDialogMode();
		oks.show(context);

		// Only Wechat is customized here. Its stored authorization is removed and authorize is
		// called. The params are then replaced with the same image path, a fixed text and title,
		// the download link and share type 4, and share is called directly.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			public void onShare(Platform platform,
					final Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(Wechat.NAME)) {
					// 判断指定平台是否已经完成授权
					if (platform.isValid()) {
						platform.removeAccount();
					}
					platform.authorize();
					paramsToShare.setImagePath(path);
					paramsToShare.setText("党群连心桥  ,居民生活宝.");
					paramsToShare.setTitle("分享");
					paramsToShare.setUrl("http://203.0.113.10:8288/xmd-server/ClientVersion/download?system_identification=1");
					paramsToShare.setShareType(4);
					platform.share(paramsToShare);
				}
			}
		});
	}
	/**
	 * 专题分享
	 * @param context
	 * @param id
	 * @param imageUrl
	 * @param title
	 */
	public static void shareTopic(Context context, final String id, final String imageUrl,final String title) {
		// Works like shareNews, but the link is built from id alone, with no table type.
		Log.d("share", "BottomContentFragment---shareTopic");
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// For id "15" the link ends in topic_id=15; the same link serves as site URL, URL, text
		// and title URL.
		oks.setSiteUrl("http://203.0.113.10:8088/mingshengtongdao/index.php/Huangshiv302/Topic/index?topic_id=" + id );
		oks.setUrl("http://203.0.113.10:8088/mingshengtongdao/index.php/Huangshiv302/Topic/index?topic_id=" + id );

		//判断是否存在标题
		if(!TextUtils.isEmpty(title)){
			oks.setTitle(title);
		}
		if(!TextUtils.isEmpty(imageUrl)){
			oks.setImageUrl(imageUrl);
		}
		
		oks.setText("http://203.0.113.10:8088/mingshengtongdao/index.php/Huangshiv302/Topic/index?topic_id=" + id );
		oks.setTitleUrl("http://203.0.113.10:8088/mingshengtongdao/index.php/Huangshiv302/Topic/index?topic_id=" + id );
		// 启动分享GUI
		oks.setDialogMode();
		oks.show(context);
		// The callback body is empty, so every platform shares the values set on oks above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			}

		});
	}
}
