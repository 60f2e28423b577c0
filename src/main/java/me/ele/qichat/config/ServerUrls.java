/*
 * Maps each server feature to a full endpoint URL by joining one of eight base URLs with a fixed
 * path. A static initializer picks the set of bases from AppConstants.DEV_ENV the first time the
 * class is used. The base fields stay public and mutable, and every method concatenates again on
 * each call, so reassigning a base changes all later results. Most endpoints come in pairs in
 * which the get-prefixed method only delegates to its lowercase twin, so both return the same
 * string. Nothing here is cached, encoded or validated.
 */
package me.ele.qichat.config;

import me.ele.qichat.app.AppConstants;

/**
 * 互联网环境下的服务器
 */
public class ServerUrls {
    /**
     * Base for most endpoints. No base ends with a slash and every path starts with one, so plain
     * concatenation gives exactly one separator.
     */
    public static String baseUrl_host = "";
    /**
     * SSO base, used only by acth5url and qrcodeurl.
     */
    public static String baseUrl_sso = "";
    /**
     * File storage base: image get, image upload and the file-exist check.
     */
    public static String baseUrl_storage = "";
    /**
     * Base for acturl, resigninurl, tasklistcount, actfile and approveUrl.
     */
    public static String baseUrl_act = "";
    /**
     * Used only by listtemplate.
     */
    public static String baseUrl_template = "";
    /**
     * Used only by workflow().
     */
    public static String baseUrl_workflow = "";
    /**
     * Base for the hash-routed pages GET_CHANNEL_HISTORY and GET_ARTICLE_DETAIL.
     */
    public static String base_h5 = "";
    /**
     * Used only by getTssCountUrl.
     */
    public static String baseUrl_tss = "";

    static {

        // 默认使用正式环境
        baseUrl_host = "https://app.example";
        // These defaults remain when DEV_ENV is none of 0, 1 or 2; they are the same values the
        // DEV_ENV 2 branch assigns.
        baseUrl_sso = "https://sso.example";
        baseUrl_storage = "http://storage.example";
        baseUrl_act = "https://act.example";
        baseUrl_template = "http://template.example:8080";
        baseUrl_workflow = "http://workflow.example";
        base_h5 = "https://view.example";
        baseUrl_tss = "https://tss.example";
        // Evaluated once, when the class is initialized. Changing DEV_ENV after any ServerUrls
        // access does not affect these fields.
        if (AppConstants.DEV_ENV == 2) {
            baseUrl_host = "https://app.example";
            baseUrl_sso = "https://sso.example";
            baseUrl_storage = "http://storage.example";
            baseUrl_act = "https://act.example";
            baseUrl_template = "http://template.example:8080";
            baseUrl_workflow = "http://workflow.example";
            base_h5 = "https://view.example";
            baseUrl_tss = "https://tss.example";
        } else if (AppConstants.DEV_ENV == 0) {
            // Internal network: host and storage share one server, and sso, act, template and
            // workflow share another, with sso adding a path segment. tss uses the same UAT server
            // as branch 1.
            baseUrl_host = "http://10.10.4.134:9000";
            baseUrl_sso = "http://10.192.33.10/sso";
            baseUrl_storage = "http://10.10.4.134:9000";
            baseUrl_act = "http://10.192.33.10";
            baseUrl_template = "http://10.192.33.10";
            baseUrl_workflow = "http://10.192.33.10";
            base_h5 = "http://10.10.4.134";
            baseUrl_tss = "https://tss-uat.example";
        } else if (AppConstants.DEV_ENV == 1) {
            // UAT: host, storage and h5 share one origin. template and workflow keep the same
            // values as the internal-network branch.
            baseUrl_host = "http://app-uat.example";
            baseUrl_sso = "https://sso-uat.example";
            baseUrl_storage = "http://app-uat.example";
            baseUrl_act = "https://act-uat.example";
            baseUrl_template = "http://10.192.33.10";
            baseUrl_workflow = "http://10.192.33.10";
            base_h5 = "http://app-uat.example";
            baseUrl_tss = "https://tss-uat.example";
        }
    }

