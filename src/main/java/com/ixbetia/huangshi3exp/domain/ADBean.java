package com.ixbetia.huangshi3exp.domain;

/**
 * Ad entry. lmDuration is an int and the rest are Strings, all marked required.
 */
public class ADBean {
	
	public String lmContent;//广告内容,必须
	public int lmDuration;//广告持续时间,必须
	public String lmType;//广告类型,必须
	public String lmRelationId;//外链id,居民法规,必须
}
