/*
 * Holds the server URLs the app calls, as public static final strings grouped by feature: sign-up
 * and orders, payment callbacks, login, personal center, parent meetings, homework, the home page,
 * class circle, leave requests, search, and honor-wall images. Nearly every entry is HOST joined
 * to a path, so moving the server means editing HOST alone. The two entries that do not build on
 * HOST, limit_time and APP_LOADURL, must be changed by hand. Each value is a compile-time
 * constant, so Java copies it into every class that reads it, and callers must be recompiled after
 * any edit here.
 */
package com.telvefen.app.common.myinterface;

public class MyInterface {
	//HOST
	public static final String HOST = "http://school-portal.example/jiaxiaotong";
	//报名
	public static final String limit_time = "http://203.0.113.10:8088/application/application/searchApplicationStatus.aspf";//请求活动的状态
	public static final String CreatOrder = HOST+"/apporder/createOrder.aspf";//创建订单
	//支付回调
	public static final String ZhiFuBaoPayCallBack = HOST+"/apporder/zhiFuBaoPayCallback.aspf";//支付宝
	public static final String WEIXINPayCallBack = HOST+"/apporder/weiXinPayCallback.aspf";//微信
	//登录相关接口
	public static final String LOGIN = HOST+"/appUser/signIn.aspf";//登录
	public static final String LOGIN_THIRTYPART_REGISTER = HOST+"/appUser/thirdPartyRegister.aspf";//第三方注册
	public static final String LOGIN_REGISTER = HOST+"/appUser/register.aspf";//注册
	/**
	 * Same path as Personal_Center_ModifyPWD, so both names reach one endpoint. Editing one
	 * constant does not update the other.
	 */
	public static final String LOGIN_RESET_PWD = HOST+"/appUser/resetPassword.aspf";//修改密码
	public static final String GET_CODE = HOST+"/appUser/insertCodeAndGetCode.aspf";//获取验证码
	public static final String LOGIN_thirdParty = HOST+"/appUser/thirdPartySignIn.aspf";//第三方登录
	public static final String WEBVIEW_HTML = HOST+"/webview.jsp";//公告详情页
	
	//个人中心
	public static final String Personal_Center_ModifyPWD = HOST+"/appUser/resetPassword.aspf";//个人中心修改密码
	public static final String Personal_Center_Index = HOST+"/appchild/parentPersonalCenter.aspf";//个人中心主页
	public static final String Personal_Center_AllChild = HOST+"/appchild/serchChild.aspf";//所有孩子
	public static final String Personal_Center_AddChild = HOST+"/appchild/addChild.aspf";//新增孩子
	public static final String Personal_Center_SwitchChild = HOST+"/appchild/switchDefaultChild.aspf";//切换默认孩子
	public static final String Personal_Center_DelteChild = HOST+"/appchild/deleteChild.aspf";//删除孩子
	public static final String Personal_Center_EditeChild = HOST+"/appchild/editChild.aspf";//编辑孩子
	public static final String Personal_Center_HonorWall = HOST+"/appchildhonorwall/searchChildHonorWall.aspf";//荣誉墙
	public static final String Personal_Center_TestResult = HOST+"/childachievement/searchChildAchievement.aspf";//历史成绩
	public static final String Personal_Center_PayHistory = HOST+"/apporder/searchPayHistory.aspf";//缴费记录
	public static final String ModifyData = HOST+"/appUser/editParentData.aspf";//修改个人资料
	
	//签到
	public static final String PARENTMEETING = HOST+"/parentsmeeting/searchParentsMeeting.aspf";//家长会
	public static final String PARENTMEETING_SIGN = HOST+"/parentsmeeting/parentsMeetingSign.aspf";//家长会签到
	
	//学生风采
	public static final String HOMEWORK = HOST+"/apphomework/searchHomeWork.aspf";//作业本
	public static final String TEACHER_LIST = HOST+"/appteacher/serchTeacher.aspf";//老师
	public static final String COURSE_TABLE = HOST+"/appcourse/searchCourse.aspf";//课程表
	
