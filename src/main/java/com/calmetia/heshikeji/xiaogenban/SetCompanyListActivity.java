/*
 * Shows the user's companies in a pull-to-refresh list and lets them make one the default, edit
 * it, delete it or add a new one. Every pull, in either direction, calls getCompanyList, which
 * fetches the whole list from IUserService, replaces the adapter contents and toggles the empty
 * view and pull-up. Tapping a row opens a three-entry dialog whose index picks
 * updateCompanySelect, showChangeCompanyDialog or deleteCompanySelect. Adding and editing open
 * SetCompanyEditActivity under EXTRA_DATA_COMPANY. An OK result, like a successful delete,
 * re-saves the server list through syncShowListInfo and triggers a refresh. The chosen company id
 * is kept in UserInfoUtils: select sets it, and delete resets it to -1 when it removes that
 * company.
 */
package com.calmetia.heshikeji.xiaogenban;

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
import com.calmetia.heshikeji.xiaogenban.adapter.SetCompanyListAdapter;
import com.calmetia.heshikeji.xiaogenban.http.base.BaseHttpResponse;
import com.calmetia.heshikeji.xiaogenban.http.callback.HttpCommonCallback;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CompanyDefaultChangeRequest;
import com.calmetia.heshikeji.xiaogenban.http.request.user.CompanyDeleteRequest;
import com.calmetia.heshikeji.xiaogenban.http.service.IUserService;
import com.calmetia.heshikeji.xiaogenban.model.HttpCompanyInfoModel;
import com.calmetia.heshikeji.xiaogenban.utils.ServiceFactory;
import com.calmetia.heshikeji.xiaogenban.utils.SystemSettingStore;
import com.calmetia.heshikeji.xiaogenban.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SetCompanyListActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Request code shared by the add and edit launches; onActivityResult reacts only to this code,
     * so both launches must keep using it for the list to reload.
     */
    public static final int EXTRA_DATA_COMPANY = 100;
    private static final String TAG = SetCompanyListActivity.class.getName();
    /**
     * Constant true, so the onActivityResult log line always runs.
     */
    private static final boolean DEBUG = true;
    private ImageView mivBack;

    /**
     * These views are bound in initView and stay null until then, so initListeners and initValues
     * rely on initView having run first.
     */
    private PullableListView mlvList;
    private PullToRefreshLayout mrefreshableView;
    /**
     * Created in initValues with no rows; only getCompanyList fills it, through clearAll and
     * addToList.
     */
    private SetCompanyListAdapter adapter;
    private LinearLayout mllEmpty;
    private ImageView mivAdd;

    @Override
    public void closeOtherLoadingDialog() {
        // Ends the pull-to-refresh state with FAIL, unlike the SUCCEED used after a successful list
        // load.
        mrefreshableView.refreshFinish(PullToRefreshLayout.FAIL);
    }

    @Override
    protected void initListeners() {
        mivBack.setOnClickListener(this);
        mivAdd.setOnClickListener(this);
        mrefreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 0 makes the success handler clear the adapter before adding rows;
                // nothing else assigns mPageCnt.
                mPageCnt = 0;
                getCompanyList();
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
                // The row's model is captured as final so the dialog callback, which fires later,
                // acts on the row that was tapped.
                final HttpCompanyInfoModel model = (HttpCompanyInfoModel) adapter.getItem(position);
                ArrayList<String> titles = new ArrayList<String>();
                titles.add("选择");
                titles.add("编辑");
                titles.add("删除");
                DialogUtils.showListDialog(context, "管理", titles, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(int which, String name) {
                        // which is the index into titles, so the case order must match the order
                        // in which the titles were added.
                        switch (which) {
                            case 0:
                                updateCompanySelect(model);
                                break;
                            case 1:
                                showChangeCompanyDialog(model);
                                break;
                            case 2:
                                deleteCompanySelect(model);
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
        adapter = new SetCompanyListAdapter(context, null);
        mlvList.setAdapter(adapter);

        // The empty view shows until the first load reports at least one row.
        mllEmpty.setVisibility(View.VISIBLE);
        // Posting defers the automatic pull to the view's message queue, so it starts after
        // initValues returns rather than inside it.
        mrefreshableView.post(new Runnable() {
            @Override
            public void run() {
                mrefreshableView.autoRefresh();
            }
        });

    }

    @Override
    protected void initView() {
        addViewToContainer(View.inflate(context, R.layout.activity_set_company_list, null));

        mivBack = (ImageView) getView(R.id.ivBack);
        mlvList = (PullableListView) getView(R.id.lvList);
        mrefreshableView = (PullToRefreshLayout) getView(R.id.refreshableView);
        mllEmpty = (LinearLayout) getView(R.id.llEmpty);
        mivAdd = (ImageView) getView(R.id.ivAdd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DEBUG) Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", " +
                "resultCode: " + resultCode);
        switch (requestCode) {
            case EXTRA_DATA_COMPANY:
                // Only an OK result reloads; a cancelled add or edit leaves both the shown list
                // and the stored copy untouched.
                if (resultCode == RESULT_OK) {
                    // Both calls enqueue separate requests: one rewrites the stored list, the
                    // other reloads the shown list, and their completion order is not fixed.
                    syncShowListInfo();
                    mrefreshableView.autoRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the two wired in initListeners; clicks from any
        // other view do nothing.
        if (v == mivBack) {
            finish();
        } else if (v == mivAdd) {
            showAddDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showAddDialog() {
        // Launched with no extras, unlike showChangeCompanyDialog, which passes the row's model.
        Intent intent = new Intent(context, SetCompanyEditActivity.class);
        startActivityForResult(intent, EXTRA_DATA_COMPANY);
    }

    public void showChangeCompanyDialog(HttpCompanyInfoModel model) {
        Intent intent = new Intent(context, SetCompanyEditActivity.class);
        Bundle bundle = new Bundle();
        // The model goes across as the JSON string from JsonUtils.toJson under the key
        // EXTRA_REQUEST.
        bundle.putString("EXTRA_REQUEST", JsonUtils.toJson(model));
        intent.putExtras(bundle);
        startActivityForResult(intent, EXTRA_DATA_COMPANY);
    }

    /**
     * Page counter; only ever set to 0, so every load is handled as the first page.
     */
    int mPageCnt;

    private void getCompanyList() {
        // The success handler below cancels this progress bar and ends the pull state with
        // SUCCEED.
        showProgressBar(R.string.progress_doing);
        ServiceFactory.create(IUserService.class)
                .companyGetList()
                .enqueue(new HttpCommonCallback<BaseHttpResponse<List<HttpCompanyInfoModel>>>(context) {
                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<List<HttpCompanyInfoModel>>> call, BaseHttpResponse<List<HttpCompanyInfoModel>> response) {
                        // The data may be null; it is handled the same as an empty list below.
                        List<HttpCompanyInfoModel> list = response.getData();
                        cancelProgressBar();
                        mrefreshableView.refreshFinish(PullToRefreshLayout.SUCCEED);

                        boolean diablePullUp = false;
                        // Every load is page 0 (the list comes whole) and clears the list first.
                        if (mPageCnt == 0 && adapter != null) {
                            adapter.clearAll();
                        }
                        if (list == null || list.isEmpty()) {
                            // 没有更多，禁止Pullup
                            diablePullUp = true;
                            // The adapter is notified here so the rows removed by clearAll
                            // disappear even though nothing is added.
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.addToList(list);
                            // Example: 7 companies is under 10, so pull-up is disabled; with 12,
                            // pull-up stays enabled, and a pull-up just reloads the list through
                            // onLoadMore.
                            if (list.size() < 10) {
                                // 不够10条，就禁止Pullup
                                diablePullUp = true;
                            }
                        }

                        if (diablePullUp) {
                            mlvList.setForceDiablePullUp(true);
                        } else {
                            mlvList.setForceDiablePullUp(false);
                        }


                        // Decided from the adapter after the update, so a null or empty response
                        // (count 0) shows the empty view.
                        if (adapter.getCount() > 0) {
                            mllEmpty.setVisibility(View.GONE);
                        } else {
                            mllEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Deletes on the server by id. The success handler does not cancel the progress bar itself;
     * the reload it starts ends in getCompanyList's success path, which cancels it.
     */
    private void deleteCompanySelect(final HttpCompanyInfoModel model) {
        showProgressBar(R.string.progress_doing);

        CompanyDeleteRequest request = new CompanyDeleteRequest();
        request.setId(model.getId());

        ServiceFactory.create(IUserService.class)
                .companyDelete(request)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                        String info = response.getData();
                        LogUtils.logInfo(TAG, "deleteCompanySelect success, " + JsonUtils.toJson(info));

                        // If the deleted company was the chosen one, the stored id is reset to -1
                        // so it no longer names a removed company, and the rows are redrawn.
                        if (model.getId() == UserInfoUtils.getCompanyId(context)) {
                            UserInfoUtils.setCompanyId(context, -1);// 刷新
                            adapter.notifyDataSetChanged();
                        }

                        showToast(R.string.delete_success);
                        // Refreshes the stored copy and then the shown list so both drop the
                        // deleted company.
                        syncShowListInfo();
                        mrefreshableView.autoRefresh();
                    }
                });
    }


    /**
     * Fetches the same list as getCompanyList but shows no progress, leaves the adapter alone and
     * only writes the response to SystemSettingStore, null data included.
     */
    private void syncShowListInfo() {
        // 同步公司列表信息
        LogUtils.logDebug(TAG, "syncShowListInfo");
        ServiceFactory.create(IUserService.class)
                .companyGetList()
                .enqueue(new HttpCommonCallback<BaseHttpResponse<List<HttpCompanyInfoModel>>>(context) {
                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<List<HttpCompanyInfoModel>>> call, BaseHttpResponse<List<HttpCompanyInfoModel>> response) {
                        List<HttpCompanyInfoModel> list = response.getData();

                        // sync
                        SystemSettingStore.saveCompanyList(context, list);
                    }
                });
    }


    /**
     * Makes the row the default on the server. Only after success is the id stored locally, so a
     * failed request leaves the local choice unchanged.
     */
    private void updateCompanySelect(final HttpCompanyInfoModel model) {
        showProgressBar(R.string.progress_doing);

        CompanyDefaultChangeRequest request = new CompanyDefaultChangeRequest();
        request.setCompany_id(model.getId());


        ServiceFactory.create(IUserService.class)
                .companyModifyDefault(request)
                .enqueue(new HttpCommonCallback<BaseHttpResponse<String>>(context) {
                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse<String>> call, BaseHttpResponse<String> response) {
                        String info = response.getData();
                        LogUtils.logInfo(TAG, "updateCompanySelect success, " + JsonUtils.toJson(info));
                        cancelProgressBar();
                        // 刷新
                        UserInfoUtils.setCompanyId(context, model.getId());
                        showToast(R.string.update_success);
                        // The rows are only redrawn and not reloaded, because selecting a default
                        // changes no list contents.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

}
