/*
 * Shows the company's recharge records as a paged pull-to-refresh list and lets the user pay again
 * for a record whose status is 0. reset() reloads from page 1 and runs on resume, on pull-down and
 * from both retry buttons; pull-up requests the next page instead. getNetData copies the refresh
 * flag so that its callback knows whether to clear mListItems or append to it, and it rolls the
 * page counter back when a load-more fails. The adapter's button fetches an order string and hands
 * it to pay(), which runs the SDK payment off the UI thread and reports back through mHandler,
 * reloading the list after a success.
 */
package com.example.yimicompany.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.adapter.BAdapter;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.entity.WithdrawListEntity;
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.utils.ArrayConstant;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.utils.TransformUtils;
import com.example.yimicompany.utils.VerificationUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * Description: 充值列表
 * <p/>
 * <p/>
 */

public class RechargeListActivity extends BaseActivity implements
        View.OnClickListener {
    private FinalBitmap fb;
    private RelativeLayout loadingView;
    private RelativeLayout loadingNetworkFailure;
    private RelativeLayout loading_no_result;
    private Button loadBtn, loadAgainBtn;

    private PullToRefreshListView positionListView;
    private MyAdapter adapter;
    /**
     * Backing data that MyAdapter reads directly; it is cleared only when a page-1 response
     * arrives, so the old rows stay visible while a reload is in flight.
     */
    private List<WithdrawListEntity> mListItems = new ArrayList<>();

    /**
     * 1-based number of the last page requested; pull-up advances it before sending and a failed
     * load-more moves it back.
     */
    private int currentPageNum = 1;
    private long START_TIME = 0;
    /**
     * True when the next request should replace the list (page 1), false when it appends;
     * getNetData reads it once per request.
     */
    private boolean refresh = true;

    /**
     * Message codes checked in mHandler's switch; SDK_PAY_FLAG messages carry the raw result
     * string from pay().
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * pay() posts here from its worker thread instead of touching views itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw string returned by PayTask.pay into the status fields read
                    // below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(self, "支付成功", Toast.LENGTH_SHORT).show();
                        // Reloads from page 1 so the paid record is shown with the status the
                        // server now reports.
                        reset();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(self, "支付结果确认中", Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付
                            Toast.makeText(self, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(self, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Takes a BaseActivity so startActivity is called on an existing activity context.
     */
    public static void actionStart(BaseActivity context) {
        Intent intent = new Intent(context, RechargeListActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit);
        initView();
        // The first request is not sent here; onResume runs after onCreate and calls reset(), and
        // this loading view shows until that response arrives.
        showLoadingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from the payment
        // screen or any other activity.
        reset();
    }

    // 从第一页重新加载
    public void reset() {
        // Must be set before getNetData, because that method copies the flag at the moment of the
        // request.
        refresh = true;
        currentPageNum = 1;
        getNetData(currentPageNum);
    }

    private void initView() {
        titleManager = new TitleManager(self);
        titleManager.showOneTitle().setTitleText("充值记录").showOneBack(true);
        netControl = new NetControl(self, false);
        fb = FinalBitmap.create(self);
        loadingView = (RelativeLayout) findViewById(R.id.loading);
        loadingNetworkFailure = (RelativeLayout) findViewById(R.id.loading_network_failture);
        loading_no_result = (RelativeLayout) findViewById(R.id.loading_no_result);

        loadBtn = (Button) findViewById(R.id.loadBtn);
        loadAgainBtn = (Button) findViewById(R.id.loadAgainBtn);
        loadAgainBtn.setOnClickListener(this);
        loadBtn.setOnClickListener(this);
        positionListView = (PullToRefreshListView) findViewById(R.id.lv_position_list);
        // BOTH enables pull-down (reload page 1) and pull-up (next page), both handled by
        // MyRefreshListener.
        positionListView.setMode(PullToRefreshBase.Mode.BOTH);
        positionListView.setOnRefreshListener(new MyRefreshListener());
        positionListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                    }

                });
        // 设置适配器
        adapter = new MyAdapter();
        positionListView.setAdapter(adapter);
    }

    /**
     * Maps the two pull gestures onto reset() and next-page loading.
     */
    private class MyRefreshListener implements
            PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            START_TIME = System.currentTimeMillis();
            reset();
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Example: after page 2 has loaded, pull-up requests page 3; if that response is not
            // 200 the callback sets the counter back to 2, so the next pull-up asks for page 3
            // again.
            currentPageNum = currentPageNum + 1;
            refresh = false;
            getNetData(currentPageNum);
        }
    }

    /**
     * The parameter shadows the field, so the callback changes the field through
     * RechargeListActivity.this when it rolls the page back.
     */
    private void getNetData(int currentPageNum) {
        // 本次请求是否从第一页重新加载，之后的reset或上拉不改变它
        final boolean refresh = this.refresh;
        // When offline, the failure view replaces the list even if rows are already loaded, and
        // the pull spinner is stopped because no callback will run.
        if (!VerificationUtils.isNetworkConnected(self)) {
            // 网络未连接
            showNetworkFailure();
            setRefreshListViewComplete();
            return;
        }
        // Builds the URL for the requested page of the recharge list.
        String urlString = YimiUrl.urlAddPageNum("/v1/api/mobile/corp/account/recharge/list", currentPageNum);
        getJSON(urlString, new Network.NetworkJsonCallback() {

            @Override
            public void jsonLoaded(JSONObject jsonObject, int code) {
                // Any code other than 200 takes the error branch below, whatever the body holds.
                if (code == 200) {
                    // 请求成功时
                    showListView();
                    // data数据请求成功
                    if (refresh) {
                        // Only a page-1 response clears the list; load-more responses append after
                        // the rows already shown.
                        mListItems.clear();
                    }
                    JSONObject data = Tools.getJJson(jsonObject, "data");
                    JSONArray wayList = Tools.getJJsonArr(data, "list");
                    // An empty list on page 1 shows the no-result view; on load-more it only shows
                    // a toast and keeps the current rows.
                    if (wayList.length() == 0) {
                        if (refresh) {
                            showNoResult();
                        } else {
                            Tools.showToast(self, "没有更多数据!");
                        }
                    } else {
                        for (int i = 0; i < wayList.length(); i++) {
                            WithdrawListEntity entity = new WithdrawListEntity(
                                    Tools.getJJson(wayList, i));
                            mListItems.add(entity);

                        }
                    }
                } else {
                    // On error, rows already loaded stay on screen; the failure view appears only
                    // when there is nothing to show.
                    if (mListItems.isEmpty()) {
                        showNetworkFailure();
                    }
                    // 加载更多失败时，下次上拉仍请求这一页
                    if (!refresh) {
                        RechargeListActivity.this.currentPageNum--;
                    }
                }
                // Runs after both branches so the adapter picks up the cleared or appended items
                // and the pull spinner always stops.
                adapter.notifyDataSetChanged();
                setRefreshListViewComplete();
            }
        }, netControl);

    }

    /**
     * orderInfo is the order string the server returns for a record; PayTask.pay blocks until the
     * payment flow ends, so it runs on a new thread and its result reaches the UI thread as an
     * SDK_PAY_FLAG message.
     */
    public void pay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(self);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);

                // Carries the raw result string to mHandler, which parses it on the UI thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     */
    public String getOutTradeNo() {
        // Ten characters of month, day and time followed by the digits of a random int, cut to 15
        // characters; e.g. "0315143022" + "123456789" gives "031514302212345". A negative int adds
        // a "-" inside the kept part.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Returns the sign-type parameter as a quoted key="value" fragment.
        return "sign_type=\"RSA\"";
    }

    /**
     * 结束刷新
     */
    private void setRefreshListViewComplete() {

        // Posting defers onRefreshComplete until the current call returns, which matters in the
        // offline branch of getNetData, reached directly from inside the pull listener.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check skips the call if the list view has not been found.
                if (positionListView != null) {
                    positionListView.onRefreshComplete();
                }
            }

        });
    }

    /**
     * Binds each WithdrawListEntity to an item_recharge row and wires that row's pay-again button.
     */
    public class MyAdapter extends BAdapter {
        private LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(self);
        }

        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Final so that the click listener below pays for this row's record and not for
            // whichever row the view shows later.
            final WithdrawListEntity entity = mListItems.get(position);
            // Both branches bind a row in the same way; a new view builds and tags its ViewHolder,
            // and a recycled view reuses the one in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_recharge, null);
                ViewHolder holder = new ViewHolder();
                holder.tv_recharge_time = (TextView) convertView.findViewById(R.id.tv_recharge_time);
                holder.tv_recharge_num = (TextView) convertView.findViewById(R.id.tv_recharge_num);
                holder.tv_recharge_status = (TextView) convertView.findViewById(R.id.tv_recharge_status);
                holder.bt_again_recharge = (Button) convertView.findViewById(R.id.bt_again_recharge);
                holder.rl_recharge = (RelativeLayout) convertView.findViewById(R.id.rl_recharge);
                // Only statuses 0 to 3 index recharge_status, so a value outside that range never
                // reads past the array.
                if (entity.getStatus() >= 0 && entity.getStatus() <= 3) {

                    // Hidden first and shown again only for status 0, so a recycled view from a
                    // status-0 row does not keep the button for a status-2 row.
                    holder.rl_recharge.setVisibility(View.GONE);
                    holder.tv_recharge_status.setText(ArrayConstant.recharge_status[entity.getStatus()]);
                    if (entity.getStatus() == 0) {
                        holder.rl_recharge.setVisibility(View.VISIBLE);

                    }
                }
                holder.tv_recharge_num.setText(entity.getAmount() + "元");
                // Formats the entity's creation time through TransformUtils with mode 0.
                holder.tv_recharge_time.setText(TransformUtils.getStrTime(entity.getCreatTime(), 0));

                // The listener is replaced on every bind, so a recycled row's button always uses
                // the entity it currently shows.
                holder.bt_again_recharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = entity.getId();
                        // The record id goes to the pay endpoint as an id query parameter.
                        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/account/recharge/pay") + "?id=" + id;
                        getJSON(urlString, new Network.NetworkJsonCallback() {

                            @Override
                            public void jsonLoaded(JSONObject jsonObject, int code) {
                                if (code == 200) {
                                    // The data field holds the order string, which is passed
                                    // unchanged to pay().
                                    String pay = Tools.getJStr(jsonObject, "data");
                                    pay(pay);

                                } else {
                                    // Shows the server's codeInfo message when the pay request
                                    // fails.
                                    String codeInfo = Tools.getJStr(jsonObject, "codeInfo");
                                    Tools.showToast(self, codeInfo);
                                }

                            }
                        }, netControl);
                    }
                });

                // Storing the holder lets later getView calls skip the findViewById lookups.
                convertView.setTag(holder);

            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (entity.getStatus() >= 0 && entity.getStatus() <= 3) {

                    holder.rl_recharge.setVisibility(View.GONE);
                    holder.tv_recharge_status.setText(ArrayConstant.recharge_status[entity.getStatus()]);
                    if (entity.getStatus() == 0) {
                        holder.rl_recharge.setVisibility(View.VISIBLE);

                    }
                }
                holder.tv_recharge_num.setText(entity.getAmount() + "元");
                holder.tv_recharge_time.setText(TransformUtils.getStrTime(entity.getCreatTime(), 0));

                // Same wiring as in the new-view branch, redone so the recycled button pays for
                // the current entity.
                holder.bt_again_recharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = entity.getId();
                        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/account/recharge/pay") + "?id=" + id;
                        getJSON(urlString, new Network.NetworkJsonCallback() {

                            @Override
                            public void jsonLoaded(JSONObject jsonObject, int code) {
                                if (code == 200) {
                                    String pay = Tools.getJStr(jsonObject, "data");
                                    pay(pay);

                                } else {
                                    String codeInfo = Tools.getJStr(jsonObject, "codeInfo");
                                    Tools.showToast(self, codeInfo);
                                }

                            }
                        }, netControl);
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's child views, looked up once when the row is inflated.
         */
        private class ViewHolder {
            TextView tv_recharge_time, tv_recharge_num, tv_recharge_status;
            Button bt_again_recharge;
            RelativeLayout rl_recharge;
        }
    }

    /**
     * Shows the loading view alone; it is used only before the first response.
     */
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        positionListView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
        loadingNetworkFailure.setVisibility(View.GONE);

    }

    public void showListView() {
        positionListView.setVisibility(View.VISIBLE);
        // Restores both pull directions each time the list is shown again.
        positionListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadingView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
        loadingNetworkFailure.setVisibility(View.GONE);
    }

    public void showNetworkFailure() {
        loadingNetworkFailure.setVisibility(View.VISIBLE);
        positionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
    }

    /**
     * Shown only when page 1 returns an empty list.
     */
    public void showNoResult() {
        loading_no_result.setVisibility(View.VISIBLE);
        loadingNetworkFailure.setVisibility(View.GONE);
        positionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);


    }

    /**
     * Both retry buttons reload from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loadBtn:
            case R.id.loadAgainBtn:
                reset();
                break;

            default:
                break;
        }
    }

}