    /**
     * 启动页(返回广告页图片地址)
     */
    public static String getLoadingPage() {
        return loadingpage();
    }

    public static String loadingpage() {
        // The path is added to whatever baseUrl_host holds at call time, not at class load.
        return baseUrl_host + "/appservice/app/getLoadingPage";
    }

    /**
     * 欢迎页面
     * 
     * @return
     */
    public static String getConfiginfo() {
        return configinfo();
    }

    public static String configinfo() {
        return baseUrl_host + "/appservice/app/configinfo";
    }

    /**
     * 登陆
     * 
     * @return
     */
    public static String getTokenUrl() {
        return tokenUrl();
    }

    public static String tokenUrl() {
        // Login endpoint on the host base; getTokenUrl returns the same string.
        return baseUrl_host + "/appservice/user/login";
    }

    public static String getRecentContactUrl() {
        return recentcontacturl();
    }

    public static String recentcontacturl() {
        return baseUrl_host + "/appservice/app/recentcontact";
    }

    /**
     * 系统详情入口
     */
    public static String getSystemDetailUrl() {
        return systemdetailurl();
    }

    public static String systemdetailurl() {
        return baseUrl_host + "/appservice/thirdParty/getAppUserInfoByUserid";
    }

    public static String getCurrenttime() {
        return currenttime();
    }

    public static String currenttime() {
        return baseUrl_host + "/appservice/app/currenttime";
    }

    public static String getUpdate() {
        return update();
    }

    public static String update() {
        return baseUrl_host + "/appservice/app/update";
    }

    /**
     * 取消关注帮助号接口
     */
    public final static String UNFOCUS_CHANNEL() {
        // Unfollow counterpart of focuschannelurl under the same helper path. It has no
        // get-prefixed twin; on a static method, final only prevents hiding in subclasses.
        return baseUrl_host + "/appservice/helper/unfollow";
    }

    /**
     * 关注账号接口
     */
    public static String getFocusChannelUrl() {
        return focuschannelurl();
    }

    public static String focuschannelurl() {
        return baseUrl_host + "/appservice/helper/follow";
    }

    /**
     * 获取指定帮助号的内容(h5 /im/html/card/#/)
     */
    public static final String GET_CHANNEL_HISTORY() {
        // Built on base_h5, not the host base. The path ends inside the URL fragment after "#/",
        // so anything appended becomes part of the fragment and is not sent to the server in the
        // request.
        return base_h5 + "/im/html/card/#/";
    }

    /**
     * 获取关注的帮助号列表
     */
    public static final String GET_FOCUS_CHANNEL_LIST_URL() {
        // This and the two helper entries below are single uppercase methods with no delegating
        // twin.
        return baseUrl_host + "/appservice/helper/followlist";
    }

    /**
     * 获取热门帮助号列表
     */
    public static final String GET_HOT_CHANNEL_URL() {
        return baseUrl_host + "/appservice/helper/hotlist";
    }

    /**
     * 通过帮助号id获取帮助号
     */
    public static final String GET_CHANNEL_BY_ID_URL() {
        return baseUrl_host + "/appservice/helper/get";
    }

    /**
     * 图片请求链接
     */
    public static String getImageUrlHead() {
        // getImageUrlHead and getImageUrl build identical strings through separate methods, so
        // changing one path leaves the other unchanged.
        return imageurlhead();
    }

    public static String imageurlhead() {
        return baseUrl_storage + "/storage/file/get";
    }

    /**
     * 图片请求链接
     */
    public static String getImageUrl() {
        return imageurl();
    }

    public static String imageurl() {
        return baseUrl_storage + "/storage/file/get";
    }

    /**
     * 图片上传链接
     */
    public static String getUploadImageUrl() {
        return uploadImageUrl();
    }

    public static String uploadImageUrl() {
        // Uploads go to the storage base; under DEV_ENV 0 and 1 that equals the host base, under
        // the defaults it does not.
        return baseUrl_storage + "/storage/file/upload";
    }

    /**
     * 调用SSO审批接口以及代办列表
     * 
     * @return
     */
    public static String getWorkflowPostUrl() {
        return workflow();
    }

