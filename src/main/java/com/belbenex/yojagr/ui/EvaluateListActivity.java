/*
 * Shows a paged, pull-to-refresh list of comments for a shop and order, and lets the user write a
 * new evaluation in a popup. The first page is requested from onResume when the list is empty and
 * no request is running. Refresh and load-more call loadPage with a page number, and the response
 * goes to EvaluateListLoadCallback with that number. showList and showEmpty switch between the
 * list and the empty view. The write button opens a popup whose four rating rows keep their scores
 * in their tags, and submit runs validateForm and then submitEvaluation. isLoadingComments is set
 * before each list request and blocks further list requests while it is true.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.EvaluateListAdapter;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.widget.xlistview.XListView;
import network.HttpClient;
import params.RequestParams;
import http.HttpRequest.HttpMethod;
import com.belbenex.yojagr.common.TextDateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 说明 ：订单评价界面
 */
public class EvaluateListActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener {
    /**
     * Used by showWritePopup to inflate a new popup layout on every open.
     */
    LayoutInflater inflater;
    ArrayList serviceList;// 服务项目
    private HttpClient client;
    /**
     * UI FIELDS
     */
    private String shopId;
    /**
     * Raw type extra from the launching intent. The value "2" keeps the write button hidden, and
     * loadPage and submitEvaluation map it to a different request type.
     */
    private String type;
    /**
     * Sent as "order" with every comment-list request.
     */
    private String orderNum;
    private RelativeLayout listLayout;

    /**
     * Null until the write button is first pressed, then replaced by a new window on each open.
     */
    PopupWindow popupWindow;
    EditText commentEdit;
    LinearLayout ratingLayout1, ratingLayout2, ratingLayout3, ratingLayout4,
            ratingLayout5, ratingLayout6;
    /**
     * Each rating row keeps its current score in its tag as a string. validateForm and
     * submitEvaluation call getTag().toString(), so a tag must be set before submit is pressed, or
     * a NullPointerException is thrown.
     */
    LinearLayout overallLayout;// 综合
    LinearLayout serviceLayout;// 服务态度
    LinearLayout speedLayout;// 服务速度
    LinearLayout priceLayout;// 价格
    String isTrailer;// 是否参与挂车
    String shopPic;// 街店图片
    /**
     * Its header and footer drive onRefresh and onLoadMore through the XListViewListener this
     * activity implements.
     */
    XListView listView;// 评论列表
    EvaluateListAdapter adapter;// 评论适配

    /**
     * UI FIELDS END
     */
    ArrayList evaluations = new ArrayList();// 评价列表
    /**
     * onLoadMore asks for more only while evaluations.size() is below this count. showList marks
     * loading complete once the adapter count reaches it.
     */
    int total;// 总数目
    private int pageIndex = 0;
    public boolean isRefresh = true;
    private Handler handler;


    Button submitButton, cancelButton;
    /**
     * 评价FIELDS
     */
    String comment = "";// 评论
    /**
     * Scores start as the string "0". They are overwritten from the row tags during validation and
     * submission, and saved to instance state.
     */
    String overall = "0";// 综合评分
    String service = "0";// 服务态度
    String speed = "0";// 服务速度
    String price = "0";// 价格
    /**
     * Set at the start of loadPage. It is checked by onRefresh, onLoadMore and onResume, so a new
     * list request starts only when no earlier one is flagged as running.
     */
    boolean isLoadingComments = false;

    /**
     * These are parallel five-entry icon arrays: lit icons here and unlit ones below. Index i
     * corresponds to rating level i+1, so both arrays must keep the same length and order.
     */
    int[] enabledIcons = {R.drawable.evaluate1, R.drawable.evaluate2,
            R.drawable.evaluate3, R.drawable.evaluate4, R.drawable.evaluate5};
    int[] disabledIcons = {R.drawable.evaluate1_disable,
            R.drawable.evaluate2_disable, R.drawable.evaluate3_disable,
            R.drawable.evaluate4_disable, R.drawable.evaluate5_disable};

