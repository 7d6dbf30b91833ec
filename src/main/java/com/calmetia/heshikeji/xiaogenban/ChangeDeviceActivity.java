/*
 * Shows a QR code that another device can scan to share access to one device. initValues reads a
 * JSON DeviceModelResponseData from the EXTRA_REQUEST intent extra. It builds a ScanCodeModel
 * holding the device address, marks it as a manager share when the stored user role is 0 or 1, and
 * renders the JSON of that model as a 240 dp square QR image. A camera permission result is also
 * handled and, when granted, sets up the application cache file.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dorravik.libs.utils.DensityUtils;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.utils.ToastHelper;
import com.calmetia.heshikeji.xiaogenban.http.response.user.DeviceModelResponseData;
import com.calmetia.heshikeji.xiaogenban.model.HttpUserInfoModel;
import com.calmetia.heshikeji.xiaogenban.model.ScanCodeModel;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class ChangeDeviceActivity extends MyBaseActivity implements View.OnClickListener {

	private static final String TAG = ChangeDeviceActivity.class.getName();
	public static final int REQ_PERM_CAMERA = 11003;
	public static final String EXTRA_REQUEST = "EXTRA_REQUEST";
	// 返回按钮
	private ImageView mivBack;
    private static final boolean D = true;

	// 二维码图片
	private ImageView mivQRCode;
    private DeviceModelResponseData mDeviceAuth;

    @Override
	protected void initView() {
        
        //设置布局
        addViewToContainer(View.inflate(context,R.layout.activity_change_device,null));
        
        mivBack = (ImageView) getView(R.id.ivBack);
        mivQRCode = (ImageView) getView(R.id.ivQRCode);
        
	}
    
	@Override
	protected void initValues() {
        

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String info = extras.getString(EXTRA_REQUEST);
			Log.d(TAG, "info: " + info);
			if (!TextUtils.isEmpty(info)) {
				// With no extras or an empty string, mDeviceAuth stays null and no QR code is
				// drawn.
				mDeviceAuth = JsonUtils.fromJson(info, DeviceModelResponseData.class);
			}
		}

        // 更新分享字符串
        if (mDeviceAuth != null) {
            generateShareString(mDeviceAuth);
        }
	}



	@Override
	protected void initListeners() {

		mivBack.setOnClickListener(this);
    }

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
    

	
	@Override
	public void onClick(View v) {
		if (v == mivBack) {
			finish();
		}


	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


    //----------------------android权限申请回调方法------------------------//

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERM_CAMERA:
                // An empty grantResults array, as when the request is cancelled, is handled like a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((MyApplication)getApplication()).initialCacheFile();
                } else {
                    ToastHelper.getInstance().showToast(context,
                            "请至权限中心打开本应用的存储访问权限");
                }
                break;

            default:
                break;
        }
    }

    private void generateShareString(DeviceModelResponseData deviceAuth) {
       
        ScanCodeModel scanCode = new ScanCodeModel();
        scanCode.setAddress(deviceAuth.getDeviceAddress());
        final HttpUserInfoModel userInfo = UserInfoUtils.getUserInfo(context);
        // With no stored user info, no QR code is generated and the image stays empty.
        if (userInfo != null) {
            int role = userInfo.getUserRole();
            // 支持高级管理员、普通管理员
            role = role == -1 ? 0: role;
            if (role == 0 || role == 1) {
                scanCode.setManagerShare(true);
            }
            generate(mivQRCode, JsonUtils.toJson(scanCode));
        }
    }



    /**
     * 生成二维码图片
     * 
     * @param imageView
     *            图片展示
     * @param request
     *            请求参数，UTF-8字符串
     */
    public void generate(ImageView imageView, String request) {
        // Width and height get the same value so the bitmap is square; the pixel array built from
        // them holds width*height ints, e.g. 720x720 gives 518,400.
        int qrWidth = DensityUtils.dpToPx(context, 240);
        int qrHeight = DensityUtils.dpToPx(context, 240);
        imageView.setImageBitmap(generateBitmap(request, qrWidth, qrHeight));
    }
    
    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter codeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<EncodeHintType,String>();
        // UTF-8 is set so that non-ASCII text in the JSON payload is encoded as the scanner
        // expects.
        hints.put(EncodeHintType.CHARACTER_SET,"utf-8");
        try {
            BitMatrix matrix = codeWriter.encode(content, BarcodeFormat.QR_CODE, width, height,hints);
        
            int[] pixels = new int[width * height];      
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //数据点是否被填充
                    if(matrix.get(x, y)){
                        // Set modules get 0x00000000; RGB_565 drops the alpha channel, so they
                        // show as black, and unset modules are white.
                        pixels[y * width + x] = 0x00000000;
                    }else{
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels,0, width, width, height,Bitmap.Config.RGB_565);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // On a WriterException the method returns null, and generate then passes that null
        // straight to setImageBitmap.
        return null;       
    }
}
