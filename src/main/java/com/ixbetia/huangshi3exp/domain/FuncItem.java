/*
 * One function entry for the home grid: id, name, icon URL, area id, type, linked id, and the
 * service URL opened when it is tapped.
 */
package com.ixbetia.huangshi3exp.domain;

public class FuncItem {
	/*
	 * 功能id
	 */
	public String afId;
	/*
	 * 功能名字
	 */
	public String afName;
	/*
	 * 功能图标
	 */
	public String afImgurl;
	/*
	 * 区域id
	 */
	public String areadId;
	/*
	 * 内部外部
	 */
	public String afType;
	
	/*
	 * 资讯关联id
	 */
	public String afRelationId;
	
	public String serviceRequrl;

	/**
	 * Prints all seven fields.
	 */
	@Override
	public String toString() {
		return "FuncItem [afId=" + afId + ", afName=" + afName + ", afImgurl="
				+ afImgurl + ", areadId=" + areadId + ", afType=" + afType
				+ ", afRelationId=" + afRelationId + ", serviceRequrl="
				+ serviceRequrl + "]";
	}
	
	
}