    public static String workflow() {
        // The only endpoint on the workflow base.
        return baseUrl_workflow + "/workflow/flow/service";
    }

    /**
     * 广告滑动栏信息
     */
    public static String scrollImage() {
        return baseUrl_host + "/appservice/app/scrollimage";
    }

    public static String getScrollImage() {
        return scrollImage();
    }

    /**
     * 用户获取下属
     */
    public static String subuser() {
        // Shares the attendence path with signin and signlogs.
        return baseUrl_host + "/appservice/attendence/loadMembers";
    }

    public static String getSubUserUrl() {
        return subuser();
    }

    /**
     * 搜索文档
     */
    public static String searcharticle() {
        return baseUrl_host + "/appservice/search/article";
    }

    public static String getSearchArticle() {
        return searcharticle();
    }

    /**
     * 搜索帮助号
     */
    public static String searchhelper() {
        return baseUrl_host + "/appservice/search/helper";
    }

    public static String getSearchHelper() {
        return searchhelper();
    }

    /**
     * 搜索帮助号文章
     */
    public static String articlelist() {
        return baseUrl_host + "/appservice/search/helperarticle";
    }

    public static String getarticlelist() {
        return articlelist();
    }

    /**
     * 文档详细页
     */
    public static final String GET_ARTICLE_DETAIL() {
        // Same h5 hash route as GET_CHANNEL_HISTORY, with "detail" as the fragment path.
        return base_h5 + "/im/html/card/#/detail";
    }

    /**
     * 获取文档内容
     */
    public static final String GET_ARTICLE_CONTENT() {
        // The article content comes from the host base, while the detail page comes from base_h5.
        return baseUrl_host + "/appservice/article/get";
    }

    /**
     * 修改/恢复 用户免扰
     */
    public static String getModifyForbidenUrl() {
        // Delegates to modifyforbidenurl near the end of the class; Java allows calling a method
        // declared later.
        return modifyforbidenurl();
    }

    /**
     * 签到接口
     */
    public static String signin() {
        return baseUrl_host + "/appservice/attendence/signin";
    }

    public static String getSignInUrl() {
        return signin();
    }

    /**
     * 查询签到接口
     * 
     */
    public static String getSignInLogsUrl() {
        return signlogs();
    }

    public static String signlogs() {
        return baseUrl_host + "/appservice/attendence/signlog";
    }

    /**
     * 抬头图片
     */
    public static String userIcon() {
        // Icon uploads use the image service on the host base, while file uploads use the storage
        // base.
        return baseUrl_host + "/appservice/image/upload";
    }

    public static String getUserIcon() {
        return userIcon();
    }

    public static String getTaskListCount() {
        // Delegates to tasklistcount, which is built on the act base, not the host base.
        return tasklistcount();
    }

    public static String getQRcodeUrl() {
        // Delegates to qrcodeurl on the SSO base.
        return qrcodeurl();
    }

    public static String acth5url() {
        return baseUrl_sso + "/auth/phonehome";
    }

    /**
     * 移动审批服务号H5
     */
    public static String acturl() {
        // Act base; getActUrl returns the same string.
        return baseUrl_act + "/act/user/qiliaoindex";
    }

    /**
     * 重签申请
     */
    public static String resigninurl() {
        // Act base, unlike the attendence endpoints, which use the host base.
        return baseUrl_act + "/act/user/qiliaobuqianka";
    }

    public static String getReSignInUrl() {
        return resigninurl();
    }

    /**
     * 会议室详情
     */
    public static String getMeetingroom() {
        // Delegates to meetingroom, declared further down.
        return meetingroom();
    }

    /**
     * 
     * 预订会议室详情
     * 
     */
    public static String getMeetingbook() {
        return meetingbook();
    }

    /**
     * 
     * 已上会议(true) / 未上会议(false)
     * 
     */
    public static String getMeetings(boolean finished) {
        // Example: getMeetings(true) returns the finishedMeetings endpoint and getMeetings(false)
        // the unfinishedMeetings one.
        return finished ? meetings_true() : meetings_false();
    }

