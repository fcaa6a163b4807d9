/*
 * Home carousel slide, holding its title, its image URL and what a tap on it opens.
 */
package com.ixbetia.huangshi3exp.domain;

/*
 * 首页轮播图对应bean
 */
public class HomeViewPagerBean {

	public String cfTitle;
	public String cfImgUrl;
	// 0 web ,1 原生,2,其他
	public String cfRelationType;
	public String cfRelationId;
	public String cfOutLink;

}