	//学校首页
	public static final String APP_LOADURL = "http://sharesdk.cn";
	public static final String Index_Advert = HOST+"/appadvert/searchAdvertList.aspf";
	public static final String Index_RedDot = HOST+"/appUser/searchNewsRedDot.aspf";
	public static final String markNoticeRead = HOST+"/appnotice/markNoticeRead.aspf";//标记公告已读
	//最新动态
	public static final String LatestNews_Notice = HOST+"/appnotice/searchNotice.aspf";
	public static final String LatestNews_Comment = HOST+"/appgradecircle/searchMyGradeCircle.aspf";
	//班级圈
	public static final String CLASS_CIRCLE_COMMENT = HOST+"/appgradecircle/saveCricleComment.aspf";//评论
	public static final String CLASS_CIRCLE_PUBLISH = HOST+"/appgradecircle/publishMessage.aspf";//发布
	public static final String CLASS_CIRCLE_DETAIL = HOST+"/appgradecircle/searchGradeCircleDetails.aspf";//详情
	public static final String CLASS_CIRCLE_INDEX = HOST+"/appgradecircle/searchGradeCircle.aspf";//全部
	public static final String CLASS_CIRCLE_PRASE = HOST+"/appgradecircle/saveCriclePraise.aspf";//点赞
	public static final String CLASS_CIRCLE_Delete = HOST+"/appgradecircle/deleteCircle.aspf";//删除
	public static final String CLASS_CIRCLE_Cancel = HOST+"/appgradecircle/cancelPraise.aspf";//取消
	/**
	 * Generic byte upload endpoint, listed among the class circle entries but outside their path
	 * prefix.
	 */
	public static final String FILE_UPLOAD_BY_BYTE = HOST+"/upload/fileUploadByByte.aspf";//上传文件
	
	//学习中心请假请求接口
	public static final String REQUEST_LEAVE = HOST+"/appleaveevaluate/saveLeave.aspf";//请假
	public static final String LEAVECOMMENT_LIST = HOST+"/appleaveevaluate/searchLeaveEvaluate.aspf";//评论列表
	public static final String UPDATE_LOOKSTATE = HOST+"/appleaveevaluate/lookLeaveEvaluate.aspf";//更新查看状态
	
	public static final String Encyclopedia = HOST+"/appencyclopedia/serchEncyclopedia.aspf";//百科
	public static final String SEARCH_PROCITY = HOST+"/appaddress/searchProvinceCity.aspf";//省市
	public static final String SEARCH_SCHOOL = HOST+"/appschool/serachSchool.aspf";//学校搜索
	public static final String SEARCH_GRADE = HOST+"/appgrade/searchGrade.aspf";//年级搜索
	public static final String SEARCH_DOCUMENTS = HOST+"/appadvert/searchDocuments.aspf";//首页招生咨询，学习资料
	public static final String Feedback = HOST+"/appfeedback/saveFeedback.aspf";//意见反馈
	public static final String SCHOOL_IMAGE = HOST+"/appschoolfacilities/searchFacilities.aspf";//学校图片
	public static final String	 SCHOOL_LATESTNEWS  = HOST+"/appschooldynamic/searchDynamic.aspf";//最新动态
	/**
	 * From here through App_Icon the entries are image files under honor_wall_img rather than
	 * request endpoints; the trailing comments give each icon's category.
	 */
	public static final String Reward_icon_1 = HOST+"/honor_wall_img/reward_icon_1.png";//思想
	public static final String Reward_icon_2 = HOST+"/honor_wall_img/reward_icon_2.png";//文化
	public static final String Reward_icon_3 = HOST+"/honor_wall_img/reward_icon_3.png";//美术
	public static final String Reward_icon_4 = HOST+"/honor_wall_img/reward_icon_4.png";//体育
	public static final String Reward_icon_5 = HOST+"/honor_wall_img/reward_icon_5.png";//奖杯
	public static final String Default_Image = HOST+"/honor_wall_img/defaultimage.png";
	public static final String App_Icon = HOST+"/honor_wall_img/icon_app.png";
	/**
	 * Sits outside any group heading; like the rest it is HOST plus a path.
	 */
	public static final String Activity = HOST+"/appactivity/searchAcitivy.aspf";//活动信息
	
	
	
}
