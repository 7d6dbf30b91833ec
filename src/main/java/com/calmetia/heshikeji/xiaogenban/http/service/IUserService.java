/*
 * Declares the Retrofit service for the app's user-side backend API: login and registration, car
 * plates, companies, agents, device binding and listing, profile settings, WeChat groups and
 * messages, and startup data. Retrofit builds the implementation, so each method only maps a call
 * to an HTTP verb, a path and a typed request or reply. Most methods send a request object as the
 * body and get back a `BaseHttpResponse` envelope whose generic type is the payload. `getData`
 * instead returns the raw `ResponseBody`, and `uploadImage` sends a multipart file part. Every
 * path starts with a slash, so Retrofit resolves it from the host of the base URL and ignores any
 * path that base URL carries.
 */
package com.calmetia.heshikeji.xiaogenban.http.service;

import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.request.user.AgentInfoAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.AgentInfoUpdateRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.BondPhoneRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CarAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CarDefaultChangeRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CarDeleteRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CarModifyRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CompanyAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CompanyDefaultChangeRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CompanyDeleteRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CompanyModifyRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceBaseRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.DeviceIsRegisterRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.GetAgentInfoRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.GetDeviceInfoRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.LoginRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.LoginWeiXinRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.PushMessageBaseRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.RegisterRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.SetUserEmailRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.SetUserHeadRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.SetUserNickNameRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.SetWexinPressRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.UpdateStateRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.UserIsZhuCeRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatGroupAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatGroupDelRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatGroupEditRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatMsgAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatMsgDelRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WechatMsgEditRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.WeiXinAuthCheckRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.AgentInfoResponseData;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.http.response.user.GengxinResponseData;
import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpMainBottomModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpWechatGroupModel;
import com.calmetia.heshikeji.xiaogenban.model.HttpWechatMsgModel;
import com.calmetia.heshikeji.xiaogenban.model.MySpecH5InfoModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Each method returns an unexecuted `Call`: nothing goes over the network until `execute` or
 * `enqueue` runs. A `Call` can run only once, so a retry needs `clone()`. Methods with no
 * parameters, such as the list and check endpoints, send no data from the caller. Write operations
 * such as edit, delete, bind and push reply with a `String` payload, not a model.
 */
public interface IUserService {
    /**
     * 登录接口
     */
    @POST("/portal/api/login")
    Call<BaseHttpResponse<LoginResponseData>> login(@Body LoginRequest loginRequest);

    /**
     * 注册账号接口
     */
    @POST("/portal/api/register")
    Call<BaseHttpResponse<LoginResponseData>> register(@Body RegisterRequest registerRequest);

    /**
     * 忘记密码修改密码接口
     */
    @POST("/portal/api/wangji")
    Call<BaseHttpResponse<String>> forgetPsw(@Body RegisterRequest registerRequest);

    /**
     * 获取用户信息
     */
    @POST("/portal/api/userdetail")
    Call<BaseHttpResponse<HttpUserInfoModel>> getUserInfo();

    /**
     * 绑定手机
     */
    @POST("/portal/api/bd_tel")
    Call<BaseHttpResponse<String>> bondPhone(@Body BondPhoneRequest bondPhoneRequest);


    /**
     * 检查设备是否已经认证
     */
    @POST("/portal/api/isrenzheng")
    Call<BaseHttpResponse<DeviceModelResponseData>> deviceIsRegister(@Body DeviceIsRegisterRequest deviceIsRegisterRequest);

    /**
     * 同步设备状态到服务器
     */
    @POST("/portal/api/shebeizhuangtai")
    Call<BaseHttpResponse<String>> updateState(@Body UpdateStateRequest updateStateRequest);

    /**
     * 车牌相关CRUD
     */
    @POST("/portal/api/addchepai")
    Call<BaseHttpResponse<String>> carAdd(@Body CarAddRequest carAddRequest);

    /**
     * Edits an existing plate with a `CarModifyRequest`, a different type from the one `carAdd`
     * sends. The reply is only a `String`, so the caller must fetch `carGetList` again to see the
     * stored state.
     */
    @POST("/portal/api/editchepai")
    Call<BaseHttpResponse<String>> carEdit(@Body CarModifyRequest carModifyRequest);

    /**
     * Deletes a plate with its own `CarDeleteRequest` body. Like the other car writes, its success
     * or failure is read from the `BaseHttpResponse` envelope, not from the `String` payload
     * alone.
     */
    @POST("/portal/api/delchepai")
    Call<BaseHttpResponse<String>> carDelete(@Body CarDeleteRequest carDeleteRequest);

    /**
     * Changes which plate is the default by sending a `CarDefaultChangeRequest`. The interface
     * does not say whether the previous default is cleared; that is the server's job.
     */
    @POST("/portal/api/morenchepai")
    Call<BaseHttpResponse<String>> carModifyDefault(@Body CarDefaultChangeRequest carDefaultChangeRequest);

    /**
     * Lists the plates as `HttpCarInfoModel` items and takes no arguments. It is a POST even
     * though it only reads data, so it must not be switched to GET unless the server accepts that.
     */
    @POST("/portal/api/chepailist")
    Call<BaseHttpResponse<List<HttpCarInfoModel>>> carGetList();

