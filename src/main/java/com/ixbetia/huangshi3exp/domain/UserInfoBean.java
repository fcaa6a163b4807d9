/*
 * User profile stored as public fields. It is Serializable, so an instance can be written out
 * whole through Java serialization.
 */
package com.ixbetia.huangshi3exp.domain;

import java.io.Serializable;

public class UserInfoBean implements Serializable{
	/*
	 * 家庭住址 
	 */
	public String userAddress;
	public String userBalance;
	/*
	 * 用户生日
	 */
	public String userBirthday;

	/*
	 * 用户头像图片连接
	 */
	public String userHeadUrl;
	/*
	 * 用户id
	 */
	public String userId;
	public String userMobile;
	/*
	 * 用户名字
	 */
	public String userName;
	/*
	 * 用户昵称
	 */
	public String userNickname;
	/*
	 * 用户积分
	 */
	public Double userPoint;

	public String userSex;
	/**
	 * //0绑定全部成功，9用户名未设置且手机号绑定未成功,8 手机号绑定但用户名未设置
	 * 5手机号已绑定且已设置用户名,6仅设置了用户名，未设置手机号,7手机号和用户名都未设置 默认1绑定了全部
	 */
	public String usernameMobileBindStatus;
	public String userPassword;

	/**
	 * Prints every field except userPassword.
	 */
	@Override
	public String toString() {
		return "UserInfoBean [userAddress=" + userAddress + ", userBalance="
				+ userBalance + ", userBirthday=" + userBirthday
				+ ", userHeadUrl=" + userHeadUrl + ", userId=" + userId
				+ ", userMobile=" + userMobile + ", userName=" + userName
				+ ", userNickname=" + userNickname + ", userPoint=" + userPoint
				+ ", userSex=" + userSex + ", usernameMobileBindStatus="
				+ usernameMobileBindStatus + "]";
	}

}