    /**
     * onCreate
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        this.setContentView(R.layout.activity_evaluate_list);
        handler = new Handler();
        // The client must exist before onResume, which sends the first loadPage after onCreate
        // returns.
        client = new HttpClient();
        // Missing extras leave these fields null. A null type is not "2", so the write button is
        // shown.
        shopId = getIntent().getStringExtra("shopId");
        type = getIntent().getStringExtra("type");
        orderNum = getIntent().getStringExtra("orderNum");
        initViews();
    }

    /**
     * @Description: 初始化控件
     */
    private void initViews() {
        ((TextView) findViewById(R.id.header_title))
                .setText(R.string.evaluate);
        // Type "2" makes the screen read-only: the write button is neither shown nor wired.
        if (!"2".equals(type)) {
            LinearLayout evaluateButton = (LinearLayout) findViewById(R.id.write_evaluate_btn);
            evaluateButton.setVisibility(View.VISIBLE);
            evaluateButton.setOnClickListener(this);
        }
        listView = (XListView) findViewById(R.id.evaluate_listview);
        listView.setPullRefreshEnable(true);
        listView.setFooterDividersEnabled(false);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        // The adapter gets the same evaluations list object, so code that fills the list only
        // needs notifyDataSetChanged to refresh the rows.
        adapter = new EvaluateListAdapter(this, evaluations);
        listView.setAdapter(adapter);
        findViewById(R.id.return_btn).setOnClickListener(this);
        // The loading and error views come from BaseActivity. Its retry listener keeps a reference
        // to this activity.
        this.initLoadingLayout((RelativeLayout) findViewById(R.id.xlist_layout), new EvaluateListRetryClickListener(this));
    }