    //push推送(主管)
    @POST("/portal/api/pushzhuguan")
    Call<BaseHttpResponse<String>> pushMsgToManager(@Body PushMessageBaseRequest pushMessageBaseRequest);

    //push推送(用户)
    @POST("/portal/api/pushyonghu")
    Call<BaseHttpResponse<String>> pushMsgToSubUser(@Body PushMessageBaseRequest pushMessageBaseRequest);

    /**
     * 公司相关CRUD
     */
    @POST("/portal/api/addgongsi")
    Call<BaseHttpResponse<String>> companyAdd(@Body CompanyAddRequest companyAddRequest);

    /**
     * Company counterpart of `carEdit`: it sends a `CompanyModifyRequest` and gets a `String`
     * reply, so the list must be reloaded to show the change.
     */
    @POST("/portal/api/editgongsi")
    Call<BaseHttpResponse<String>> companyEdit(@Body CompanyModifyRequest companyModifyRequest);

    /**
     * Deletes a company with a `CompanyDeleteRequest` body. It follows the same add, edit, delete,
     * default and list pattern as the car endpoints above.
     */
    @POST("/portal/api/delgongsi")
    Call<BaseHttpResponse<String>> companyDelete(@Body CompanyDeleteRequest companyDeleteRequest);

    /**
     * Switches the default company through a `CompanyDefaultChangeRequest`. The reply carries no
     * updated list.
     */
    @POST("/portal/api/morengongsi")
    Call<BaseHttpResponse<String>> companyModifyDefault(@Body CompanyDefaultChangeRequest companyDefaultChangeRequest);

    /**
     * Returns `HttpCompanyInfoModel` items. It has no parameters and is a POST, like `carGetList`.
     */
    @POST("/portal/api/gongsilist")
    Call<BaseHttpResponse<List<HttpCompanyInfoModel>>> companyGetList();

    /**
     * 代理商相关CRUD
     */
    @POST("/portal/api/adddailishang")
    Call<BaseHttpResponse<String>> agentAdd(@Body AgentInfoAddRequest agentInfoAddRequest);

    /**
     * Updates an agent with `AgentInfoUpdateRequest`, which is a separate type from the request
     * `agentAdd` uses, so fields valid for adding may not be accepted here.
     */
    @POST("/portal/api/editdailishang")
    Call<BaseHttpResponse<String>> agentEdit(@Body AgentInfoUpdateRequest agentInfoUpdateRequest);

    /**
     * Reads one agent's details as `AgentInfoResponseData`. The lookup key travels in the POST
     * body inside `GetAgentInfoRequest`, not in the URL.
     */
    @POST("/portal/api/dailishang")
    Call<BaseHttpResponse<AgentInfoResponseData>> getAgentInfoByAgentId(@Body GetAgentInfoRequest getAgentInfoRequest);

    /**
     * 设备绑定相关
     */
    @POST("/portal/api/bddailishang")
    Call<BaseHttpResponse<String>> deviceBondAgent(@Body DeviceBaseRequest deviceBaseRequest);

    /**
     * Uses the same `DeviceBaseRequest` body as the other bind calls. Only the path decides what
     * the device is bound to, so calling the wrong method sends the same payload to a different
     * binding without any type error.
     */
    @POST("/portal/api/bdjituan")
    Call<BaseHttpResponse<String>> deviceBondGroup(@Body DeviceBaseRequest deviceBaseRequest);

    /**
     * Binds the device through the `bdzhuguan` path, with the same body type as the sibling bind
     * calls. It shares their `String` reply as well.
     */
    @POST("/portal/api/bdzhuguan")
    Call<BaseHttpResponse<String>> deviceBondManager(@Body DeviceBaseRequest deviceBaseRequest);

    /**
     * Binds the device through the `bdshiyongren` path. Because the bind methods differ only by
     * path, changing one of them means checking the server route, not the request type.
     */
    @POST("/portal/api/bdshiyongren")
    Call<BaseHttpResponse<String>> deviceBondUser(@Body DeviceBaseRequest deviceBaseRequest);

    /**
     * 连接设备
     */
    @POST("/portal/api/lianjieshebei")
    Call<BaseHttpResponse<String>> deviceConnectDevice(@Body DeviceBaseRequest deviceBaseRequest);

    /**
     * 设备列表相关
     */
    @POST("/portal/api/shebeiliebiao")
    Call<BaseHttpResponse<List<DeviceModelResponseData>>> deviceGetListUserManager();

    /**
     * Returns `DeviceModelResponseData` items from the `shebeidailishang` path. This is the same
     * element type that `deviceIsRegister` and `getDeviceInfo` return, so one device model covers
     * every list variant.
     */
    @POST("/portal/api/shebeidailishang")
    Call<BaseHttpResponse<List<DeviceModelResponseData>>> deviceGetListAgent();

    /**
     * Device list from the `shebeijituan` path. It takes no arguments, so the rows returned depend
     * only on the server.
     */
    @POST("/portal/api/shebeijituan")
    Call<BaseHttpResponse<List<DeviceModelResponseData>>> deviceGetListGroup();

