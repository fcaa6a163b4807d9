/*
 * Update-check reply: a message, a result code, and the offered app's file URL, id, image, name
 * and version.
 */
package com.ixbetia.huangshi3exp.domain;

public class VersionInfo {

	public String msg;
	// 0没有最新软件  1 有最新软件
	public String rcode;

	public Version data;

	public class Version {
		public String appFileurl;
		public String appId;
		public String appImgurl;
		public String appName;
		public String appVersionname;
		public String appVersionnum;
	}
	
}
