/*
 * Shows a paged, pull-to-refresh list of announcements with a filter popup. A refresh resets mPage
 * to 1 and calls getAnnouncementList. Scrolling to the bottom raises mPage and calls it again.
 * Each response either replaces or extends announcementList, the same list the adapter displays.
 * The search popup is built on the first tap of the search icon. Its text watchers and type grid
 * write straight into mSearchParam, which every later list request sends. Result code 2
 * (RESULT_FIRST_USER + 1) signals a change, both from the detail screen back to this one and from
 * this one to its caller.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AnnouncementAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter;
import com.taltatix.xifang.entity.AnnouncemenSearchParam;
import com.taltatix.xifang.entity.AnnouncementDetail;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.GetAnnouncementListResult;
import com.taltatix.xifang.entity.GetAnnouncementOptionsResult;
import com.taltatix.xifang.http.AnnouncementRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.MyPullUpListView2;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own click, item-click and refresh listener, so onClick and onItemClick switch on
 * view ids to tell apart the search icon, the popup buttons, the blank area, the list and the type
 * grid.
 */
public class AnnouncementActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Both stay null until showSearchWindow first inflates the popup; resetSearch is reached only
     * from a button inside that popup, so they are set by then.
     */
    EditText searchTitle;
    EditText searchPublisher;
    @ViewInject(R.id.listview)
    private MyPullUpListView2 listview;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    private AnnouncementRequest announcementRequest;
    /**
     * This same instance is handed to AnnouncementAdapter and later changed in place with clear
     * and addAll followed by notifyDataSetChanged, so replacing it with a new list would leave the
     * adapter showing stale rows.
     */
    private List<AnnouncementDetail> announcementList = new ArrayList<AnnouncementDetail>();
    private AnnouncementAdapter announcementAdapter;
    private ObjectSingleListAdapter mAnnouncementTypeAdapter;
    /**
     * Filter state read by every getAnnouncementList call; the watchers and the type grid update
     * it as the user edits, so even a scroll-triggered next page uses whatever filters are set at
     * that moment.
     */
    private AnnouncemenSearchParam mSearchParam;
    /**
     * Latest page response; scrollBottomState reads its data to decide whether another page should
     * be requested.
     */
    private GetAnnouncementListResult getAnnouncementListResult;
    /**
     * 1-based page number sent with each list request: reset to 1 on refresh, raised on bottom
     * scroll, lowered again when that page's request fails.
     */
    private int mPage = 1;
    /**
     * Null means the options have not been fetched yet; once set, getAnnouncementOptions reuses
     * them without a network call.
     */
    private List<String> announcementOptions;
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    /**
     * Created only in showSearchWindow, and showOptions calls setAdapter on it, so options must
     * not be shown before the popup exists.
     */
    GridView mAnnouncementTypeGrid;
    private List<BaseObject> announcementTypes = new ArrayList<>();
    private PopupWindow mSearchWindow;
    private int currentPage;
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("公告");
        // The inherited message image view becomes the search button; its clicks arrive in onClick
        // under R.id.message.
        message.setImageResource(R.mipmap.search1);
        message.setVisibility(View.VISIBLE);
        announcementRequest = new AnnouncementRequest(mContext);
        mSearchParam = new AnnouncemenSearchParam();
        swipeRefreshLayout.setRefreshView(listview);
        // Posting defers the refresh until the current UI-thread work has finished, so the layout
        // is attached when it starts.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        message.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(new MyPullUpListView2.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (getAnnouncementListResult.data != null
                        && getAnnouncementListResult.data.size() == 0) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    mPage++;
                    getAnnouncementList();
                }
            }
        });
        listview.setOnItemClickListener(AnnouncementActivity.this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message: {
                // The popup is shown first because showOptions, reached from
                // getAnnouncementOptions, sets the adapter on the grid that the popup creates.
                showSearchWindow();
                getAnnouncementOptions();
            }
            break;
            // Confirm closes the popup and starts a refresh so the list reloads from page 1 with
            // the current filters.
            case R.id.txt_confirm:
                if(mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                swipeRefreshLayout.refresh();
                break;
            // Reset only clears the filters; the shown list keeps its old rows until the next
            // refresh.
            case R.id.txt_reset:
                resetSearch();
                break;
            case R.id.view_blank:
                if(mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the type options once, behind a progress dialog; later calls go straight to
     * showOptions with the cached list.
     */
    private void getAnnouncementOptions() {
        if (announcementOptions == null) {
            showProgressDialog();
            announcementRequest.getAnnouncementOptions(GetAnnouncementOptionsResult.class,
                    new OkHttpCallback<GetAnnouncementOptionsResult>() {
                        @Override
                        public void onResponse(HttpResponse<GetAnnouncementOptionsResult> httpResponse) {
                            hideProgressDialog();
                            // Both an HTTP 200 and a parsed body are required; the body's
                            // announcement field becomes the cached option list.
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                announcementOptions = httpResponse.result.announcement;
                                showOptions();
                            } else {
                                AlertToast(getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            hideProgressDialog();
                            // When the exception message equals the fixed text in the literal, it
                            // is shown unchanged; any other IOException shows the network_error
                            // string resource. The other callbacks below follow the same rule.
                            String msg = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                            AlertToast(msg);
                        }
                    });
        } else {
            showOptions();
        }
    }

    private void showOptions() {
        // Grid items are built only while the list is still empty and options exist, so reopening
        // the popup does not duplicate them. Each option string becomes a BaseObject with 0 as its
        // first argument and the string as both other arguments.
        if (announcementTypes.size() == 0 && announcementOptions != null) {
            for (String s : announcementOptions) {
                announcementTypes.add(new BaseObject(0, s, s));
            }
        }
        // The adapter is made once and kept, so the grid's selection survives closing and
        // reopening the popup.
        if (mAnnouncementTypeAdapter == null) {
            mAnnouncementTypeAdapter = new ObjectSingleListAdapter(mContext, announcementTypes);
            mAnnouncementTypeGrid.setAdapter(mAnnouncementTypeAdapter);
        }
    }


    /**
     * Requests page mPage with mSearchParam and merges the result into announcementList, the empty
     * view and the list footer.
     */
    private void getAnnouncementList() {
        announcementRequest.getAnnouncementList(mPage, mSearchParam, GetAnnouncementListResult.class,
                new OkHttpCallback<GetAnnouncementListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetAnnouncementListResult> httpResponse) {
                        // Called before any check so the refresh indicator stops even when
                        // checkCode makes the method return early.
                        swipeRefreshLayout.refreshFinish();
                        // If checkCode rejects the body, the list, the page number and the views
                        // are left as they were.
                        if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                            return;
                        }
                        if (httpResponse.response.code() == 200) {
                            getAnnouncementListResult = httpResponse.result;
                            LogUtil.d("devuser", "currentPage: " + currentPage + "    totalPage: " + totalPage);
                            // Page 1 clears the current list before the server's rows are added.
                            // Later pages append to the current one.
                            if (mPage == 1) {
                                listview.setState(0);
                                announcementList.clear();
                            }
                            if (httpResponse.result.data != null) {
                                announcementList.addAll(httpResponse.result.data);
                            }
                            // An empty list after the merge shows the empty image and hides the
                            // list. Example: a filtered page 1 with 0 rows, after the clear above,
                            // switches to the empty view.
                            if (announcementList == null || announcementList.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshView(listview);
                            } else {
                                empty.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshView(listview);
                                // The adapter is created on the first non-empty result; later
                                // results only notify it, since it already holds announcementList.
                                if (announcementAdapter == null) {
                                    announcementAdapter = new AnnouncementAdapter(mContext, announcementList);
                                    listview.setAdapter(announcementAdapter);
                                } else {
                                    announcementAdapter.notifyDataSetChanged();
                                }
                                // A page with no rows marks the end with the finish footer; any
                                // other page resets the footer so bottom scrolling can load more.
                                if (getAnnouncementListResult.data != null
                                        && getAnnouncementListResult.data.size() == 0) {
                                    listview.setFinishFooter();

                                } else {
                                    listview.setResetFooter();
                                }
                            }
                        } else {
                            // Rolling the page back lets the next bottom scroll retry the same
                            // page. Example: loading page 3 gets a non-200, mPage returns to 2,
                            // and the next scroll asks for page 3 again. Page 1 is never lowered
                            // below 1.
                            if (mPage > 1) {
                                mPage--;
                            }
                            listview.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        swipeRefreshLayout.refreshFinish();
                        // Same rollback as for a non-200 status, so a network error does not skip
                        // a page.
                        if (mPage > 1) {
                            mPage--;
                        }
                        listview.removefooterView();
                        String msg = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                        AlertToast(msg);
                    }
                });
    }
    /**
     * Builds the popup once and reuses it, so typed text and the type selection persist between
     * openings.
     */
    private void showSearchWindow() {
        if(mSearchWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.search_layout_announcement, null);
            int[] loc = new int[2];
            mTitleView.getLocationInWindow(loc);
            int screenHeight = ScreenUtils.getScreenHeight(mContext);
            // The popup fills the space below the title bar. Example: screen height 1920, title
            // top at y 72, title height 144 gives 1920 − 72 − 144 − 1 = 1703 pixels.
            int height = screenHeight - loc[1] - mTitleView.getHeight() - 1;
            // Focusable, so the edit texts inside can take keyboard input.
            mSearchWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            TextView tvConfirm = (TextView) view.findViewById(R.id.txt_confirm);
            TextView tvReset = (TextView) view.findViewById(R.id.txt_reset);
            View blankView = view.findViewById(R.id.view_blank);
            tvConfirm.setOnClickListener(AnnouncementActivity.this);
            tvReset.setOnClickListener(AnnouncementActivity.this);
            blankView.setOnClickListener(this);
            mAnnouncementTypeGrid = (GridView) view.findViewById(R.id.gv_anouncement_type);
            mAnnouncementTypeGrid.setOnItemClickListener(AnnouncementActivity.this);
            searchTitle = (EditText) view.findViewById(R.id.searchTitle);
            searchPublisher = (EditText) view.findViewById(R.id.searchPublisher);
            searchTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed text is stored; blank or whitespace-only input sets the field to
                    // null rather than an empty string.
                    if (s.toString().trim().length() > 0) {
                        mSearchParam.keywords = s.toString().trim();
                    }else {
                        mSearchParam.keywords = null;
                    }
                }
            });
            searchPublisher.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().trim().length() > 0) {
                        mSearchParam.publisher = s.toString().trim();
                    }else {
                        mSearchParam.publisher = null;
                    }
                }
            });
            mSearchWindow.setAnimationStyle(R.style.AnimationPop);
            // A focusable PopupWindow needs a background drawable set for outside touches and the
            // back key to dismiss it.
            mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // ADJUST_NOTHING keeps the keyboard from resizing or panning the popup when a field gets
        // focus.
        mSearchWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mSearchWindow.showAsDropDown(mTitleView);
    }
    private void resetSearch() {
        // Setting the text to null fires the watchers, which null keywords and publisher; type has
        // no watcher, so it is cleared explicitly below.
        searchTitle.setText(null);
        searchPublisher.setText(null);
        mSearchParam.type = null;
        mSearchParam.keywords = null;
        mSearchParam.publisher = null;
        if(mAnnouncementTypeAdapter != null) {
            // Passes -1, a position no grid item has.
            mAnnouncementTypeAdapter.updateStatusUI(-1);
        }
        AlertToast("已重置条件");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview:
                // Position indexes announcementList directly; only the announcement's id is sent,
                // under the extra key "id", with request code 0.
                startActivityForResult(new Intent(mContext, AnnouncementDetailActivity.class).putExtra("id", announcementList.get(position).id), 0);
                break;
            case R.id.gv_anouncement_type:
                // The selection is set first, then read back; no selected object clears the type
                // filter, otherwise its alias becomes the filter.
                mAnnouncementTypeAdapter.updateStatusUI(position);
                BaseObject obj = mAnnouncementTypeAdapter.getSelectedObject();
                if(obj != null) {
                    mSearchParam.type = obj.alias;
                }else {
                    mSearchParam.type = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to pin an announcement. HTTP 200 alone shows the server's message; only a
     * body code of 1000 also refreshes the list and sets result 2 for the caller.
     */
    private void stickAnnouncement(int ID) {
        showProgressDialog();
        announcementRequest.stickAnnouncement(ID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                        setResult(2);
                    }
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                AlertToast(msg);
            }
        });
    }

    /**
     * Removes the pin, with the same success rule as stickAnnouncement: body code 1000 refreshes
     * and sets result 2.
     */
    private void cancleStickAnnouncement(int ID) {
        showProgressDialog();
        announcementRequest.cancleStickAnnouncement(ID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                        setResult(2);
                    }
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                AlertToast(msg);
            }
        });
    }

    /**
     * Deletes an announcement through deleteStickAnnouncement, with the same body-code-1000
     * success rule and result 2.
     */
    private void deleteAnnouncement(int ID) {
        showProgressDialog();
        announcementRequest.deleteStickAnnouncement(ID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                        setResult(2);
                    }
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String msg = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                AlertToast(msg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Posting to a new Handler runs the reload on a later pass of the main looper; mPage is
        // reset inside the runnable so the request always starts from page 1.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mPage = 1;
                getAnnouncementList();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER is 1, so this matches the 2 passed to setResult elsewhere. When the
        // detail screen reports a change, the list reloads and the same code is passed on to this
        // activity's caller.
        if (resultCode == RESULT_FIRST_USER + 1) {
            swipeRefreshLayout.refresh();
            setResult(RESULT_FIRST_USER + 1);
        }
    }

}
