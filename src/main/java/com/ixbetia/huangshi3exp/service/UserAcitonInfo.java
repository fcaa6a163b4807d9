/*
 * Groups a user id, which defaults to ApplicationConfig.USERID, a device id, and two growable
 * lists: page stay counts and per-item Details tallies.
 */
package com.ixbetia.huangshi3exp.service;

import com.ixbetia.huangshi3exp.util.ApplicationConfig;

import java.util.ArrayList;
import java.util.List;

public class UserAcitonInfo {

	// 用户ID
	public String userId = ApplicationConfig.USERID;

	// 设备ID
	public String deviceId = "";

	// 首页停留次数
	public List<HomePagesInfo> homePages = new ArrayList<HomePagesInfo>();

	// 新闻停留次数
	public List<Details> details = new ArrayList<Details>();

}
