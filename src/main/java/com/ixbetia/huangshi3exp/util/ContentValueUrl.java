/*
 * Collects a second set of service addresses on the same host as ContentValue, but on the default
 * HTTP port and under the /xmd context path. The addresses are built in two equivalent ways. URL
 * already ends in /xmd/, while URL2 or URL3 plus URL4 give the same prefix without the trailing
 * slash, so the paths joined to each form differ in their leading slash. Reading any of these
 * constants first loads ContentValue to obtain HOST.
 */
package com.ixbetia.huangshi3exp.util;

public interface ContentValueUrl {
	public final static String URL = "http://" + ContentValue.HOST + "/xmd/";
	public final static String URL2 = "http://" + ContentValue.HOST;

	public final static String URL3 = "http://" + ContentValue.HOST;
	/**
	 * Context path on its own. CustAsyncTask.testNetwork3 also appends it to
	 * ApplicationConfig.SERVERADDRESS, so a change here reaches beyond this interface.
	 */
	public final static String URL4 = "/xmd";
	public final static String VERSION = URL3 + URL4+ "/mobile/getVersion_apkAndVersion.do";
	public final static String ZAN_PHOTO = URL3 +URL4+ "/mobile/praise_upload.do";// 增加点赞数
																// id,praise
	public final static String QUERYCOMMENT = URL3+URL4 + "/mobile/queryCommentByHandId_upload.do";// 参数handId

	public final static String HOMEPAGENEWS = URL2+URL4 + "/admin/query_homePageNews.do";// 获取首页新闻
																		// 参数：appId
	
	public final static String LIVEHIOODREPORTCOMMENT = URL + "mobile/save4App_LivelihoodReport.do";

	public final static String LIVEHIOODDEPARTMENT = URL+ "admin/getDept4App_Department.do";// 部门

	public final static String ADDGOLD = URL + "mobile/addGoldByType_message.do";// *
																					// 增加金币方法：传入金币类型

	public final static String GETONEADVERT_NEWS = URL + "mobile/getOneAdvert_News.do";

	public final static String WELCOME = URL3 + URL4+ "/admin/queryWelPic4App_WPicAction.do";

	public final static String MS_SERVICE = null;
 

	public static final String CATLIST_NEWS = URL + "mobile/catlist_News.do";// 新加栏目:

	public final static String CATLIST_NEWS_BY_DEVICE = URL + "mobile/getCategoryByDeviceId_message.do";// 获取当前栏目的分类；参数deviceId

	public final static String COLLECT_NEWS = URL + "mobile/add_store.do";// 添加新闻.


	// 评论
	public static final String NEWLIST_NEWS = URL + "mobile/ISOPage_News.do";// 新闻列表

	/**
	 * NEWITEM and GETONENEWS_NEWS resolve to the identical address.
	 */
	public final static String NEWITEM = URL + "mobile/getOneNews_News.do";// 获取新闻接口
																			// 参数：appId

	public static final String GETONENEWS_NEWS = URL + "mobile/getOneNews_News.do";// 新闻详情
																					// p:newId
	public static final String SAVECOMMENT_NEWS = URL + "mobile/saveComment_News.do";
	public static final String PAGECOMMENT_NEWS = URL + "mobile/pageComment_News.do";// 评论
																						// 参数：newId
	public static final String EVALUATECOMMENT_NEWS = URL + "mobile/evaluateComment_News.do";// 点赞

	/**
	 * Writes /xmd out in full instead of using URL4, which gives the same prefix as the other
	 * URL2-based entries.
	 */
	public final static String ACCHISTORYURL = URL2 + "/xmd/mobile/queryHistoryRecord_acc.do";// 参数：appId

	public static final String NEWSADURL = URL3 + URL4 + "/admin/getNewsByCatId_manage.do";// 新闻广告

	public final static String WELADURL = URL3 + URL4 + "/admin/getCommentAdvert_manage.do";// 首页广告

	public final static String COMMENTHAND = URL + "mobile/commentHand_upload.do";
	public final static String PHOTO_WALL = URL + "mobile/queryAllHandsByPage_upload.do";
	public final static String QUERYONEHAND = URL + "mobile/queryOneHand_upload.do";
	public final static String UPLOADPHOTO = URL + "mobile/photo_upload.do";

	public final static String DEPTSEARCH = URL + "mobile/bmtList_bmt.do";
	public final static String DEPTDETAILSEARCH = URL + "mobile/bmtOne_bmt.do";

	public final static String GRQZSEARCH = URL + "mobile/query4App_ResumeAction.do";
	public final static String GRQZSEARCHDETAIL = URL + "mobile/queryById_ResumeAction.do";
	public final static String QYZPSEARCH = URL + "mobile/query4App_JobAction.do";
	public final static String QYZPSEARCHDETAIL = URL + "/mobile/queryById_JobAction.do";

	public final static String KEYUNURL = URL + "mobile/queryAllStation_transportation.do";
	public final static String KEYUNDETAILURL = URL + "mobile/queryByStartAndEndStation_transportation.do";

	public final static String LIVEHIOODCAT = URL + "mobile/query_mstdCatName.do";
	public final static String LIVEHIOODDETAIL = URL + "mobile/query4App_livelihoodDialog.do";
	public final static String LIVEHIOODREPORT = URL + "mobile/saveOrUpdate_livelihoodDialog.do";
	public final static String LIVEHIOODREPORTCOMMENTLIST = URL + "mobile/query4App_livelihoodDialog.do";
	/**
	 * LIVEHIOODREPORTCOMMENT, LIVEHIOODREPORTCOMMENTZAN and LIVEHIOODREPORTSCORE all point at
	 * save4App_LivelihoodReport.do. LIVEHIOODREPORTCOMMENTLIST shares its address with
	 * LIVEHIOODDETAIL. Editing one of these paths does not change its twins.
	 */
	public final static String LIVEHIOODREPORTCOMMENTZAN = URL + "mobile/save4App_LivelihoodReport.do";
	public final static String LIVEHIOODREPORTSCORE = URL + "mobile/save4App_LivelihoodReport.do";
	public final static String LIVELIHOODREPORT = URL + "mobile/queryLiveliReport4App_LivelihoodReport.do";

	public final static String NEWSADDETAILURL = URL + "admin/getMobileOne_advert.do";
	public final static String PERSONACTIVITYANDADURL = URL + "admin/getUserCenterAdvert_manage.do";
	public final static String PERSONACTIVITYENROLLURL = URL + "admin/userRegistration_manage.do";
	public final static String SEARCH = URL + "admin/search_homePageNews.do";
	public final static String SOCIALSERARCH = URL + "admin/query4SocialSerApp_SocialSecurity.do";

	public final static String UPLOADAPPCLICKINFO = URL + "mobile/record_appClick.do";
	public final static String UPLOADUSERINFO = URL + "mobile/record_appDevice.do";

}
