/*
 * Shows a page-by-page list of inbox or outbox messages with checkboxes, and sends the chosen
 * message ids through lotReadMsg or lotDeletdReadMsg. init reads the box choice from the launching
 * intent, then getErrorMsg loads page 1 into errorMsgList. The inner ErrorMsgAdapter shares that
 * list and draws it, and pulling up at the bottom asks for the next page until the server's total
 * page count is reached. The adapter keeps the selected ids in listPos, changed by row taps,
 * checkbox taps and the select-all header button. The delete and read buttons copy that selection
 * into idsMsg and send it; a success code sets result 1 and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ErrorMsgResult;
import com.taltatix.xifang.entity.IdsMsg;
import com.taltatix.xifang.entity.InoutBoxParam;
import com.taltatix.xifang.entity.MsgParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.GuideView;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as its own click, row-click and pull-up listener; registerEvents points the header
 * buttons, the two action buttons and the list at this instance.
 */
public class MsgOpterListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack {

    @ViewInject(R.id.list_msg)
    private SwipeMenuListView listView;

    @ViewInject(R.id.tv_delete)
    private TextView deletedTv;

    @ViewInject(R.id.tv_reade)
    private TextView readeTv;

    @ViewInject(R.id.empty)
    private ImageView empty;

    @ViewInject(R.id.im_nonet)
    private ImageView imNoNet;

    @ViewInject(R.id.content)
    private RelativeLayout rlContent;

    private ErrorMsgAdapter errorMsgAdapter;


    /**
     * Page numbers from the last successful response's pagination block; scrollBottomState
     * compares them to decide whether another page exists. Both start at 0 until a page arrives.
     */
    private int currentErrorPage;
    private int totalErrorPage;

    private GuideView guideView;

    private MsgRequest msgRequest;

    /**
     * Request body reused by both batch calls; onClick clears its ids list and refills it from the
     * adapter's selection before each send, so it holds a copy rather than the adapter's own list.
     */
    private IdsMsg idsMsg;

    /**
     * Filter the caller passes under the "param" extra; initParam sets its box_type, which also
     * decides which name field the adapter shows.
     */
    private InoutBoxParam searchParam;

    private MsgParam msgParam;

