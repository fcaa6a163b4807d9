/*
 * Holds the server addresses the app calls, as string constants built when the interface is first
 * loaded, all from one host name. The host comes from the system property xmd.host, or from the
 * address in the code when the property is unset. Three bases are derived from it, on ports 8288,
 * 8088 and 8089, and every endpoint constant is one of these bases plus a fixed path. Callers take
 * a constant and append any query value themselves, as the constants ending in '=' show. Interface
 * fields are initialized only once, so the property must be set before any of these constants is
 * first read.
 */
package com.ixbetia.huangshi3exp.util;

/**
 * HOST calls System.getProperty, so it is not a compile-time constant. Other classes therefore
 * read these fields from this interface at run time instead of having the text inlined, and the
 * first such read initializes every field here.
 */
public interface ContentValue {

	/** 服务器地址：系统属性 xmd.host，默认为代码给出的地址 */
	public static final String HOST=System.getProperty("xmd.host", "203.0.113.10");

	/**
	 * Bare origin on port 8288 with no path. BASE_URL2 below uses the same port with the
	 * xmd-server prefix.
	 */
	public static final String BASE_URL="http://"+HOST+":8288";
	
	public static final String BASE_URL1="http://"+HOST+":8088/mingshengtongdao";
	public static final String BASE_URL2="http://"+HOST+":8288/xmd-server/";
	
	/** 启动欢迎页：loading信息与广告信息 */
	public static final String WELCOME_AND_AD=BASE_URL2+"LoadingMessageController/getStartNavLoadingMessages";
	/** 注册手机号：验证码校验和密码要求 */
	public static final String REGISTER_MOBILE=BASE_URL2+"Appuser/registered";
	/** 注册与快速登录的手机验证码 */
	public static final String GETVALIDATECODE=BASE_URL2+"ValidateCodeKeeper/getValidateCode";
	/** 用户头像 */
	public static final String USER_HEADICON=BASE_URL2+"Appuser/uploadAppUserIcon";
	/** 忘记密码 */
	public static final String PASSWORD_FORGET=BASE_URL2+"Appuser/forgetPassword";
	/** 绑定手机号 */
	public static final String BOUND_PHONE=BASE_URL2+"Appuser/boundPhone";
	/** 密码登录 */
	public static final String LOGIN_GENERAL=BASE_URL2+"Appuser/loginByPassWord";
	/** 验证码登录 */
	public static final String LOGIN_FAST=BASE_URL2+"Appuser/loginByValidateCode";
	/** 修改用户基础信息 */
	public static final String USER_INFO_CHANGE=BASE_URL2+"Appuser/updateAppuserBasicinfo";
	/** 修改密码 */
	public static final String PASSWORD_CHANGE=BASE_URL2+"Appuser/updateAppuserPassword";
	/** 用户意见反馈 */
	public static final String FEEDBACK=BASE_URL2+"Appuser/feedBack";
	/** 终端登录次数统计 */
	public static final String COUNT_USER_NUMBER=BASE_URL2+"ClientInstall/clientStartFirstTimes";
	/** 用户不感兴趣的栏目或者新闻 */
	public static final String NO_INTEREST=BASE_URL2+"Appuser/notInterested";
	
	/** 首页所有栏目信息和首页广告信息 */
	public static final String HOMEPAGE_COMMON_INFO_AND_AD=BASE_URL2+"HomePage/columninfoAndAdvert";
	/** 首页活动信息、功能信息、中间广告信息 */
	public static final String HOMEPAGE_ACTIVE_FUNC=BASE_URL2+"HomePage/activeAndFunc";
	/** 获取全部分类（栏目）信息 */
	public static final String CATLIST_NEWS_BY_DEVICE=BASE_URL2+"ColumnInfo/getColumnSubscribe";
	/** 首页查询新闻列表 */
	public static final String HOME_NEWS_LIST=BASE_URL2+"News/getHomePageNewsList";
	/** 根据具体栏目id查询新闻列表 */
	public static final String GET_NEWS_BY_COLUMN=BASE_URL2+"News/getNewsListByColumnId";
	/** 搜索关键字 */
	public static final String SEARCH_KEYWORDS=BASE_URL2+"Search/searchContent";
	/** 搜索推荐关键字 */
	public static final String SEARCH_HOT_WORD=BASE_URL2+"Search/searchRecommend";
	/** 轮播滚动图列表 */
	public static final String HOME_ROLLVIEWPAGER=BASE_URL2+"CarouselFigure/getCarouselFigures";
	/** 区域信息 */
	public static final String GET_ALL_AREAS =BASE_URL2+"SystemArea/getSystemAreas";
	/** 分类（栏目）订阅 */
	public static final String SUBSCRIBE_CATEGORY=BASE_URL2+"ColumnInfo/columnSubscribe";
	/** 获取所有栏目订阅信息 */
	public static final String GET_CATEGORY_NUMBER=BASE_URL2+"ColumnInfo/getColumnSubscribeCount";
	/** 根据区域获取功能列表 */
	public static final String HOME_AREA_FUNCTION=BASE_URL2+"AreaFunction/getFunctions";
	/** 版本检测升级 */
	public static final String GET_VERSION_CODE=BASE_URL2+"ClientVersion/getFreshClientVersion";
	/** 获取更新下载信息 */
	public static final String GET_DOWNLOAD_URL=BASE_URL2+"ClientVersion/getFreshAndroidDownloadFileUrl";
	
	
	/** 专题新闻列表 */
	public static final String SPECIAL_NEWS_LIST=BASE_URL2+"News/getSubjectNewses";
	/** 专题简介 */
	public static final String SPECIAL_NEWS_DESCRIPTION=BASE_URL2+"News/getSubjectNewsIntroduct";
	/** 晨报黄石 */
	public static final String MORNING_HUANGSHI=BASE_URL2+"News/getMorningHuangshiOrNewsList";
	
	
	/** 资讯评论 */
	public static final String NEWS_COMMENT=BASE_URL2+"Details/getCommentsForNewsByAppointCommentId";
	/** 提交评论 */
	public static final String COMMENT_DETAIL=BASE_URL2+"CommentInfo/addCommentInfo";
	/** 评论详情 */
	public static final String MSRD_COMMENT=BASE_URL2+"Details/getHotCommentsByAppointCommentId";
	/** 资讯评论点赞 */
	public static final String COMMENT_CLICK_GOOD=BASE_URL2+"CommentInfo/commentInfoZan";
	