    /**
     * 
     * 会议室详情
     * 
     */
    public static String meetingroom() {
        return baseUrl_host + "/appservice/meetingroom/meetingroom";
    }

    /**
     * 
     * 取消预订
     * 
     */
    public static String meetingroomcancel() {
        return baseUrl_host + "/appservice/meetingroom/cancel";
    }

    public static String getMeetingroomCancel() {
        return meetingroomcancel();
    }

    /**
     * 
     * 预订会议室
     * 
     */
    public static String meetingbook() {
        return baseUrl_host + "/appservice/meetingroom/meetingbook";
    }

    /**
     * 
     * 我的会议
     * 
     */
    public static String mymeetingsh5url() {
        // Points at an .html page under the host base, unlike the other meetingroom entries.
        return baseUrl_host + "/appservice/meetingroom/getmeetingroom.html";
    }

    public static String getMyMeetingsH5Url() {
        return mymeetingsh5url();
    }

    /**
     * 
     * 文档模板信息查询
     */
    public static String listtemplate() {
        // The only endpoint on the template base.
        return baseUrl_template + "/platformServ/template/listTemplate";
    }

    /**
     * 
     * 会议室占用情况
     * 
     */
    public static String roomoccupy() {
        return baseUrl_host + "/appservice/meetingroom/roomoccupy";
    }

    public static String getRoomoccupy() {
        return roomoccupy();
    }

    /**
     * 
     * 未上会议列表
     * 
     */
    public static String meetings_false() {
        // Reached through getMeetings(false); it has no get-prefixed twin of its own.
        return baseUrl_host + "/appservice/meetingroom/unfinishedMeetings";
    }

    /**
     * 
     * 已上会议列表
     */
    public static String meetings_true() {
        return baseUrl_host + "/appservice/meetingroom/finishedMeetings";
    }

    /**
     * 二维码认证
     */
    public static String qrcodeurl() {
        // SSO base; getQRcodeUrl delegates here.
        return baseUrl_sso + "/auth/qrcodeauth";
    }

    /**
     * 查询白名单
     */
    public static final String GET_WHITE_LIST() {
        // The whiteList entries below and the chat record entry are uppercase methods without a
        // delegating twin.
        return baseUrl_host + "/appservice/whiteList/get";
    }

    /**
     * 查询管理员模式
     */
    public static final String GET_MANAGER_MODE() {
        return baseUrl_host + "/appservice/whiteList/getManagerMode";
    }

    /**
     * 查询聊天记录
     */
    public static final String GET_CHAT_RECORD() {
        return baseUrl_host + "/appservice/chatrecord/get";
    }

    /**
     * 更新管理员模式
     */
    public static final String UPDATE_MANAGER_MODE() {
        return baseUrl_host + "/appservice/whiteList/updateManagerMode";
    }

    /**
     * 上报设备信息
     */
    public static final String POST_USER_DEV() {
        // Device info report; POST_CLEAR_USER_DEV uses the same user path with a clearing action.
        return baseUrl_host + "/appservice/user/senddeviceinfo";
    }

    /**
     * 清空设备信息
     */
    public static final String POST_CLEAR_USER_DEV() {
        return baseUrl_host + "/appservice/user/cleardeviceinfo";
    }

    /**
     * 获取公共工作台.
     */
    public static final String WORK_BENCH() {
        // Workbench read; UPDATE_WORK_BENCH writes under the same app path.
        return baseUrl_host + "/appservice/app/workbench";
    }

    /**
     * 修改工作台个人
     */
    public static final String UPDATE_WORK_BENCH() {
        return baseUrl_host + "/appservice/app/updateworkbench";
    }

    public static String getListTemplate() {
        return listtemplate();
    }

    /**
     * 新增成员
     *
     * @return
     */
    public static String createroomurl() {
        // The path adds members to a group; getCreateRoomUrl returns the same string.
        return baseUrl_host + "/appservice/muc/addMembers";
    }

    public static String getCreateRoomUrl() {
        return createroomurl();
    }

    /**
     * 删除销毁群
     */
    public static String destoryroomurl() {
        return baseUrl_host + "/appservice/muc/removeGroup";
    }

