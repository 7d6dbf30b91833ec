package com.calmetia.heshikeji.xiaogenban.http.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmetia.heshikeji.xiaogenban.LoginActivity;
import com.calmetia.heshikeji.xiaogenban.R;
import com.calmetia.heshikeji.xiaogenban.TestSupport;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.request.user.LoginRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.LoginResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.dorravik.libs.utils.Md5Utils;
import com.dorravik.libs.utils.MyBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit2.Call;
import stubserver.StubServer;

/** The rules every screen's server call rests on: the envelope, the parsed data, the token header. */
@RunWith(RobolectricTestRunner.class)
public class HttpCommonCallbackTest {

    private MyBaseActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static class Recorder<T> extends HttpCommonCallback<BaseHttpResponse<T>> {
        BaseHttpResponse<T> success;
        BaseHttpResponse failure;

        Recorder(MyBaseActivity activity) {
            super(activity);
        }

        @Override
        protected void doSuccessResponse(Call<BaseHttpResponse<T>> call, BaseHttpResponse<T> resp) {
            success = resp;
        }

        @Override
        protected void doFailResponse(Call<BaseHttpResponse<T>> call, BaseHttpResponse resp) {
            failure = resp;
            super.doFailResponse(call, resp);
        }
    }

    private <T> Recorder<T> send(Call<BaseHttpResponse<T>> call) {
        final Recorder<T> recorder = new Recorder<>(activity);
        call.enqueue(recorder);
        TestSupport.await(() -> recorder.success != null || recorder.failure != null);
        return recorder;
    }

    private static LoginRequest login(String phone, String psw) {
        LoginRequest request = new LoginRequest();
        request.setUsername(phone);
        request.setPassword(Md5Utils.md5(psw).toUpperCase());
        return request;
    }

    @Test
    public void errorCodeReachesFailWithServerText_successGetsParsedData() {
        IUserService service = ServiceFactory.create(IUserService.class);

        Recorder<LoginResponseData> wrong = send(service.login(login("13800000002", "654321")));
        assertNull(wrong.success);
        assertEquals("用户名或密码错误", wrong.failure.getError_desc());
        assertEquals("错误提示：用户名或密码错误", ShadowToast.getTextOfLatestToast());

        Recorder<LoginResponseData> right = send(service.login(login("13800000002", "123456")));
        assertNull(right.failure);
        LoginResponseData data = right.success.getData();
        assertEquals(2, data.getYonghu().getUserRole());
        assertEquals(Integer.valueOf(data.getYonghu().getId()), StubServer.state().tokens.get(data.getToken()));
    }

    @Test
    public void tokenHeaderLetsAUsersCallThrough() {
        Recorder<List<HttpCarInfoModel>> anonymous = send(ServiceFactory.create(IUserService.class).carGetList());
        assertNull(anonymous.success);
        assertEquals("token失效", anonymous.failure.getError_desc());
        assertEquals(activity.getString(R.string.login_error_token_passed), ShadowToast.getTextOfLatestToast());

        TestSupport.login("13800000000");
        Recorder<List<HttpCarInfoModel>> user = send(ServiceFactory.create(IUserService.class).carGetList());
        assertNull(user.failure);
        assertEquals(2, user.success.getData().size());
        assertEquals("粤B12345", user.success.getData().get(0).getCarNumber());
    }
}
