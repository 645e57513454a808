/*
 * Lists the orders of one status, fetched page by page from the server as JSON and shown in a
 * pull-to-refresh list. Each row lets the user call the student, open the student or job detail,
 * or confirm a no-show, cancel or pay. Every load goes through getNetData, which replaces or
 * appends to the shared mListItems depending on the refresh flag; OrderAdapter then draws its rows
 * straight from that list. Resuming, pulling down, the retry buttons and each successful row
 * action call reset, which starts over at page one, while pulling up asks for the next page. Each
 * show method makes one of the loading, failure, no-result and list views visible and hides the
 * other three.
 */
package com.example.yimicompany.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.adapter.BAdapter;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.dict.PayUnitDBManager;
import com.example.yimicompany.entity.OrderPayEntity;
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network.NetworkJsonCallback;
import com.example.yimicompany.ui.my.wallet.BankPasswordActivity;
import com.example.yimicompany.ui.my.wallet.WalletActivity;
import com.example.yimicompany.ui.order.OrderPayActivity;
import com.example.yimicompany.ui.position.PositionDetailActivity;
import com.example.yimicompany.ui.stu.StudentInfoDetailActivity;
import com.example.yimicompany.utils.ArrayConstant;
import com.example.yimicompany.utils.SpfsUtil;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.utils.TransformUtils;
import com.example.yimicompany.utils.VerificationUtils;
import com.example.yimicompany.view.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAllStatusFragment extends BaseFragment implements OnClickListener {
    private OrderAdapter adapter;

    /**
     * Rows kept as raw JSON objects. They are written only in getNetData's callback and read by
     * position in OrderAdapter.
     */
    private List<JSONObject> mListItems = new ArrayList<JSONObject>();
    private PullToRefreshListView orderListView;
    /**
     * Last page requested. It starts at 1, reset sets it back to 1, pull-up raises it, and a
     * failed or empty load-more lowers it again.
     */
    private int currentPageNum = 1;
    private long START_TIME = 0;
    /**
     * True makes the next answer replace the list, and false makes it append. Pull-up sets it to
     * false, and only reset sets it back to true.
     */
    private boolean refresh = true;
    /**
     * Sent as the status query parameter of every list request, so each instance shows one order
     * status.
     */
    private int type;
    private BaseActivity parentActiviy;

    private RelativeLayout loadingView, loadingNetworkFailure, loading_no_result;
    private Button loadBtn, loadAgainBtn;

    public OrderAllStatusFragment(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, because its getJSON and loadImgesFresco do all network
        // and image work here.
        parentActiviy = (BaseActivity) getActivity();
        // One NetControl serves the list requests and the row action requests. Its end callback
        // does nothing.
        netControl = new NetControl(parentActiviy, false);
        netControl.setEndBack(new NetControl.EndBack() {
            @Override
            public void endProcess() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.order_allstatus_fragment, container, false);
        initPullRefresh(rootView);
        // The fragment opens on the loading panel. The first request comes from onResume, not from
        // here.
        showLoadingView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page one in replace mode. This includes coming back from the pay,
        // detail or dialer screens started from a row.
        reset();
    }

    /**
     * Starts over in replace mode at page one. Pull-down, the retry buttons and successful no-show
     * or cancel actions all come through here.
     */
    public void reset() {
        refresh = true;
        currentPageNum = 1;
        getNetData(currentPageNum);
    }

    private void initPullRefresh(View view) {
        loadingView = (RelativeLayout) view.findViewById(R.id.loading);
        loadingNetworkFailure = (RelativeLayout) view.findViewById(R.id.loading_network_failture);
        loading_no_result = (RelativeLayout) view.findViewById(R.id.loading_no_result);
        loadBtn = (Button) view.findViewById(R.id.loadBtn);
        loadAgainBtn = (Button) view.findViewById(R.id.loadAgainBtn);
        loadAgainBtn.setOnClickListener(this);
        loadBtn.setOnClickListener(this);

        orderListView = (PullToRefreshListView) view.findViewById(R.id.lv_order_list);
        // BOTH enables pull-down, which calls reset, and pull-up, which loads the next page.
        orderListView.setMode(Mode.BOTH);

        orderListView.setOnRefreshListener(new MyRefreshListener());
        // Row taps do nothing here; the student area, job area and buttons each get their own
        // listener in getView.
        orderListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        adapter = new OrderAdapter();
        orderListView.setAdapter(adapter);
    }

    public void getNetData(int pageNum) {
        // Each answer is read in the mode of its own request, whatever a later pull sets.
        final boolean refresh = this.refresh;
        // When offline, the failure panel replaces whatever is showing, even a list that already
        // loaded, and the pull spinner is stopped.
        if (!VerificationUtils.isNetworkConnected(parentActiviy)) {
            showNetworkFailure();
            setRefreshListViewComplete();
            return;
        }
        // The status is appended with "&", so this relies on the URL from urlAddPageNum already
        // carrying a query string. For example, page 2 of a fragment built with type 3 ends in
        // "&status=3".
        String urlString = YimiUrl.urlAddPageNum("/v1/api/mobile/corp/job/regi/order/list", pageNum)
                + "&status=" + type;
        parentActiviy.getJSON(urlString, new NetworkJsonCallback() {
            @Override
            public void jsonLoaded(JSONObject jsonRoot, int resultCode) {
                if (resultCode == 200) {
                    // The list is cleared only once a refresh succeeds, so a failed refresh keeps
                    // the old rows on screen.
                    if (refresh) {
                        mListItems.clear();
                    }
                    showListView();
                    Tools.showLog("订单 json::::", jsonRoot.toString());
                    JSONArray dataArr = Tools.getJJsonArr(
                            Tools.getJJson(jsonRoot, "data"), "list");
                    // For example, a load-more answer with 10 orders appends them after the rows
                    // already held, and the adapter redraws.
                    if (dataArr.length() != 0) {
                        for (int i = 0; i < dataArr.length(); i++) {
                            mListItems.add(Tools.getJJson(dataArr, i));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page shows the no-result panel. An empty later page
                        // undoes the page increment, so the next pull-up asks for the same page
                        // again.
                        if (refresh) {
                            showNoResult();
                        } else {
                            currentPageNum--;
                            Tools.showToast(parentActiviy, "没有更多数据!");
                        }

                    }
                } else if (!refresh) {
                    // A failed load-more undoes its increment. A failed refresh shows the failure
                    // panel only while the loading panel is still up, so an already visible list
                    // stays in place.
                    currentPageNum--;
                } else if (loadingView.getVisibility() == View.VISIBLE) {
                    showNetworkFailure();
                }
                // The spinner is stopped on every answer path, whether the request succeeded,
                // failed or came back empty.
                setRefreshListViewComplete();
            }
        }, netControl);

    }

    private class MyRefreshListener implements OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            START_TIME = System.currentTimeMillis();
            // Pulling down is the same as reset.
            reset();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page number advances before the request is sent; a failed or empty load-more
            // answer turns it back.
            currentPageNum++;
            // Append mode lasts until the next reset.
            refresh = false;
            getNetData(currentPageNum);

        }
    }

    /**
     * 重置刷新界面的状态
     */
    private void setRefreshListViewComplete() {
        // A Handler built without a Looper binds to the calling thread's looper, so this must be
        // called on a looper thread. The post runs onRefreshComplete on a later loop turn, after
        // the current callback returns. The null check covers a list view that has not been
        // assigned yet.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (orderListView == null) {
                    return;
                }
                orderListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadingData() {
        // Requests the current page again in whatever mode the refresh flag holds at that moment.
        getNetData(currentPageNum);
    }

    /**
     * Count and items come straight from the shared mListItems, so the adapter shows its changes
     * once notifyDataSetChanged is called.
     */
    public class OrderAdapter extends BAdapter {

        private LayoutInflater inflater = null;

        private BaseActivity baseActivity;

        public OrderAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public Object getItem(int i) {
            return mListItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            final JSONObject curJson = mListItems.get(i);
            // Holder pattern: a new row is inflated and its views looked up once, and a recycled
            // row gets them back from its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_order, null);
                holder = new ViewHolder();
                holder.iv_stu_logo = (SimpleDraweeView) view.findViewById(R.id.iv_orderAllSatuts_stu_logo);
                holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
                holder.tv_stu_name = (TextView) view.findViewById(R.id.tv_stu_name);
                holder.tv_mobile = (TextView) view.findViewById(R.id.tv_stu_mobile);
                holder.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
                holder.rl_student_info = (RelativeLayout) view.findViewById(R.id.rl_student_info);
                holder.tv_work_day = (TextView) view.findViewById(R.id.tv_work_day);
                holder.tv_week = (TextView) view.findViewById(R.id.tv_week);
                holder.tv_work_startTime = (TextView) view.findViewById(R.id.tv_work_startTime);
                holder.tv_worksPeriod = (TextView) view.findViewById(R.id.worksPeriod);
                holder.tv_orderCash = (TextView) view.findViewById(R.id.orderCash);
                holder.tv_orderStatus = (TextView) view.findViewById(R.id.orderStatus);
                holder.tv_jobName = (TextView) view.findViewById(R.id.tv_jobName);
                holder.tv_jobPay = (TextView) view.findViewById(R.id.tv_jobPay);
                holder.tv_jobPayUnit = (TextView) view.findViewById(R.id.tv_jobPayUnit);
                holder.btn_order_pay = (Button) view.findViewById(R.id.btn_order_pay);
                holder.btn_order_noGet = (Button) view.findViewById(R.id.btn_order_noGet);
                holder.btn_order_cancel = (Button) view.findViewById(R.id.btn_order_cancel);
                holder.rl_position_info = (RelativeLayout) view.findViewById(R.id.rl_position_info);
                holder.rl_orderStatus = (RelativeLayout) view.findViewById(R.id.rl_orderStatus);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A fresh entity is built for each row and filled alongside the views. The pay
            // listener captures it, so the payment screen gets this row's values.
            final OrderPayEntity order = new OrderPayEntity();
            //头像
            parentActiviy.loadImgesFresco(YimiUrl.CDN_URL + Tools.getJStr(curJson, "photoscale"), holder.iv_stu_logo, true);
            //性别
            if ("1".equals(Tools.getJStr(curJson, "sex"))) {
                // Only "1" gets the male icon; any other value, including a missing one, gets the
                // female icon. Both branches set it, so a recycled row never keeps the previous
                // icon.
                holder.iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_man));
            } else {
                holder.iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_woman));
            }
            //姓名
            holder.tv_stu_name.setText(Tools.getJStr(curJson, "stuName"));
            order.setStuName(Tools.getJStr(curJson, "stuName"));
            //手机号
            final String mobile = Tools.getJStr(curJson, "stuPhone");
            // The call icon is hidden unless the number passes isPhone. The listener is still
            // bound each time, but a GONE view cannot be tapped.
            if (Tools.isNull(mobile) || !VerificationUtils.isPhone(mobile)) {
                holder.iv_phone.setVisibility(View.GONE);
            } else {
                holder.iv_phone.setVisibility(View.VISIBLE);
            }
            holder.tv_mobile.setText(Tools.getJStr(curJson, "stuPhone"));
            holder.iv_phone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it places no
                    // call and needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }
            });
            //开始时间
            String startTimes = TransformUtils.getStrTime(Tools.getJNum(curJson, "workStartTime") + "", 2);
            // The formatted start time is split on spaces: part 0 is the day and part 1 the time.
            // This needs at least one space in the text, or index 1 throws.
            holder.tv_work_day.setText(startTimes.split(" ")[0]);
            holder.tv_week.setText(TransformUtils.getWeekOfDate(startTimes, 2));
            holder.tv_work_startTime.setText(startTimes.split(" ")[1]);
            order.setDay(startTimes.split(" ")[0]);
            order.setWeek(TransformUtils.getWeekOfDate(startTimes, 2));
            order.setWorkStartTime(startTimes.split(" ")[1]);
            //工作时长
            int worksPeriodUnit = Tools.getJNum(curJson, "workTimesUnit");
            // Units 1 to 3 index timeUnit; other units set no period text and give the entity an
            // empty unit. For example, workTimes "4" with unit 2 shows "4" followed by
            // timeUnit[2].
            if (worksPeriodUnit >= 1 && worksPeriodUnit <= 3) {
                holder.tv_worksPeriod.setText(Tools.getJStr(curJson, "workTimes") + ArrayConstant.timeUnit[worksPeriodUnit]);
            }
            order.setWorksPeriod(Tools.getJStr(curJson, "workTimes"));
            order.setWorksPeriodUnit(worksPeriodUnit >= 1 && worksPeriodUnit <= 3 ? ArrayConstant.timeUnit[worksPeriodUnit] : "");
            //状态
            int status = Tools.getJNum(curJson, "status");
            int payType = Tools.getJNum(curJson, "payType");
            // Statuses 0 to 4 index orderStatus. Each status first hides the cash field and the
            // action row, so a recycled view does not keep them from an earlier row; any other
            // status shows no label and hides them too. Status 1 is the only one that shows the
            // action buttons.
            if (status >= 0 && status <= 4) {
                holder.tv_orderStatus.setText(ArrayConstant.orderStatus[status]);
                holder.tv_orderCash.setVisibility(View.GONE);
                holder.rl_orderStatus.setVisibility(View.GONE);
                // Status 0 and 1 share the button color, 2 is red, 3 uses the title color and 4 is
                // gray.
                if (status == 1 || status == 0) {
                    holder.tv_orderStatus.setTextColor(getResources().getColor(R.color.btn_color));
                    if (status == 1) {
                        holder.rl_orderStatus.setVisibility(View.VISIBLE);
                    }
                }
                if (status == 2) {
                    holder.tv_orderStatus.setTextColor(getResources().getColor(R.color.red));
                }
                if (status == 3) {
                    holder.tv_orderCash.setVisibility(View.VISIBLE);
                    holder.tv_orderStatus.setTextColor(getResources().getColor(R.color.titleColor));
                    // The pay field is formatted by getMoneyDouble with the yuan sign added. A
                    // payType of 0 or 1 then replaces the status label with the matching payStatus
                    // entry.
                    holder.tv_orderCash.setText(WalletActivity.getMoneyDouble(Tools.getJStr(curJson, "pay")) + "元");
                    if (payType >= 0 && payType <= 1) {
                        holder.tv_orderStatus.setText(ArrayConstant.payStatus[payType]);
                    }
                }
                if (status == 4) {
                    holder.tv_orderStatus.setTextColor(getResources().getColor(R.color.gray_79));
                }
            } else {
                holder.tv_orderStatus.setText("");
                holder.tv_orderCash.setVisibility(View.GONE);
                holder.rl_orderStatus.setVisibility(View.GONE);
            }
            //岗位名称
            holder.tv_jobName.setText(Tools.getJStr(curJson, "jobName"));
            holder.tv_jobPay.setText(Tools.getJStr(curJson, "jobPay"));
            int payUnitId = Tools.getInt(curJson, "jobPayUnit");
            // The numeric unit id is turned into a name by PayUnitDBManager, and that same name
            // goes to both the view and the entity.
            String jobPayUnit = PayUnitDBManager.getPayUnitName(payUnitId);
            holder.tv_jobPayUnit.setText(jobPayUnit);
            order.setJobName(Tools.getJStr(curJson, "jobName"));
            order.setJobPay(Tools.getJStr(curJson, "jobPay"));
            order.setJobPayUnit(jobPayUnit);
            //按钮点击事件
            final int id = Tools.getInt(curJson, "id");
            order.setId(id + "");
            // Listeners are bound again on every getView, because a recycled view's buttons still
            // hold the previous row's ids.
            noGetOnclick(holder.btn_order_noGet, id);
            orderCancelClik(holder.btn_order_cancel, id);
            orderPayClick(holder.btn_order_pay, order);
            stu_infoClick(holder.rl_student_info, Tools.getJNum(curJson, "stuId"));
            position_infoClick(holder.rl_position_info, Tools.getJNum(curJson, "jobId"));
            return view;
        }

        private class ViewHolder {
            SimpleDraweeView iv_stu_logo;
            ImageView iv_sex;
            TextView tv_stu_name, tv_jobName;
            TextView tv_mobile;
            ImageView iv_phone;
            RelativeLayout rl_student_info;
            TextView tv_work_day, tv_week, tv_work_startTime;
            TextView tv_worksPeriod, tv_orderCash, tv_orderStatus, tv_jobPay, tv_jobPayUnit;
            Button btn_order_pay, btn_order_noGet, btn_order_cancel;
            RelativeLayout rl_position_info, rl_orderStatus;
        }
    }

    /**
     * After the user confirms, sends the unsign request for this order id. Success shows a toast
     * and reloads page one through reset, and failure shows the server's codeInfo text. Both paths
     * then redraw the adapter and stop the spinner.
     */
    public void noGetOnclick(Button btn_order_noGet, final int id) {
        btn_order_noGet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog confirm = new ConfirmDialog(parentActiviy, "确认未上岗吗?");
                confirm.setPositive("", new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // toAbsolute gives a URL without a query, so the id starts one with "?".
                        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/job/regi/order/unsign")
                                + "?id=" + id;
                        parentActiviy.getJSON(urlString, new NetworkJsonCallback() {
                            @Override
                            public void jsonLoaded(JSONObject jsonRoot, int resultCode) {
                                if (resultCode == 200) {
                                    Tools.showToast(parentActiviy, "确认成功!");
                                    reset();
                                } else {
                                    Tools.showToast(parentActiviy, Tools.getJStr(jsonRoot, "codeInfo"));
                                }
                                adapter.notifyDataSetChanged();
                                setRefreshListViewComplete();
                            }
                        }, netControl);
                    }
                });
                confirm.show();
            }
        });
    }

    public void position_infoClick(RelativeLayout rl_position_info, final int jobId) {
        rl_position_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the job detail for the jobId captured when the row was drawn.
                PositionDetailActivity.actionStart(parentActiviy, jobId);
            }
        });
    }

    public void stu_infoClick(RelativeLayout rl_student_info, final Integer stuId) {
        rl_student_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boxed id is tested with Tools.isNull. Only when that passes does the detail
                // open; otherwise a toast says the student has no resume.
                if (!Tools.isNull(stuId)) {
                    StudentInfoDetailActivity.actionStart(parentActiviy, stuId);
                } else {
                    Tools.showToast(parentActiviy, "此学生没有简历");
                }
            }
        });
    }

    public void orderPayClick(Button btn_order_pay, final OrderPayEntity order) {
        btn_order_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no password set, the dialog sends the user to set one, and the payment
                // screen opens only once a password exists.
                if (SpfsUtil.getIsPwd() == 0) {//0表示没有设置密码
                    ConfirmDialog confirm = new ConfirmDialog(parentActiviy, "请设置支付密码");
                    confirm.setPositive("", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BankPasswordActivity.actionStart(parentActiviy);
                        }
                    });
                    confirm.show();
                } else {
                    // Hands the row's entity, captured in getView, to the payment screen.
                    OrderPayActivity.actionStart(parentActiviy, order);
                }
            }
        });
    }

    /**
     * Works like the no-show flow, but calls the cancel endpoint with the order id.
     */
    public void orderCancelClik(Button btn_order_cancel, final int id) {
        btn_order_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog confirm = new ConfirmDialog(parentActiviy, "确认取消吗?");
                confirm.setPositive("", new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The id starts the query with "?" here as well.
                        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/job/regi/order/cancel") + "?id=" + id;
                        parentActiviy.getJSON(urlString, new NetworkJsonCallback() {
                            @Override
                            public void jsonLoaded(JSONObject jsonRoot, int resultCode) {
                                if (resultCode == 200) {
                                    Tools.showToast(parentActiviy, "取消成功!");
                                    reset();
                                } else {
                                    Tools.showToast(parentActiviy, Tools.getJStr(jsonRoot, "codeInfo"));
                                }
                                adapter.notifyDataSetChanged();
                                setRefreshListViewComplete();
                            }
                        }, netControl);
                    }
                });
                confirm.show();
            }
        });
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
        loadingNetworkFailure.setVisibility(View.GONE);
    }

    public void showListView() {
        orderListView.setVisibility(View.VISIBLE);
        // Both pull directions are enabled again each time the list becomes visible.
        orderListView.setMode(Mode.BOTH);
        loadingView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
        loadingNetworkFailure.setVisibility(View.GONE);
    }

    public void showNetworkFailure() {
        loadingNetworkFailure.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);

    }

    public void showNoResult() {
        loading_no_result.setVisibility(View.VISIBLE);
        loadingNetworkFailure.setVisibility(View.GONE);
        orderListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Both the load and retry buttons simply restart from page one; they are the only cases,
        // so the missing break changes nothing.
        switch (view.getId()) {
            case R.id.loadBtn:
            case R.id.loadAgainBtn:
                reset();
        }
    }
}
