/*
 * Relative endpoint paths of the portal API, kept as compile-time string constants. Each one is
 * BASE_URL plus a single segment, with no scheme or host, so whatever sends requests must resolve
 * these paths against a server root. The constants are grouped by the kind of record they act on.
 */
package com.calmetia.heshikeji.xiaogenban.http;

public class HttpAccessConstant {

    /**
     * Starts with a slash and has none at the end, because each constant adds a segment that
     * begins with one; for example, BASE_URL + "/login" gives "/portal/api/login". All of these
     * are compile-time constants, so Java inlines them into the classes that use them, and
     * changing this value means recompiling those classes.
     */
    public static final String BASE_URL = "/portal/api";
    public static final String URL_LOGIN = BASE_URL + "/login";
    public static final String URL_LOGIN_WEIXIN = BASE_URL + "/wxlogin"; // 微信登录
    public static final String URL_REGISTER = BASE_URL + "/register"; //注册

    public static final String URL_USER_IS_ZHUCE = BASE_URL + "/is_zhuce"; // 判断号码是否已被注册

    public static final String URL_UPLOAD_IMAGE= BASE_URL + "/uploadeimg1"; //上传图片
    /**
     * The group and message endpoints come as get, add, del and edit sets, each built the same way
     * from BASE_URL.
     */
    public static final String URL_WECHAT_GROUP_GET = BASE_URL + "/group_list"; //获取分组
    public static final String URL_WECHAT_GROUP_ADD = BASE_URL + "/add_group";
    public static final String URL_WECHAT_GROUP_DEL = BASE_URL + "/del_group";
    public static final String URL_WECHAT_GROUP_EDIT = BASE_URL + "/edit_group";
    public static final String URL_WECHAT_MSG_GET = BASE_URL + "/msg_list";
    public static final String URL_WECHAT_MSG_ADD = BASE_URL + "/add_msg";
    public static final String URL_WECHAT_MSG_EDIT = BASE_URL + "/edit_msg";
    public static final String URL_WECHAT_MSG_DEL = BASE_URL + "/del_msg";
    public static final String URL_WECHAT_ISPASS = BASE_URL + "/is_pass";
    public static final String URL_WECHAT_TIPS = BASE_URL + "/qunfa_ziti"; //群发tips
    public static final String URL_WECHAT_AUTH_CHECK = BASE_URL + "/wx_id";

    public static final String URL_GET_USER_INFO = BASE_URL + "/userdetail";
    public static final String URL_GET_AGENT_INFO = BASE_URL + "/dailishang";
    public static final String URL_SET_USER_EMAIL = BASE_URL + "/editemail";
    public static final String URL_SET_USER_NICKNAME = BASE_URL + "/editname";
    public static final String URL_SET_WEXIN_PRESS = BASE_URL + "/wxkaiguan";
    public static final String URL_SET_USER_HEAD = BASE_URL + "/edithead";

    public static final String URL_KAIJI_IMG = BASE_URL + "/kaiji_img";

    /**
     * The car and company blocks each have the same five constants (list, add, edit, delete and
     * default), so a change to one block usually has a twin in the other.
     */
    public static final String URL_CAR_GET_LIST = BASE_URL + "/chepailist";
    public static final String URL_CAR_ADD = BASE_URL + "/addchepai";
    public static final String URL_CAR_EDIT = BASE_URL + "/editchepai";
    public static final String URL_CAR_DELETE = BASE_URL + "/delchepai";
    public static final String URL_CAR_DEFAULT = BASE_URL + "/morenchepai";

    public static final String URL_COMPANY_GET_LIST = BASE_URL + "/gongsilist";
    public static final String URL_COMPANY_ADD = BASE_URL + "/addgongsi";
    public static final String URL_COMPANY_EDIT = BASE_URL + "/editgongsi";
    public static final String URL_COMPANY_DELETE = BASE_URL + "/delgongsi";
    public static final String URL_COMPANY_DEFAULT = BASE_URL + "/morengongsi";

    public static final String URL_AGENT_EDIT = BASE_URL + "/editdailishang";
    public static final String URL_AGENT_ADD = BASE_URL + "/adddailishang";

    /**
     * The device endpoints are a check, an info fetch and four bond calls; each bond constant
     * names the kind of party it binds.
     */
    public static final String URL_DEVICE_IS_REGISTER = BASE_URL + "/isrenzheng";
    public static final String URL_DEVICE_GET_DEVICE_INFO = BASE_URL + "/shebei";
    public static final String URL_DEVICE_BOND_AGENT = BASE_URL + "/bddailishang";
    public static final String URL_DEVICE_BOND_GROUP = BASE_URL + "/bdjituan";
    public static final String URL_DEVICE_BOND_MANAGER = BASE_URL + "/bdzhuguan";
    public static final String URL_DEVICE_BOND_USER = BASE_URL + "/bdshiyongren";

    public static final String URL_GET_BD_YANZHENG = BASE_URL + "/bdyanzheng";
    public static final String URL_BOND_PHONE = BASE_URL + "/bd_tel";
    public static final String URL_GENGXIN = BASE_URL + "/gengxin";

    public static final String URL_GET_SPEC_H5 = BASE_URL + "/wode_url";

    // 忘记密码
    public static final String URL_FORGET_PSW = BASE_URL + "/wangji";

    public static final String URL_DEVICE_CONNECT_DEVICE = BASE_URL + "/lianjieshebei";
    public static final String URL_GET_BOTTOM = BASE_URL + "/caidan";

    /**
     * Three device-list paths, one for each party named in the constant; the spellings here are
     * the ones referenced from elsewhere.
     */
    public static final String URL_DEVICE_GET_LIST_USER_MANAGER = BASE_URL + "/shebeiliebiao";
    public static final String URL_DEVICE_GET_LIST_GROUP = BASE_URL + "/shebeijituan";
    public static final String URL_DEVICE_GET_LIST_AGENGT = BASE_URL + "/shebeidailishang";

    public static final String URL_PUSH_SUB_USER = BASE_URL + "/pushyonghu";
    public static final String URL_PUSH_MANAGER = BASE_URL + "/pushzhuguan";

    public static final String URL_UPDATRE_STATE = BASE_URL + "/shebeizhuangtai";
}
