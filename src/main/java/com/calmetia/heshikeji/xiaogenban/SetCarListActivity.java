/*
 * Shows the user's saved cars in a pull-to-refresh list and lets them add, edit, pick as default
 * or delete one. Loading runs through mrefreshableView: initValues and any change trigger
 * autoRefresh, and the refresh listener calls getCarList, which replaces the adapter's contents
 * and toggles pull-up and the empty view. Tapping a row opens a three-option dialog that
 * dispatches to updateCarSelect, showChangeCarDialog or deleteCarSelect. Adding and editing go to
 * SetCarEditActivity under the request code EXTRA_DATA_CAR, and a RESULT_OK return reloads both
 * the on-screen list and the copy kept in SystemSettingStore.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravik.libs.listener.ItemSelectListener;
import com.dorravik.libs.utils.DialogUtils;
import com.dorravik.libs.utils.JsonUtils;
import com.dorravik.libs.utils.LogUtils;
import com.dorravik.libs.utils.MyBaseActivity;
import com.dorravik.libs.view.PullRefresh.PullToRefreshLayout;
import com.dorravik.libs.view.PullRefresh.PullableListView;
import com.calmetia.heshikeji.xiaogenban.adapter.SetCarListAdapter;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CarDefaultChangeRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CarDeleteRequest;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpCarInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SetCarListActivity extends MyBaseActivity implements View.OnClickListener {
    private static final boolean DEBUG = true;
    private static final String TAG = SetCarListActivity.class.getName();

    /**
     * Request code shared by the add and edit screens, so onActivityResult handles a result from
     * either one the same way.
     */
    public static final int EXTRA_DATA_CAR = 100;
    /**
     * Extra key under which showChangeCarDialog passes the chosen car as a JSON string;
     * showAddDialog sends no extras.
     */
    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";

    private ImageView mivBack;
    private ImageView mivAdd;

    private PullableListView mlvList;
    private PullToRefreshLayout mrefreshableView;
    private LinearLayout mllEmpty;

    private SetCarListAdapter adapter;
    /**
     * While 0, the next successful load replaces the list. Pull-down and pull-up both set it to 0,
     * since the whole list comes each time.
     */
    int mPageCnt;

    @Override
    public void closeOtherLoadingDialog() {
        // Ends the pull animation with FAIL, while a successful load in getCarList ends it with SUCCEED.
        mrefreshableView.refreshFinish(PullToRefreshLayout.FAIL);
    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mivAdd.setOnClickListener(this);

        mrefreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 0 makes the next successful response clear the adapter before
                // adding, so rows are never duplicated.
                mPageCnt = 0;
                getCarList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The list comes whole (its request has no page), so a pull-up reloads it as a
                // pull-down does instead of appending a second copy.
                onRefresh(pullToRefreshLayout);
            }
        });

        mlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the dialog callback, which runs after the user picks an
                // option, still acts on the row that was tapped.
                final HttpCarInfoModel model = (HttpCarInfoModel) adapter.getItem(position);

                ArrayList<String> carArray = new ArrayList<String>();
                carArray.add("\u9009\u62e9");
                carArray.add("\u7f16\u8f91");
                carArray.add("\u5220\u9664");
                DialogUtils.showListDialog(context, "\u7ba1\u7406", carArray,
                        new ItemSelectListener() {

                            @Override
                            public void onItemSelected(int index, String item) {
                                // The index follows the order the three labels were added to
                                // carArray: 0 sets the default car, 1 opens the edit screen, 2
                                // deletes.
                                switch (index) {
                                case 0: {
                                    updateCarSelect(model);
                                }
                                    break;
                                case 1:
                                    showChangeCarDialog(model);
                                    break;
                                case 2:
                                    deleteCarSelect(model);
                                    break;

                                default:
                                    break;
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void initValues() {
        // The adapter starts with no data and the empty view is shown until the first load reports
        // otherwise.
        adapter = new SetCarListAdapter(context, null);
        mlvList.setAdapter(adapter);
        mllEmpty.setVisibility(View.VISIBLE);

        // post() defers autoRefresh to the view's message queue, so it runs after the current
        // setup pass has finished rather than in the middle of it.
        mrefreshableView.post(new Runnable() {

            @Override
            public void run() {
                mrefreshableView.autoRefresh();
            }
        });
    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_set_car_number_list, null));

        mivBack = (ImageView) getView(R.id.ivBack);
        mlvList = (PullableListView) getView(R.id.lvList);
        mrefreshableView = (PullToRefreshLayout) getView(R.id.refreshableView);
        mllEmpty = (LinearLayout) getView(R.id.llEmpty);
        mivAdd = (ImageView) getView(R.id.ivAdd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: "
                + resultCode);
        // Results from other request codes, and cancelled or failed returns, leave both the list
        // and the stored copy untouched.
        if (requestCode == EXTRA_DATA_CAR && resultCode == Activity.RESULT_OK) {
            // Two separate fetches of the same list: this one refreshes the stored copy, and
            // autoRefresh reloads what is on screen.
            syncShowListInfo();
            mrefreshableView.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mivBack) {
            finish();
        } else if (v == mivAdd) {
            showAddDialog();
        }
    }

    private void getCarList() {
        // The progress bar is cancelled only in the success callback; on failure
        // closeOtherLoadingDialog ends the pull animation.
        showProgressBar(R.string.progress_doing);
        ServiceFactory.create(IUserService.class)
                .carGetList()
                .enqueue(new HttpCommonCallback<BaseHttpResponse<List<HttpCarInfoModel>>>(context) {

                    @Override
                    protected void doSuccessResponse(
                            Call<BaseHttpResponse<List<HttpCarInfoModel>>> call,
                            BaseHttpResponse<List<HttpCarInfoModel>> response) {
                        List<HttpCarInfoModel> list = response.getData();

                        cancelProgressBar();
                        mrefreshableView.refreshFinish(PullToRefreshLayout.SUCCEED);
                        boolean last = false;
                        // Example: mPageCnt 0 with a response of 3 cars clears the adapter and
                        // adds the 3, then 3 < 10 disables pull-up and the empty view is hidden.
                        if (mPageCnt == 0) {
                            if (adapter != null) {
                                adapter.clearAll();
                            }
                        }
                        // A null or empty list still calls notifyDataSetChanged, so rows cleared
                        // just above disappear from the screen, and pull-up is disabled.
                        if (list == null || list.isEmpty()) {
                            adapter.notifyDataSetChanged();
                            last = true;
                        } else {
                            adapter.addToList(list);
                            // fewer than a full page means there is nothing more to load
                            if (list.size() < 10) {
                                last = true;
                            }
                        }

                        if (last) {
                            mlvList.setForceDiablePullUp(true);
                        } else {
                            mlvList.setForceDiablePullUp(false);
                        }
                        // Follows the adapter's total after the update.
                        if (adapter.getCount() > 0) {
                            mllEmpty.setVisibility(View.GONE);
                        } else {
                            mllEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void syncShowListInfo() {
        LogUtils.logDebug(TAG, "syncShowListInfo");
        ServiceFactory.create(IUserService.class).carGetList()
                .enqueue(new HttpCommonCallback<BaseHttpResponse<List<HttpCarInfoModel>>>(context) {

                    @Override
                    protected void doSuccessResponse(
                            Call<BaseHttpResponse<List<HttpCarInfoModel>>> call,
                            BaseHttpResponse<List<HttpCarInfoModel>> response) {
                        // Only the stored copy is written here; the adapter and the views are not
                        // touched.
                        List<HttpCarInfoModel> list = response.getData();
                        SystemSettingStore.saveCarList(SetCarListActivity.this.context, list);
                    }
                });
    }

    private void updateCarSelect(final HttpCarInfoModel model) {
        showProgressBar(R.string.progress_doing);
        CarDefaultChangeRequest request = new CarDefaultChangeRequest();
        // Only the car's id is sent; the server call chooses which car becomes the default.
        request.setCar_id(model.getId());
        ServiceFactory.create(IUserService.class).carModifyDefault(request)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {

                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<String>> call,
                            BaseHttpResponse<String> response) {
                        String info = response.getData();
                        LogUtils.logInfo(TAG, "updateCarSelect success, " + JsonUtils.toJson(info));
                        cancelProgressBar();
                        // The default id is stored locally only after the server accepts the
                        // change, and notifyDataSetChanged redraws the rows without fetching the
                        // list again.
                        UserInfoUtils.setDefaultCarId(SetCarListActivity.this.context, model.getId());
                        showToast(R.string.update_success);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void deleteCarSelect(final HttpCarInfoModel model) {
        showProgressBar(R.string.progress_doing);
        CarDeleteRequest request = new CarDeleteRequest();
        request.setId(model.getId());
        ServiceFactory.create(IUserService.class).carDelete(request)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {

                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<String>> call,
                            BaseHttpResponse<String> response) {
                        String info = response.getData();
                        LogUtils.logInfo(TAG, "deleteCarSelect success, " + JsonUtils.toJson(info));
                        // Clears the stored default to -1 only when the deleted car was the
                        // default, so a deleted id is never kept as the selection.
                        if (model.getId() == UserInfoUtils.getDefaultCarId(SetCarListActivity.this.context)){
                            UserInfoUtils.setDefaultCarId(SetCarListActivity.this.context, -1);
                            adapter.notifyDataSetChanged();
                        }
                        showToast(R.string.delete_success);
                        // The deleted car is removed from the stored copy and from the screen by
                        // fetching the list again, not by editing the adapter in place.
                        syncShowListInfo();
                        mrefreshableView.autoRefresh();
                    }
                });
    }

    public void showAddDialog() {
        Intent intent = new Intent(context, SetCarEditActivity.class);
        startActivityForResult(intent, EXTRA_DATA_CAR);
    }

    public void showChangeCarDialog(HttpCarInfoModel model) {
        Intent intent = new Intent(context, SetCarEditActivity.class);
        Bundle b = new Bundle();
        // The whole model is serialised with JsonUtils so the edit screen receives every field in
        // a single string extra.
        b.putString(EXTRA_REQUEST, JsonUtils.toJson(model));
        intent.putExtras(b);
        startActivityForResult(intent, EXTRA_DATA_CAR);
    }

}