    /**
     * onClick
     */
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.return_btn:// 返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.submitBtn:// 提交评论
                // An empty string means valid. Otherwise only the first failing message is toasted
                // and nothing is sent.
                String err = validateForm();
                if (!"".equals(err)) {
                    Toast.makeText(this, err, Toast.LENGTH_LONG).show();
                } else {
                    submitEvaluation();
                }
                break;
            case R.id.cancelBtn:// 关闭弹窗
                // The cancel button exists only inside the popup, so popupWindow is already set
                // when this case runs.
                popupWindow.dismiss();
                break;
            case R.id.write_evaluate_btn:// 写评价
                // Any open popup is dismissed first so two are never stacked. showWritePopup then
                // rebinds commentEdit and the rating rows to the new views.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showWritePopup();
                break;
        }
    }

    // Validate form
    public String validateForm() {
        // Copies the inputs into the fields and checks them in a fixed order: overall, service,
        // speed, price, then comment. Only the first blank one is reported. submitEvaluation
        // depends on the comment field set here.
        String err = "";
        comment = commentEdit.getText().toString();
        overall = overallLayout.getTag().toString();
        service = serviceLayout.getTag().toString();
        speed = speedLayout.getTag().toString();
        price = priceLayout.getTag().toString();
        if (TextDateUtil.isBlank(overall)) {
            err = "请您给出综合评价";
        } else if (TextDateUtil.isBlank(service)) {
            err = "请对我们的服务态度打分";
        } else if (TextDateUtil.isBlank(speed)) {
            err = "请对我们的服务速度打分";
        } else if (TextDateUtil.isBlank(price)) {
            err = "请对我们的服务价格打分";
        } else if (TextDateUtil.isBlank(comment)) {
            err = "请填写你的评价内容";
        }
        return err;
    }

    /**
     * 加载订单评价 loadPage
     */
    public void loadPage(int pageIndex) {

        // tp starts as the raw type and is replaced only for the three mapped values.
        String tp = type;
        isLoadingComments = true;
        RequestParams params = new RequestParams();
        Secret secret = Secret.getInstance(getApplicationContext());
        params.put("id", shopId);
        // For example, type "4" is sent as "2" and "5" as "4". Values like "1" or null pass
        // through unchanged.
        if ("4".equals(type)) {
            tp = "2";
        } else if ("2".equals(type)) {
            tp = "1";
        } else if ("5".equals(type)) {
            tp = "4";
        }
        params.put("type", tp);
        params.put("order", orderNum);
        params.put("page", String.valueOf(pageIndex));
        // The page size is fixed at 12, the same number onLoadMore uses to work out the next page.
        params.put("pagenum", String.valueOf(12));
        params.put("source", "5");
        // vcode is computed by Secret.vcode3 from the same shop id, mapped type and source that
        // are sent. shopId + "" turns a null id into the text "null".
        params.put("vcode",
                secret.vcode3(shopId + "", tp, "5"));
        // The request is asynchronous. The callback receives the requested page index along with
        // the response.
        client.send(HttpMethod.POST,
                "http://www.carservice.example/platform/api/comment_list.php",
                params, new EvaluateListLoadCallback(this, pageIndex));
    }


    /**
     * 回调事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Removes this activity from AppManager before the default back handling runs.
        AppManager.getInstance().finishActivity(this);
        super.onBackPressed();
    }

    private void stopLoading() {
        // Ends both the header and footer animations and resets the refresh label text.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // A pull-down always asks for page 1 and is ignored while a request is flagged as running.
        if (!isLoadingComments) {// 上一次刷新已完成
            loadPage(1);
        }
    }

    // 加载更多
    @Override
    public void onLoadMore() {

        // For example, with total 30 and 24 loaded, it requests page 24/12+1 = 3. With 25 loaded,
        // integer division also gives page 3. With fewer than 12 loaded, no further page is
        // requested.
        if (evaluations.size() < total && !isLoadingComments) {// 不是最后一页，且没有进行数据加载
            if (evaluations.size() >= 12) {// 首页不进入
                loadPage(evaluations.size() / 12 + 1);
                // These run right after the request is sent, before any response arrives.
                adapter.notifyDataSetChanged();
                stopLoading();
            }
        }
    }

    final void showList() {
        stopLoading();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // For example, with total 30, 24 rows leaves load-more active, and 30 rows marks the list
        // complete.
        listView.setLoadComplete((adapter.getCount()) >= total);
        listView.setRefreshTime(DateUtils.format(new Date(),
                "yyyy-MM-dd HH:mm"));
    }

    ;

    /**
     * 显示空数据
     */
    final void showEmpty() {
        // The error layout is made non-clickable so the empty state cannot trigger the retry
        // listener.
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorLayout.setClickable(false);
        errorText.setText(R.string.not_found_search_data);
        errorImage.setBackgroundResource(R.drawable.not_found_serach_data_img);
        errorText.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 提交评价 submitEvaluation
     */
    public void submitEvaluation() {
        // Unlike loadPage, only "4" and "2" are mapped here, so type "5" is sent as "5".
        String tp = type;
        this.showLoadingDialog(R.string.submiting);
        Secret secret = Secret.getInstance(getApplicationContext());
        if ("4".equals(type)) {
            tp = "2";
        } else if ("2".equals(type)) {
            tp = "1";
        }
        // The scores are read again from the tags, but the comment comes from the field filled by
        // validateForm. That is why onClick calls validateForm first.
        overall = overallLayout.getTag().toString();
        service = serviceLayout.getTag().toString();
        speed = speedLayout.getTag().toString();
        price = priceLayout.getTag().toString();
        // AppContext.instance.getUser() must not be null here.
        String userId = String.valueOf(AppContext.instance.getUser().getId());

        RequestParams params = new RequestParams();
        params.put("uid", userId);// 1
        params.put("shopid", String.valueOf(shopId));// 2
        params.put("orderid", "");// 3
        params.put("overall", overall);// 4
        params.put("service", service);// 5
        params.put("speed", speed);// 6
        params.put("price", price);// 7
        params.put("comment", comment);// 8
        params.put("type", tp);
        params.put("source", "5");
        // The vcode9 arguments follow a different order from the params. The numbered comments tie
        // each argument to its parameter, and the order must stay exactly as written.
        params.put("vcode",
                secret.vcode9(userId,
                        overall,
                        String.valueOf(shopId),// 2
                        comment,// 8
                        service,// 5
                        speed,// 6
                        price,// 7
                        tp, "5"));
        // The loading dialog shown above stays up until EvaluateReplySubmitCallback handles the
        // result.
        client.send(HttpMethod.POST,
                "http://www.carservice.example/platform/api/comment.php", params,
                new EvaluateReplySubmitCallback(this));
    }

    /*
     * 显示订单评价弹出窗口
     */
    private void showWritePopup() {
        // A new layout is inflated on every open, so ratings and text start from the layout
        // defaults each time.
        LinearLayout popupView = (LinearLayout) inflater.inflate(R.layout.popuwindow_write_evaluate, null);
        Button submitButton = (Button) popupView.findViewById(R.id.submitBtn);
        Button cancelButton = (Button) popupView.findViewById(R.id.cancelBtn);
        commentEdit = (EditText) popupView.findViewById(R.id.evaluate_edit);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        overallLayout = (LinearLayout) popupView
                .findViewById(R.id.overallLayout);
        serviceLayout = (LinearLayout) popupView
                .findViewById(R.id.serviceLayout);
        speedLayout = (LinearLayout) popupView.findViewById(R.id.speedLayout);
        priceLayout = (LinearLayout) popupView.findViewById(R.id.priceLayout);
        // Every child view of each row gets its own touch listener.
        setTouchListeners(serviceLayout);
        setTouchListeners(overallLayout);
        setTouchListeners(speedLayout);
        setTouchListeners(priceLayout);
        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
        popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // 设置PopupWindow消失监听器
        popupWindow.setOnDismissListener(new EvaluateListPopupDismissListener(this));
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setFocusable(true);
        // With focusable set and a background drawable set below, a touch outside the popup closes
        // it and fires the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_transparent));
        // Centred over the list's parent with no offset, so the list must already be attached to a
        // parent.
        popupWindow.showAtLocation((View) listView.getParent(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Creates one listener per child, each pointing back to this activity. A row with no children
     * gets none.
     */
    public void setTouchListeners(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setOnTouchListener(new EvaluateListStarTouchListener(this));
        }
    }

    /**
     * onRestoreInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the saved values replace those read from the intent. Restoring
        // the scores and comment only sets the fields; the popup is not reopened.
        isTrailer = savedInstanceState.getString("istrailer");
        shopPic = savedInstanceState.getString("shopPic");
        type = savedInstanceState.getString("type");
        comment = savedInstanceState.getString("comment");
        overall = savedInstanceState.getString("overall");
        service = savedInstanceState.getString("service");
        speed = savedInstanceState.getString("speed");
        price = savedInstanceState.getString("price");
        shopId = savedInstanceState.getString("shopId");
        orderNum = savedInstanceState.getString("orderNum");
        isRefresh = savedInstanceState.getBoolean("isRefresh");
        shopId = savedInstanceState.getString("shopId");
        serviceList = (ArrayList) savedInstanceState
                .getSerializable("serviceList");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * @see android.app.Activity#onSaveInstanceState(Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putString("istrailer", isTrailer);// 挂车标记
        outState.putString("shopPic", shopPic);
        outState.putString("type", type);// type
        outState.putString("comment", comment);
        outState.putString("overall", overall);
        outState.putString("service", service);
        outState.putString("speed", speed);
        outState.putString("price", price);
        outState.putString("orderNum", orderNum);
        outState.putString("shopId", shopId);
        outState.putBoolean("isRefresh", isRefresh);
        outState.putBoolean("isLoading",
                isLoadingComments);
        outState.putSerializable("serviceList", serviceList);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onResume() {

        // The first page is requested here rather than in onCreate. It is requested again whenever
        // the screen resumes with an empty list and no request flagged as running.
        if (!isLoadingComments && 0 == evaluations.size()) { // 没在加载业务数据
            loadPage(1);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 更新刷新时间
    @Override
    public void updateRefreshTime() {
        // Sets the label to the current time in yyyy-MM-dd HH:mm format.
        listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }

}
