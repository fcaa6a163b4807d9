/*
 * One search hit with its title, type, id, click count, list image and last-update text, all held
 * as strings.
 */
package com.ixbetia.huangshi3exp.domain;

public class SearchResultBean {
	// "src_type": 1
	// "src_id": 1448
	// "src_clicknumber": 1
	// "src_lastupdatetime": "5月26日"
	public String src_title;
	public String src_type;
	public String src_id;
	public String src_clicknumber;
	public String src_listimgurl;
	public String src_lastupdatetime;
}