    public static String getDestroyRoomUrl() {
        return destoryroomurl();
    }

    /**
     * 删除群成员
     *
     * @return
     */
    public static String deleteGroupMemberurl() {
        return baseUrl_host + "/appservice/muc/removeMembers";
    }

    public static String getDeleteGroupMemberUrl() {
        return deleteGroupMemberurl();
    }

    /**
     * TSS统计接口
     */
    public static String getTssCountUrl() {
        // The only endpoint on the tss base.
        return baseUrl_tss + "/TSS_BE/rest/TSSSsoServiceImpl/ssoCount";
    }

    /**
     * 获取成员在所有群里的成员信息
     *
     * @return
     */
    public static String querygroupsofmemberurl() {
        return baseUrl_host + "/appservice/muc/queryGroupsOfMember";
    }

    public static String getQueryGroupsOfMemberUrl() {
        return querygroupsofmemberurl();
    }

    /**
     * 修改成员角色
     *
     * @return
     */
    public static String modifyrole() {
        return baseUrl_host + "/service/muc/modifyRole";
    }

    public static String getModifyRole() {
        return modifyrole();
    }

    /**
     * 获取变更角色版
     *
     * @return
     */
    public static String modifyroleurl() {
        // Host base under the appservice muc path; getModifyRoleUrl returns the same string.
        return baseUrl_host + "/appservice/muc/modifyRole";
    }

    public static String getModifyRoleUrl() {
        return modifyroleurl();
    }

    /**
     * 修改群内应用推送开启状态
     *
     * @return
     */
    public static String modifyispushurl() {
        return baseUrl_host + "/appservice/muc/modifyIspush";
    }

    public static String getModifyIspushUrl() {
        return modifyispushurl();
    }

    /**
     * 查询群名称
     *
     * @return
     */
    public static String querygroupnameurl() {
        return baseUrl_host + "/appservice/muc/queryGroupname";
    }

    public static String getQueryGroupNameUrl() {
        return querygroupnameurl();
    }

    /**
     * 修改群名称
     *
     * @return
     */
    public static String modifygroupnameurl() {
        return baseUrl_host + "/appservice/muc/modifyGroupname";
    }

    public static String getModifyGroupNameUrl() {
        return modifygroupnameurl();
    }

    /**
     * 修改群昵称
     *
     * @return
     */
    public static String modifygroupnicknameurl() {
        return baseUrl_host + "/appservice/muc/modifyNickname";
    }

    public static String getModifyGroupNicknameUrl() {
        return modifygroupnicknameurl();
    }

    /**
     * 查询群成员
     *
     * @return
     */
    public static String querygroupmenbersurl() {
        return baseUrl_host + "/appservice/muc/queryMembers";
    }

    public static String getQueryGroupMembersUrl() {
        return querygroupmenbersurl();
    }

    /**
     * 修改密码
     * @return
     */
    public static String changepassword() {
        // The password entries below all sit under the user path of the host base, each with its
        // own get-prefixed twin.
        return baseUrl_host + "/appservice/user/changepassword";
    }

    public static String getChangePassword() {
        return changepassword();
    }

    /**
     * 更改密码根据手机号
     * @return
     */
    public static String restorepwdsms() {
        return baseUrl_host + "/appservice/user/sendFindPasswordValidCode";
    }

    public static String getRestorePwdSmsUrl() {
        return restorepwdsms();
    }

    /**
     * 更改密码根据手机号验证短信是否发送成功
     * @return
     */
    public static String restorepwdsmsvalidate() {
        return baseUrl_host + "/appservice/user/validCode";
    }

    public static String getRestorePwdSmsValidateUrl() {
        return restorepwdsmsvalidate();
    }

    /**
     * 更改密码
     * @return
     */
    public static String restorepwd() {
        return baseUrl_host + "/appservice/user/findpassword";
    }

    public static String getRestorePwdUrl() {
        return restorepwd();
    }

    /**
     * 忘记密码发送邮箱
     * @return
     */
    public static String restorepassword() {
        return baseUrl_host + "/appservice/user/forgetPassword";
    }

    public static String getRestorePwd() {
        return restorepassword();
    }