    //消息数据列表
    private List<ErrorMsgResult.DataBean> errorMsgList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_opterlist_layout);
    }

    /**
     * Overlays a guide image below v, with v highlighted as a rectangle over a shadow background.
     * Tapping the overlay hides it through the guideView field, which is assigned after build. A
     * null target does nothing.
     */
    private void setMsgGuide(View v) {
        if (v == null) return;
        //显示引导
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.mipmap.guide_one);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(lp);
        GuideView.Builder builder = GuideView.Builder
                .newInstance(this)
                .setTargetView(v)
                .setCustomGuideView(iv)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                });
        guideView = builder.build();
        guideView.show();
    }



    @Override
    public void init() {
        super.init();
        // The right header button acts as cancel and the left one as the select-all toggle; the
        // back button is hidden on this screen.
        right.setText("取消");
        right.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
        // idsMsg and its list must exist before onClick fills them from the selection.
        idsMsg = new IdsMsg();
        idsMsg.ids = new ArrayList<>();
        initParam();
        msgRequest = new MsgRequest(mContext);
        getMsgDatas();
    }

    private void initParam(){
        // Type 5 selects the received box and 6 the sent box; any other value leaves box_type as
        // the caller set it and the title unchanged.
        int type = getIntent().getIntExtra("type",0);
        searchParam = (InoutBoxParam) getIntent().getSerializableExtra("param");
        switch (type){
            case 5:
                searchParam.box_type = "received";
                title.setText("收件箱消息");
                break;
            case 6:
                searchParam.box_type = "sent";
                title.setText("发件箱消息");
                break;
        }
    }

    private void getMsgDatas() {
        // Without a network only a toast is shown, and the list stays empty because page 1 is
        // never requested.
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用，请您检查网络");
            return;
        }
        getErrorMsg(1);
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        readeTv.setOnClickListener(this);
        deletedTv.setOnClickListener(this);
        listView.setMyPullUpListViewCallBack(this);

    }

    //获取消息列表
    private void getErrorMsg(int page) {
        showProgressDialog();
        // The page number is sent with searchParam. Both callbacks hide the progress dialog first.
        msgRequest.sendReciveBox(page,searchParam,ErrorMsgResult.class,new OkHttpCallback<ErrorMsgResult>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgResult> response) {
                hideProgressDialog();
                // A non-200 status shows an error toast; a missing result, meta or pagination
                // block is ignored without a message and leaves the list as it was.
                if(response.response.code() != 200){
                    AlertToast(getString(R.string.network_error));
                    return;
                }
                if(response.result == null){
                    return;
                }
                if(response.result.meta == null){
                    return;
                }
                if(response.result.meta.pagination == null){
                    return;
                }
                currentErrorPage = response.result.meta.pagination.current_page;
                totalErrorPage = response.result.meta.pagination.total_pages;

                // Page 1 replaces the list and later pages append to it, e.g. pages 1 then 2 of 20
                // rows each give 40 rows. The adapter holds this same list object, so it picks up
                // the change when refreshed.
                if(currentErrorPage==1){
                    errorMsgList.clear();
                }
                errorMsgList.addAll(response.result.data);

                // The adapter is built once: index 0 shows sender names for the received box and 1
                // shows receiver names otherwise, and operating mode turns on the checkboxes.
                if (errorMsgAdapter == null) {
                    if("received".equals(searchParam.box_type)){
                        errorMsgAdapter = new ErrorMsgAdapter(mContext, errorMsgList, 0);
                    }else{
                        errorMsgAdapter = new ErrorMsgAdapter(mContext, errorMsgList, 1);
                    }

                    errorMsgAdapter.setIsOpter(true);
                    listView.setAdapter(errorMsgAdapter);
                } else {
                    // addAllIds re-selects every row when select-all is on, so rows from a newly
                    // loaded page join the selection before the redraw.
                    errorMsgAdapter.addAllIds();
                    errorMsgAdapter.notifyDataSetChanged();
                }


                // The empty image replaces the content area when no rows are loaded; the
                // no-network image is hidden in both cases.
                if (errorMsgList.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    rlContent.setVisibility(View.GONE);
                    imNoNet.setVisibility(View.GONE);
                }else{
                    empty.setVisibility(View.GONE);
                    rlContent.setVisibility(View.VISIBLE);
                    imNoNet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact no-network message is shown as it is; any other failure text
                // becomes the generic network error, and a failure without a message shows
                // nothing.
                if (e!= null && e.getMessage()!=null){
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The label flips between 全选 and 全不选 based on its own current text, while the
            // adapter's state changes separately. setAllSelectedMode flips the mode, then
            // setAllSelected fills or clears the selection. First press: mode goes from false to
            // true and all ids are added. Second press: mode goes back to false and the selection
            // is cleared.
            case R.id.left:
                if (errorMsgAdapter != null){
                    if (left != null) {
                        String status = left.getText().toString();
                        if ("全选".equals(status)){
                            left.setText("全不选");
                        }else{
                            left.setText("全选");
                        }
                    }
                    errorMsgAdapter.setAllSelectedMode();
                    errorMsgAdapter.setAllSelected();
                }
                break;
            case R.id.right:
                // Closes without setting a result, unlike the two batch actions, which set result
                // 1.
                finish();
                break;
            case R.id.tv_delete:
                // The selection is copied fresh on each press; with nothing chosen, or no adapter
                // yet, a prompt is shown and no request is sent.
                idsMsg.ids.clear();
                if (errorMsgAdapter != null) {
                    idsMsg.ids.addAll(errorMsgAdapter.getSelected());
                }
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }else {
                    deleteMsgRead();
                }
                break;
            case R.id.tv_reade:
                idsMsg.ids.clear();
                if (errorMsgAdapter != null) {
                    idsMsg.ids.addAll(errorMsgAdapter.getSelected());
                }
                if (idsMsg.ids.size() == 0) {
                    AlertToast("请选择消息");
                    return;
                }
                theMsgRead();
                break;
        }
    }

    //标识消息读取
    private void theMsgRead(){
        // Created here if init has not set it yet.
        if (msgRequest == null){
            msgRequest = new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotReadMsg(idsMsg, BaseEntity.class,new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // Only HTTP 200 with body code 1000 counts as success: result 1 is returned to the
                // caller and the screen closes. Any other reply only closes the dialog, with no
                // message.
                if (response.response.code()==200 && response.result.code ==1000){
                    hideProgressDialog();
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (e != null) {
                    e.getMessage();
                }
                // Every failure shows the generic network error toast.
                AlertToast(getString(R.string.network_error));
            }
        });

    }

    //消息删除
    private void deleteMsgRead(){
        if (msgRequest == null){
            msgRequest = new MsgRequest(mContext);
        }
        showProgressDialog();
        msgRequest.lotDeletdReadMsg(idsMsg,BaseEntity.class , new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // On HTTP 200 the server's message is shown as a toast whether or not the code is
                // 1000, and code 1000 also sets result 1 and closes the screen. Other statuses
                // show nothing.
                if (response.response.code()==200){
                    if (response.result.code == 1000){
                        hideProgressDialog();
                        setResult(1);
                        finish();
                    }
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (e != null) {
                    e.getMessage();
                }
                AlertToast(getString(R.string.network_error));
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.i("zyh", "zyh");
        // A row tap toggles that row's id in the selection, the same as tapping its checkbox.
        errorMsgAdapter.setSingleSelected(position);
    }

    @Override
    public void scrollBottomState() {
        // Without a network a prompt is shown, the list stays in place, and no request is sent.
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用，请您检查网络");
            return;
        }
        // At or past the last page the footer switches to its finished state and nothing loads.
        // For example, current 3 of 3 stops, current 2 of 3 requests page 3, and 0 of 0 before any
        // page has loaded also stops.
        if (currentErrorPage >= totalErrorPage){
            listView.setFinishFooter();
            return;
        }
        listView.setResetFooter();
        getErrorMsg(currentErrorPage+1);
    }

    /**
     * Draws the shared message list and owns the selection: listPos holds selected ids, not
     * positions. isAllSelectedMode records whether every row is selected, so later pages get
     * added. isClearSelect decides whether the next select-all press clears the selection or fills
     * it.
     */
    public class ErrorMsgAdapter extends BaseListAdapter {
        public final static int viewtype_normaldata = 0;
        public final static int viewtype_erpdata = 1;
        private boolean isClearSelect = false;
        private boolean isOpter = false;
        private List<String> listPos = new ArrayList<>();
        private boolean isFirst = true;
        private boolean isAllSelectedMode = false;
        private Context mContext;
        private List<ErrorMsgResult.DataBean> datas;
        /**
         * 0 shows sender_name and 1 shows receiver_name; any other value leaves the person text as
         * the recycled view had it.
         */
        private int index;

        public ErrorMsgAdapter(Context context, List<ErrorMsgResult.DataBean> datas,int index) {
            super(context, datas);
            this.mContext = context;
            this.datas = datas;
            this.index = index;
        }


        /**
         * Always starts from an empty selection, so a clearing press leaves nothing selected and a
         * filling press gives exactly the ids loaded so far.
         */
        public void setAllSelected(){
            listPos.clear();
            if (!isClearSelect){
                for(ErrorMsgResult.DataBean dataBean:datas){
                    listPos.add(dataBean.id);
                }
                isAllSelectedMode = true;
            }
            isClearSelect = !isClearSelect;
            notifyDataSetChanged();
        }


        @Override
        public void updateUI(int datasrc) {

        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled rows of unread messages apart from the rest;
            // getItemViewType returns 0 for 未读 and 1 for anything else, including a null if_read.
            return 2;
        }


        @Override
        public int getItemViewType(int position) {
            if ("未读".equals(datas.get(position).if_read)){
                return viewtype_normaldata;//未读类型
            }else{
                return viewtype_erpdata;
            }
        }


        public void setIsOpter(boolean isOpter) {
            this.isOpter = isOpter;
        }

        public List<String> getSelected() {
            return listPos;
        }

        public void setAllSelectedMode(){
            isAllSelectedMode = !isAllSelectedMode;
        }

        /**
         * Called before each redraw after a page load; does nothing unless select-all mode is on.
         */
        public void addAllIds(){
            if (isAllSelectedMode){
                listPos.clear();
                for (ErrorMsgResult.DataBean dataBean:datas) {
                    listPos.add(dataBean.id);
                }
            }
        }


        public void setSingleSelected(int position) {
            // Positions past the end of the data are ignored. An empty id is not toggled, but the
            // header state is still checked again.
            if(position > datas.size() - 1){
                return;
            }
            String id = datas.get(position).id;
            if (!TextUtils.isEmpty(id)) {
                if (listPos.contains(id)) {
                    listPos.remove(id);
                } else {
                    listPos.add(id);
                }
            }
            notifyDataSetChanged();
            isAllSelectedMode = false;
            // Compares against the base adapter's mDatas list. For example, with 3 rows and 2
            // selected, selecting the third makes both sizes 3, so the header reads 全不选 and
            // select-all mode turns on.
            if (mDatas.size() == listPos.size()){
                isAllSelectedMode = true;
                left.setText("全不选");
            }else {
                isAllSelectedMode = false;
                left.setText("全选");
            }
            // Sync so that the next header click clears when everything is selected, and selects
            // all otherwise.
            isClearSelect = isAllSelectedMode;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused; xUtils injects the holder's views, and the
            // holder is kept in the view's tag.
            if(view== null){
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_error_msg_list,null);
                x.view().inject(holder,view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            final ErrorMsgResult.DataBean bean = datas.get(position);
            // A null entry returns the view without rebinding it, so the view keeps what a
            // previous row put there.
            if(bean==null) return view;

            // Outside operating mode only the unread icon is set, hidden for 已读 and shown for 未读.
            // In operating mode the checkbox column appears and the icon is removed.
            if (!isOpter) {
                if (bean.if_read != null){
                    if (bean.if_read.equals("已读")){
                        holder.imgRead.setVisibility(View.INVISIBLE);
                    }else if (bean.if_read.equals("未读")){
                        holder.imgRead.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                    // The listener is set again on every bind, so a recycled checkbox toggles the
                    // row it now shows; its checked state is then redrawn from listPos.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSingleSelected(position);

                        }
                    });
                holder.llCheched.setVisibility(View.VISIBLE);
                holder.imgRead.setVisibility(View.GONE);
                if (listPos.contains(bean.id)){
                    holder.checkBox.setChecked(true);
                }else{
                    holder.checkBox.setChecked(false);
                }
            }

            if(index==0){
                if(!(TextUtils.isEmpty(bean.sender_name))){
                    holder.tvPerson.setText(bean.sender_name);
                }else{
                    holder.tvPerson.setText("");
                }
            }else if(index==1){
                if(!(TextUtils.isEmpty(bean.receiver_name))){
                    holder.tvPerson.setText(bean.receiver_name);
                }else{
                    holder.tvPerson.setText("");
                }
            }


            // Empty fields are written as blank text so a recycled row does not show the previous
            // message's values.
            if(!(TextUtils.isEmpty(bean.created_at))){
                holder.tvTime.setText(bean.created_at);
            }else{
                holder.tvTime.setText("");
            }
            if(!(TextUtils.isEmpty(bean.content))){
                holder.tvDetail.setText(bean.content);
            }else{
                holder.tvDetail.setText("");
            }

            return view;
        }

        /**
         * Holds the injected views of one row so that getView skips view lookups when the row is
         * reused.
         */
        class ViewHolder{
            @ViewInject(R.id.txt_person)
            TextView tvPerson;
            @ViewInject(R.id.txt_time)
            TextView tvTime;
            @ViewInject(R.id.txt_detail)
            TextView tvDetail;
            @ViewInject(R.id.im_notread)
            ImageView imgRead;
            @ViewInject(R.id.ll_cheched)
            LinearLayout llCheched;
            @ViewInject(R.id.current_checked)
            CheckBox checkBox;
        }

    }
}
