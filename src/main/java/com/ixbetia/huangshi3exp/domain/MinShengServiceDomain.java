/*
 * One public-service entry as sent by the server: id, icon path, key, name, request URL and type,
 * plus an int flag named ifIosShow.
 */
package com.ixbetia.huangshi3exp.domain;

/*
 * 民生服务数据对应domain
 */
public class MinShengServiceDomain {
	 // {"service_id":8,"service_name":"新浪黄石","service_imgurl":"/xmd/static/images/appimage/hsbd_icon.png",
		// "service_requrl":"http://data.weather.gov.hk/symbol/50.png",
		// "service_key":"000000",
		// "service_type":"1"//1为web内部访问,0为外部访问
		// }
	public int ifIosShow;
	public int serviceId;
	public String serviceImgurl;
	public String serviceKey;
	public String serviceName;
	public String serviceRequrl;
	public String serviceType;
}