    /**
     * 登录验证码
     * @return
     */
    public static String loginVerfyCodeUrl() {
        return baseUrl_host + "/appservice/user/flushVerifyCode";
    }

    public static String getLoginVerifyCodeUrl() {
        return loginVerfyCodeUrl();
    }

    /**
     * 获取未读消息数
     */
    public static String noticesUnreadNumber() {
        // The notice endpoints share one notice path on the host base and differ only in the last
        // segment.
        return baseUrl_host + "/appservice/notice/unreadedCount";
    }

    public static String getNotifyUnReadCountURL() {
        return noticesUnreadNumber();
    }

    /**
     * 获取通知列表
     */
    public static String noticelist() {
        return baseUrl_host + "/appservice/notice/list";
    }

    public static String getNotices() {
        return noticelist();
    }

    /**
     * 增加通知阅读数
     */
    public static String noticeReadUpdate() {
        return baseUrl_host + "/appservice/notice/incrReadCount";
    }

    public static String getIncrReadCountURL() {
        return noticeReadUpdate();
    }

    /**
     * 获取通知详情
     */
    public static String noticedetail() {
        return baseUrl_host + "/appservice/notice/info";
    }

    public static String getNoticeDetail() {
        return noticedetail();
    }

    public static String getJiaYearUrl() {
        return "";
    }

    /**
     * 待签核量
     */
    public static String tasklistcount() {
        // Act base; getTaskListCount is the delegating twin declared earlier.
        return baseUrl_act + "/act/flow/tasklistcount";
    }

    /**
     * 公司Wifi配置
     */
    public static String companyWifiConf() {
        // No get-prefixed twin; callers use this method directly.
        return baseUrl_host + "/appservice/app/getCompanyWifiConf";
    }

    /**
     * 获取公共组织架构
     */
    public static String contactsUrl() {
        return baseUrl_host + "/appservice/platform/getRowData";
    }

    public static String getContactsUrl() {
        return contactsUrl();
    }

    /**
     * 获取可见域地址
     */
    public static String visiableMobilesUrl() {
        return baseUrl_host + "/appservice/platform/getVisibleMobiles";
    }

    public static String getVisibleMobilesUrl() {
        return visiableMobilesUrl();
    }

    /**
     * 获取公共组织架构（包含形象照片）
     */
    public static String userinfobyemail() {
        // Host base, but under a service path outside appservice.
        return baseUrl_host + "/UPMS_SERVER_IMAPP/rest/PlatformPublicServ/getRowData";
    }

    public static String getUserInfoByEmail() {
        return userinfobyemail();
    }

    // 校验文件是否存在
    public static String checkfileexisturl() {
        // Storage base, like the image endpoints.
        return baseUrl_storage + "/storage/file/exist";
    }

    public static String getCheckFileExistUrl() {
        return checkfileexisturl();
    }

    // 活动封面存放地址
    public static String actfile() {
        // Ends with "/", so a file name can be appended directly.
        return baseUrl_act + "/store/icon/";
    }

    public static String getActFileUrl() {
        return actfile();
    }

    /**
     * 活动接口
     */
    public static String getActUrl() {
        return acturl();
    }

    public static String getActH5Url() {
        return acth5url();
    }

    /**
     * 移动审批
     */
    public static String approveUrl() {
        // A hash-routed page served from the act base rather than base_h5.
        return baseUrl_act + "/im/html/approval/#/";
    }

    public static String getApproveUrl() {
        return approveUrl();
    }

    /**
     * 意见反馈
     */
    public static String feedback() {
        return baseUrl_host + "/appservice/feedback/add";
    }

    public static String getFeedBack() {
        return feedback();
    }

    /**
     * 获取系统预加载域名
     * 
     * @return
     */
    public static String preloadingUrls() {
        // No get-prefixed twin; the domain list comes from the host base.
        return baseUrl_host + "/appservice/domain/getAll";
    }

    public static String modifyforbidenurl() {
        // Target of getModifyForbidenUrl; builds the group shut-up state endpoint on the host
        // base.
        return baseUrl_host + "/appservice/muc/updateGroupShutUpState";
    }
}
