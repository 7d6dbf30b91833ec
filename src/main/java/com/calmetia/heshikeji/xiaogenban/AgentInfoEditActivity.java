/*
 * Lets the user create or edit an agent's company title and splash image, then save it to the
 * server. initView binds the views. initValues either loads the stored record, when the user info
 * holds an id for it, or shows the current form state. Tapping the image opens a single-image
 * gallery picker. The picked original is copied, uploaded, and the returned value is kept in
 * mSplashFile before initValues runs again. Tapping Next checks every EditInfoCheckViewBlack in
 * the window, then adds a new record or updates the loaded one, and closes with RESULT_OK. The
 * views must be bound by initView before initListeners or initValues touch them.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.dorravik.libs.utils.ImageLoadingUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.AgentInfoAddRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.AgentInfoUpdateRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.GetAgentInfoRequest;
import com.calmetia.heshikeji.xiaogenban.http.response.user.AgentInfoResponseData;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.storage.StoragePaths;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.calmetia.heshikeji.xiaogenban.view.EditInfoCheckView;
import com.calmetia.heshikeji.xiaogenban.view.EditInfoCheckViewBlack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class AgentInfoEditActivity extends MyBaseActivity implements View.OnClickListener {
    private static final boolean DEBUG = true;
    private static final String TAG = AgentInfoEditActivity.class.getName();
    private ImageView mivBack;
    private TextView mtvTitle;
    private TextView mtvNext;
    private ScrollView msvView;

    private EditInfoCheckViewBlack meicvUrlMain;
    private EditInfoCheckViewBlack meicvUrlProduct;
    private EditInfoCheckViewBlack meicvUrlStatus;
    private EditInfoCheckViewBlack meicvName;
    private ImageView mivImage;
    /**
     * Record loaded from the server. Null means none exists, so Next sends an add request;
     * otherwise Next sends an update carrying this record's id.
     */
    private AgentInfoResponseData mAgentAdInfo;

    /**
     * Value returned by the last successful image upload. When it is non-empty, it takes priority
     * over the stored record's splash file in both createRequest and setUIByData.
     */
    String mSplashFile;
    private EditInfoCheckView.TextChecker classOfEditWatcher = new EditInfoCheckView.TextChecker() {
        @Override
        public boolean check(View view, CharSequence s, int start, int before, int count) {
            return false;
        }
    };

    /**
     * Sends the form's title and splash file with an empty ad URL. On success it hides the
     * progress bar, finishes the activity with RESULT_OK through onSuccess, and shows a toast.
     */
    private void addAgentAdInfo(AgentInfoResponseData data) {
        showProgressBar(R.string.progress_doing);

        AgentInfoAddRequest request = new AgentInfoAddRequest();
        request.setAdUrl("");
        request.setCompanyTitle(data.getCompanyTitle());
        request.setCompanySplashFile(data.getCompanySplashFile());
        ServiceFactory.create(IUserService.class).agentAdd(request)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<String>> call
                            , BaseHttpResponse<String> response) {
                        String data = response.getData();
                        LogUtils.logInfo(TAG, "addAgentAdInfo success, " + JsonUtils.toJson(data));
                        cancelProgressBar();
                        onSuccess();
                        showToast(R.string.add_success);
                    }
                });
    }

    /**
     * Depth-first walk that stops at the first EditInfoCheckViewBlack reporting invalid data,
     * scrolls toward it and shows the error on it. A null parent counts as valid.
     */
    private boolean checkAllCustomorViewValid(ViewGroup parentView) {
        if (parentView == null) {
            return true;
        }
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parentView.getChildAt(i);

            if (childAt instanceof EditInfoCheckViewBlack) {
                if (!((EditInfoCheckViewBlack) childAt).isValidData()) {

                    // Scrolls first so the invalid field is brought toward view before its error
                    // text is set.
                    msvView.smoothScrollTo(0, childAt.getTop());
                    String errorTxt = context.getString(R.string.please_input_right_info);
                    ((EditInfoCheckViewBlack) childAt).setError(errorTxt);
                    return false;
                }
            } else if (childAt instanceof ViewGroup) {
                if (!checkAllCustomorViewValid((ViewGroup) childAt)) {
                    return false;
                }
            }
        }
        return true;
    }
    private boolean checkDataValid() {
        // Starts from the decor view so that every check view in the window is validated, not only
        // those inside the scroll view.
        ViewGroup dataContainer = (ViewGroup) getWindow().getDecorView();
        boolean result = checkAllCustomorViewValid(dataContainer);

        return result;
    }

    /**
     * Splash precedence example: if mSplashFile is "u", the result uses "u". If it is empty and
     * the loaded record has "s", the result uses "s". If there is no loaded record either, the
     * splash is null. The title always comes from the name field.
     */
    private AgentInfoResponseData createRequest() {
        AgentInfoResponseData data = new AgentInfoResponseData();
        data.setCompanyTitle(meicvName.getText());
        if (!TextUtils.isEmpty(mSplashFile)) {
            data.setCompanySplashFile(mSplashFile);
        } else {
            data.setCompanySplashFile(mAgentAdInfo != null ? mAgentAdInfo.getCompanySplashFile() : null);
        }

        return data;
    }
    private void getImageFromRx(){

        String SEND_IMAGE_PATH = StoragePaths.saveImageDir;

        // Both the raw and cropped save locations point to the same directory before the gallery
        // opens. radio() limits the selection to one image.
        RxGalleryFinalApi.setImgSaveRxSDCard(SEND_IMAGE_PATH);
        RxGalleryFinalApi.setImgSaveRxCropSDCard(SEND_IMAGE_PATH);
        RxGalleryFinal.with(context)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        handleImageRadioResult(imageRadioResultEvent);
                    }

                    protected void handleImageRadioResult(ImageRadioResultEvent imageRadioResultEvent) {
                        // The copy's name is derived from the current time in milliseconds, so
                        // each pick gets a distinct name.
                        String file_name = ImageLoadingUtils.generateFileName(String.valueOf(System.currentTimeMillis()));
                        Log.i(TAG, "imageRadioResultEvent.getResult().getCropPath(): " + imageRadioResultEvent.getResult().getCropPath());
                        Log.i(TAG, "imageRadioResultEvent.getResult().getOriginalPath(): " + imageRadioResultEvent.getResult().getOriginalPath());
                        // The original image, not the crop, is copied under the new name, and that
                        // copy is what gets uploaded; a failed copy (-1) uploads nothing.
                        if (CopySdcardFile(imageRadioResultEvent.getResult().getOriginalPath(), file_name) == 0) {
                            updateAvatar(file_name);
                        }
                    }
                })
                .openGallery();
    }
    private void onSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Does nothing for null data. The name field is overwritten with the record's title. The image
     * uses the same precedence as createRequest, and the bundled splash is shown while loading and
     * on error.
     */
    private void setUIByData(AgentInfoResponseData data) {
        if (data != null) {
            meicvName.setText(data.getCompanyTitle() );

            if (TextUtils.isEmpty(mSplashFile)) {
                Glide.with(this)
                        .load(data.getCompanySplashFile())
                        .placeholder(R.mipmap.splash)
                        .error(R.mipmap.splash)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(mivImage);
            } else {
                Glide.with(this)
                        .load(mSplashFile)
                        .placeholder(R.mipmap.splash)
                        .error(R.mipmap.splash)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(mivImage);
            }

        }
    }

    private void updateAgentAdInfo(AgentInfoResponseData data) {
        showProgressBar(R.string.progress_doing);

        AgentInfoUpdateRequest request = new AgentInfoUpdateRequest();
        request.setAdUrl("");
        request.setCompanyTitle(data.getCompanyTitle());
        request.setCompanySplashFile(data.getCompanySplashFile());
        // Reads the id from mAgentAdInfo; onClick calls this only when that field is non-null.
        request.setId(mAgentAdInfo.getId());
        ServiceFactory.create(IUserService.class).agentEdit(request)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<String>> call
                            , BaseHttpResponse<String> response) {
                        String data = response.getData();
                        LogUtils.logInfo(TAG, "updateAgentAdInfo success, " + JsonUtils.toJson(data));
                        cancelProgressBar();
                        onSuccess();
                        showToast(R.string.update_success);
                    }
                });
    }

    /**
     * Uploads the file at path as a multipart part named "file". The server's returned string
     * becomes mSplashFile, then initValues runs again. With a stored record, that reload resets
     * the name field to the server's title. Without one, createRequest feeds the current name
     * back, so edits are kept.
     */
    private void updateAvatar(String path){
        showProgressBar(R.string.progress_doing);
        LogUtils.logInfo(TAG, "updateAvatar, path: " + path);

        File file = new File(path);
        RequestBody.create(
                MediaType.parse("multipart/form-data"), "head image");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        ServiceFactory.create(IUserService.class)
                .uploadImage(body).enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {

            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse<String>> call
                    , BaseHttpResponse<String> response) {
                String data = response.getData();
                cancelProgressBar();
                LogUtils.logInfo(TAG, "updateAvatar success, " + JsonUtils.toJson(data));
                // Set before initValues so the refreshed UI and any later save use the new upload.
                mSplashFile = data;
                initValues();
            }

        });
    }


    @Override
    public int CopySdcardFile(String src_file, String dest_file)
    {
        try{
            InputStream fosfrom = new FileInputStream(src_file);
            OutputStream fosto = new FileOutputStream(dest_file);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0)
            {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();

            return(0);
        }
        catch(Exception ex){
            return(-1);
        }
    }
    /**
     * Recursively copies the contents of fromFile into toFile, creating the target directory
     * if needed. Returns -1 when the source does not exist and 0 otherwise.
     */
    @Override
    public int copy(String fromFile, String toFile)
    {
        int count;
        File file=new File( fromFile );

        if ( !file.exists( ) )
            return ( -1 );
        File[] files=file.listFiles( );
        File targetDir=new File( toFile );
        if ( !targetDir.exists( ) )
            targetDir.mkdirs();

        for ( count=0; count<files.length; count++ )
        {
            if(files[count].isDirectory())
            {
                // Names are appended directly, so toFile must end with a separator. For example,
                // copying "/a/" to "/b/" puts "/a/x.png" at "/b/x.png" and "/a/sub/" at "/b/sub/".
                this.copy(files[count].getPath()+"/",toFile+files[count].getName()+"/");
            }
            else
            {
                // Plain files are copied with CopySdcardFile, whose result does not affect this
                // method's return value.
                this.CopySdcardFile(files[count].getPath(),toFile+files[count].getName());
            }

        }

        return 0;
    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mtvNext.setOnClickListener(this);
        mivImage.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        HttpUserInfoModel userInfo = UserInfoUtils.getUserInfo(context);
        if (!TextUtils.isEmpty(userInfo.getAgentAdInfo())) {
            showProgressBar(R.string.progress_doing);

            GetAgentInfoRequest request = new GetAgentInfoRequest();
            // The stored agent info string is parsed as the record id; Integer.parseInt throws
            // NumberFormatException if it is not a decimal integer.
            request.setId(Integer.parseInt(userInfo.getAgentAdInfo()));
            ServiceFactory.create(IUserService.class).getAgentInfoByAgentId(request)
                    .enqueue(new HttpCommonCallback<BaseHttpResponse<AgentInfoResponseData>>(context) {
                        @Override
                        protected void doSuccessResponse(Call<BaseHttpResponse<AgentInfoResponseData>> call
                                , BaseHttpResponse<AgentInfoResponseData> response) {
                            AgentInfoResponseData data = response.getData();
                            // Stored before the UI update so a later Next click updates this
                            // record instead of adding one.
                            mAgentAdInfo = data;
                            AgentInfoEditActivity.this.setUIByData(data);
                            cancelProgressBar();
                        }
                    });
        } else {
            // Cleared so Next sends an add request.
            mAgentAdInfo = null;
            // With no stored record the form itself is shown, so an uploaded splash appears.
            setUIByData(createRequest());
        }
    }

    @Override
    protected void initView() {
        // The layout is attached before the getView lookups that follow it.
        View contentView = View.inflate(context, R.layout.activity_agent_info, null);
        addViewToContainer(contentView);
        mivBack = (ImageView) getView(R.id.ivBack);
        mtvTitle = (TextView) getView(R.id.tvTitle);
        mtvNext = (TextView) getView(R.id.tvNext);

        msvView = (ScrollView) getView(R.id.svView);

        meicvUrlMain = (EditInfoCheckViewBlack) getView(R.id.eicvUrlMain);
        meicvUrlProduct = (EditInfoCheckViewBlack) getView(R.id.eicvUrlProduct);
        meicvUrlStatus = (EditInfoCheckViewBlack) getView(R.id.eicvUrlStatus);
        meicvName = (EditInfoCheckViewBlack) getView(R.id.eicvName);
        mivImage = (ImageView) getView(R.id.ivImage);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity against the three views registered in initListeners.
        if (v == mivBack) {
            finish();
        } else if (v == mtvNext) {
            // The invalid field already shows its own error from checkAllCustomorViewValid. This
            // toast is a general notice, and nothing is sent.
            if (!checkDataValid()) {
                ToastHelper.getInstance().showToast(context, R.string.some_info_format_error);
                return;
            }

            if (mAgentAdInfo == null) {
                addAgentAdInfo(createRequest());
            } else {
                updateAgentAdInfo(createRequest());
            }
        } else if (v == mivImage) {
            getImageFromRx();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