    //获取设备详情
    @POST("/portal/api/shebei")
    Call<BaseHttpResponse<DeviceModelResponseData>> getDeviceInfo(@Body GetDeviceInfoRequest getDeviceInfoRequest);

    /**
     * 设置修改相关
     */
    @POST("/portal/api/editemail")
    Call<BaseHttpResponse<String>> setUserEmail(@Body SetUserEmailRequest setUserEmailRequest);

    /**
     * Sends a `SetUserHeadRequest` body, not a file. The image upload itself goes through the
     * multipart `uploadImage` method, which returns its result as a `String`.
     */
    @POST("/portal/api/edithead")
    Call<BaseHttpResponse<String>> setUserHead(@Body SetUserHeadRequest setUserHeadRequest);

    /**
     * Updates the nickname with a `SetUserNickNameRequest`. As with the other setting calls, the
     * reply is a `String` payload in the envelope, and the caller must reload `getUserInfo` to see
     * the stored profile.
     */
    @POST("/portal/api/editname")
    Call<BaseHttpResponse<String>> setUserNickName(@Body SetUserNickNameRequest setUserNickNameRequest);

    /**
     * 获取主页底部菜单
     */
    @GET("/portal/api/caidan")
    Call<BaseHttpResponse<List<HttpMainBottomModel>>> getMainBottom();

    /**
     * 设置微信公众号开关
     */
    @POST("/portal/api/wxkaiguan")
    Call<BaseHttpResponse<String>> setWexinPress(@Body SetWexinPressRequest setWexinPressRequest);

    /**
     * 通用GET请求，按给定url及参数获取数据
     */
    @GET
    Call<ResponseBody> getData(@Url String url, @QueryMap Map<String, String> options);

    /**
     * 图片上传方法（单）
     */
    @Multipart
    @POST("/portal/api/uploadeimg1")
    Call<BaseHttpResponse<String>> uploadImage(@Part MultipartBody.Part file);

    /**
     * 微信第三方登录
     */
    @POST("/portal/api/wxlogin")
    Call<BaseHttpResponse<LoginResponseData>> loginWeiXin(@Body LoginWeiXinRequest loginWeiXinRequest);

    /**
     * 获取我的页面特殊H5链接
     */
    @GET("/portal/api/wode_url")
    Call<BaseHttpResponse<List<MySpecH5InfoModel>>> getMySpecH5();

    /**
     * 检测用户微信公众号授权id
     */
    @POST("/portal/api/wx_id")
    Call<BaseHttpResponse<Integer>> wechatAuthCheck(@Body WeiXinAuthCheckRequest weiXinAuthCheckRequest);

    /**
     * 微信群发通知，自定义文字
     */
    @POST("/portal/api/qunfa_ziti")
    Call<BaseHttpResponse<String>> wechatTips();

    /**
     * 微信群组是否通过
     */
    @GET("/portal/api/is_pass")
    Call<BaseHttpResponse<Integer>> getWechatIsPass();

    //post 添加分组
    @POST("/portal/api/add_group")
    Call<BaseHttpResponse<String>> wechatGroupAdd(@Body WechatGroupAddRequest wechatGroupAddRequest);

    //修改分组
    @POST("/portal/api/edit_group")
    Call<BaseHttpResponse<String>> wechatGroupEdit(@Body WechatGroupEditRequest wechatGroupEditRequest);

    //删除分组
    @POST("/portal/api/del_group")
    Call<BaseHttpResponse<String>> wechatGroupDel(@Body WechatGroupDelRequest wechatGroupDelRequest);

    //添加消息
    @POST("/portal/api/add_msg")
    Call<BaseHttpResponse<String>> wechatMsgAdd(@Body WechatMsgAddRequest wechatMsgAddRequest);

    //修改消息
    @POST("/portal/api/edit_msg")
    Call<BaseHttpResponse<String>> wechatMsgEdit(@Body WechatMsgEditRequest wechatMsgEditRequest);

    //删除消息
    @POST("/portal/api/del_msg")
    Call<BaseHttpResponse<String>> wechatMsgDel(@Body WechatMsgDelRequest wechatMsgDelRequest);

    //分组列表
    @POST("/portal/api/group_list")
    Call<BaseHttpResponse<List<HttpWechatGroupModel>>> wechatGroupGet();

    //消息列表
    @POST("/portal/api/msg_list")
    Call<BaseHttpResponse<List<HttpWechatMsgModel>>> wechatMsgGet();

    //绑定验证
    @GET("/portal/api/bdyanzheng")
    Call<BaseHttpResponse<Integer>> getBdYanZheng();

    //是否注册
    @POST("/portal/api/is_zhuce")
    Call<BaseHttpResponse<Integer>> userIsZhuCe(@Body UserIsZhuCeRequest userIsZhuCeRequest);

    //获取更新信息
    @POST("/portal/api/gengxin")
    Call<BaseHttpResponse<GengxinResponseData>> gengxin();

    //获取启动页显示图片
    @POST("/portal/api/kaiji_img")
    Call<BaseHttpResponse<List<String>>> kaijiImg();
}
