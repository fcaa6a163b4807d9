/*
 * Carries the values sent to the server for a push event, all held as strings: push type,
 * baiduUserid, channel id, terminal identification, user id, content, message type and file link.
 */
package com.ixbetia.huangshi3exp.domain;

/*'执行发放：推送上传参数:'+
                                                                    'push_type='+'&'+//推送类型
                                                                    'baidu_user_id='+'&'+//百度用户id
                                                                    'channel_id='+'&'+//渠道id
                                                                    'device_type='+'&'+//设备类型
                                                                    '&system_identification='+'&'+//推送终端标识
                                                                    'user_id='+'&'+//用户id
                                                                    'content='+'&'+//内容
                                                                    'filePath='+'&'+//文件链接
                                                                    'type='+'&'+//推送消息类型
                                                                    */
public class UploadToServiceDomain {
	//推送类型  推送为0  收到推送1
	public String pushType;
	public String baiduUserid;
	public String channelId;
	public String systemIdentification;//默认为2
	public String userId;//用户id
	public String content;
	public String type;
	public String filePath;//文件连接
	
	
	/**
	 * All eight values are passed by position. Every parameter is a String, so swapping two
	 * arguments still compiles. Callers must keep this exact order. Here type comes before
	 * filePath, which is the reverse of the block comment above the class. That comment also lists
	 * a device type that this class does not hold.
	 */
	public UploadToServiceDomain(String pushType, String baiduUserid,
			String channelId, String systemIdentification, String userId,
			String content, String type, String filePath) {
		this.pushType = pushType;
		this.baiduUserid = baiduUserid;
		this.channelId = channelId;
		this.systemIdentification = systemIdentification;
		this.userId = userId;
		this.content = content;
		this.type = type;
		this.filePath = filePath;
	}
	
}