	/** 资讯相关新闻和资讯相关广告 */
	public static final String NEWS_RELATED=BASE_URL2+"Details/getNewsDetailsPageRelatedAndAdvert";
	/** 民生热点推荐和相关广告 */
	public static final String MSRD_RELATED=BASE_URL2+"Details/getLivelihoodHotDetailsPageRelatedAndAdvert";
	/** 获取所有民生热点推荐列表 */
	public static final String MSRD_LIST=BASE_URL2+"LivelihoodHot/getlivelihoodHotList";
	/** 民生服务 */
	public static final String MS_SERVICE=BASE_URL2+"LivelihoodServices/getLivelihoodServicesGroup";
	/** 所有话题列表 */
	public static final String TOPIC_LIST=BASE_URL2+"Topic/getTopicList";
	
	/** 话题提交 */
	public static final String TOPIC_SUBMIT=BASE_URL2+"ReserveTopic/submitPrepTopic";
	/** 话题详情 */
	public static final String TOPIC_DETAIL=BASE_URL2+"Topic/getTopicDetail";
	/** 获取相关话题的资讯评论 */
	public static final String TOPIC_DETAIL_COMMENT=BASE_URL2+"CommentInfo/getCommentsAboutTopicByAppointCommentId";
	
	/**
	 * Page address used as it stands, with no query string in the constant.
	 */
	public static final String DETAIL_WEB=BASE_URL1+"/index.php/Home/Index/info";
	public static final String WEATHER_DETAIL_WEB=BASE_URL1+"/index.php/Home/Index/weather.html";	
	/**
	 * Ends with the areaId= query key, so the caller must append the area id. Used alone, it sends
	 * an empty areaId.
	 */
	public static final String JCHD_LIST=BASE_URL1+"/index.php/Home/Index/active?areaId=";
	/** 话题分享 */
	public static final String SHARE_TOPIC=BASE_URL1+"/index.php/Huangshiv302/Topic/index?topic_id=";
	
	/** 个人中心 收藏 列表 是当前用户收藏的新闻*/
	public static final String	COLLECT_MY=BASE_URL2+"Appuser/getCollect";
	/** 个人中心 收藏 添加*/
	public static final String	COLLECT_INFO=BASE_URL2+"Appuser/addCollect";
	/** 个人中心 收藏 删除*/
	public static final String	COLLECT_DELETE=BASE_URL2+"Appuser/deleteCollect";
	
	/** 个人中心 评论 列表 是当前用户评论的新闻*/
	public static final String	COMMENT_MINE=BASE_URL2+"CommentInfo/getMyTalk";
	/** 个人中心 评论 删除*/
	public static final String	COMMENT_DELETE=BASE_URL2+"CommentInfo/deleteCommentInfo";
	/** 个人中心 评论 回复*/
	public static final String	COMMENT_ANSWER=BASE_URL2+"CommentInfo/getAnswer";
	
	//用户发布民声服务url
    public static final String SEND_NEW_QUESTION=BASE_URL2+"LivelihoodChannel/newQuestion";
    //用户追问问题url
    public static final String SEND_ASK_QUESTION=BASE_URL2+"LivelihoodChannel/askQuestion";
    //点击关注url
    public static final String SEND_CHECKHOT=BASE_URL2+"LivelihoodChannel/checkHot";
    //对回复进行评价url
    public static final String SEND_PINGFEN_DATA=BASE_URL2+"LivelihoodChannel/submitReplyLivelihoodChannelSatisfaction";
    //请求民生通道的用户记录
    public static final String GET_MINSHENGTONGDAO_USER_RECODE=BASE_URL2+"LivelihoodChannel/getLivelihoodChannelRecord";

    //广场图片
    public static final String IMG_SQUARE_TOP="http://"+HOST+":8089/resource/huangshi/img/20151028/guangchangdatu.jpg";//顶部大图
    /**
     * Static images come from a third port, 8089, under a fixed resource path that does not depend
     * on BASE_URL1 or BASE_URL2.
     */
    public static final String IMG_HOME_SQUARE="http://"+HOST+":8089/resource/huangshi/img/20151028/guangchanganniu.jpg";//广场按钮
    public static final String IMG_HOME_GOODMORNING="http://"+HOST+":8089/resource/huangshi/img/20151028/zaoanhuangshi.jpg";//早安黄石
	public static final String IMG_HOME_ACTIVITY="http://"+HOST+":8089/resource/huangshi/img/20151028/jingcaihuodong.jpg";//精彩活动	
}
