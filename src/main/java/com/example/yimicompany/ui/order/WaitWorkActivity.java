/*
 * Shows a paged, pull-to-refresh list of job orders filtered by the status code passed in as
 * "type", and lets the user act on each order. onResume and every retry call reset, which asks for
 * page 1 in replace mode; a pull-up asks for the next page in append mode. getNetData's callback
 * fills mListItems, which OrderAdapter reads to build the rows. Each show method makes one of four
 * views visible (loading, list, no result, network failure) and hides the other three. Each row
 * wires its buttons either to confirm-then-request handlers that reload page 1 on success, or to
 * the pay, student and job detail screens.
 */
package com.example.yimicompany.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.example.yimicompany.https.Network;
import com.example.yimicompany.ui.position.PositionDetailActivity;
import com.example.yimicompany.ui.stu.StudentInfoDetailActivity;
import com.example.yimicompany.utils.ArrayConstant;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.utils.TransformUtils;
import com.example.yimicompany.utils.VerificationUtils;
import com.example.yimicompany.view.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the two retry buttons only; row controls get their own
 * anonymous listeners in the adapter.
 */
public class WaitWorkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows kept as raw JSON objects in display order. The network callback clears or appends to
     * this list, and the adapter reads it on every layout pass.
     */
    private List<JSONObject> mListItems = new ArrayList<JSONObject>();
    /**
     * Last page that came back with code 200, not the last one asked for. reset sets it to 1, and
     * a pull-up asks for this value plus 1.
     */
    private int currentPageNum = 1;
    private long START_TIME = 0;
    /**
     * Sent as the status query parameter of the list request. When it isn't 1, the pay,
     * not-on-duty and cancel buttons are hidden in every row.
     */
    private int type;
    /**
     * True when the next answer should replace the rows (set by reset), false when it should be
     * appended (set by pull-up). It stays false after a pull-up until reset sets it back.
     */
    private boolean refresh = true;
    private  OrderAdapter adapter;
    private Button loadBtn;
    private Button loadAgainBtn;

    private RelativeLayout loadingView;
    private RelativeLayout loadingNetworkFailure;
    private RelativeLayout loading_no_result;
    private FinalBitmap fb;

    private PullToRefreshListView orderListView;

    /**
     * 跳转入口
     * @param context
     * @param type
     */
    public static void actionStart(BaseActivity context, int type) {
        // The type extra is read back in onCreate; any int is accepted here.
        Intent intent = new Intent(context, WaitWorkActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_to_work);

        // A missing extra gives 0, which is then sent as status=0.
        type = this.getIntent().getIntExtra("type", 0);

        initView();
        // No request is made here. The first load comes from onResume, which runs right after
        // onCreate, so the loading view stays up until that answer arrives.
        showLoadingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after closing the pay, student or job
        // screens opened from a row, so the list is rebuilt from page 1 each time.
        reset();
    }

    /**
     * 重置
     */
    public void reset() {
        // Replace mode must be set before the request, because getNetData captures the flag at the
        // moment it is called.
        refresh = true;
        // Setting page 1 here means a later pull-up asks for page 2 even if this load fails.
        currentPageNum = 1;
        getNetData(currentPageNum);
    }

    /**
     * 初始化view
     */
    private void initView() {
        titleManager = new TitleManager(self);
        titleManager.showOneTitle().
                setTitleText("待上岗").
                showOneBack(true);

        // The same NetControl is passed to every request this screen makes.
        netControl = new NetControl(self, false);
        fb = FinalBitmap.create(self);

        loadingView = (RelativeLayout) findViewById(R.id.loading);
        loadingNetworkFailure = (RelativeLayout) findViewById(R.id.loading_network_failture);
        loading_no_result = (RelativeLayout) findViewById(R.id.loading_no_result);

        loadBtn = (Button) findViewById(R.id.loadBtn);
        loadAgainBtn = (Button) findViewById(R.id.loadAgainBtn);

        loadAgainBtn.setOnClickListener(this);
        loadBtn.setOnClickListener(this);

        //设置刷新
        orderListView = (PullToRefreshListView) findViewById(R.id.lv_order_list);
        // BOTH enables pull-down (reload page 1) and pull-up (next page); both are routed to
        // MyRefreshListener.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setOnRefreshListener(new MyRefreshListener());
        // A tap on a row as a whole does nothing. The row's student area, job area and buttons
        // carry their own listeners, set in getView.
        orderListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                    }
                });

        adapter = new OrderAdapter();
        orderListView.setAdapter(adapter);
    }


    /**
     * 请求网络数据
     * @param currentPageNum 页码
     */
    public void getNetData(int currentPageNum) {
        // Each answer is read in the mode of its own request, whatever a later pull sets.
        final boolean refresh = this.refresh;
        // The status filter is appended with & after the page parameter added by urlAddPageNum.
        // Example: page 3 with type 1 ends in the page parameter for 3 followed by &status=1.
        String urlString = YimiUrl.urlAddPageNum("/v1/api/mobile/corp/job/regi/order/list", currentPageNum);
        urlString += "&status=" + type;

        // When offline, no request is sent, the failure view replaces the list and the pull
        // spinner is stopped.
        if (!VerificationUtils.isNetworkConnected(self)) {
            showNetworkFailure();
            setRefreshListViewComplete();
        } else {
            self.getJSON(urlString, new Network.NetworkJsonCallback() {
                @Override
                public void jsonLoaded(JSONObject jsonObject, int code) {
                    // Any other code leaves the rows, page number and view unchanged, unless the
                    // list is still empty.
                    if (code == 200) {
                        // A page counts as shown only once it has come back, so a failed pull-up
                        // asks for the same page again.
                        WaitWorkActivity.this.currentPageNum = currentPageNum;
                        // Switches from the loading or failure view to the list before filling it.
                        showListView();
                        if(refresh){
                            mListItems.clear();
                        }
                        // Rows are read from data.list in the response and appended in order.
                        JSONArray jsonArray = Tools.getJJsonArr(Tools.getJJson(jsonObject,"data"),"list");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                mListItems.add(Tools.getJJson(jsonArray, i));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                        	// An empty page on a reload means there are no orders at all, so the
                        	// no-result view replaces the list. On a pull-up it only means the end
                        	// was reached, and the existing rows stay.
                        	if(refresh){
                        		 showNoResult();
                        	}else{
                        		 Tools.showToast(self, "没有更多数据!");
                        	}
                           
                        }
                    } else if (mListItems.isEmpty()) {
                        // Nothing loaded yet: the failure view and its retry buttons replace the
                        // loading view.
                        showNetworkFailure();
                    }
                    // Runs after every answer, success or not, so the pull spinner is stopped once
                    // any response arrives.
                    setRefreshListViewComplete();
                }
            }, netControl);
        }
    }

    /**
     * A Handler built with no arguments binds to the calling thread's looper, so onRefreshComplete
     * runs on a later turn of that loop rather than inside the current call. When getNetData is
     * reached from a pull callback and returns at once because the device is offline, the spinner
     * is therefore stopped only after that callback has finished.
     */
    private void setRefreshListViewComplete(){
        Handler mHandler = new Handler();
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                if(orderListView!= null){
                    orderListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 隐藏view
     */
    public void hideViews() {
        // Hides all four state views at once, whereas each show method below leaves exactly one
        // visible.
        loadingView.setVisibility(View.GONE);
        orderListView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
        loadingNetworkFailure.setVisibility(View.GONE);
    }

    /**
     * 正在加载视图
     */
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
        loadingNetworkFailure.setVisibility(View.GONE);
    }

    /**
     * 显示list view
     */
    public void showListView() {
        orderListView.setVisibility(View.VISIBLE);
        // The mode is set to BOTH again each time the list is shown, so both pull directions work
        // after a failure or an empty result.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadingView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
        loadingNetworkFailure.setVisibility(View.GONE);
    }

    /**
     * 无法连接服务器
     */
    public void showNetworkFailure() {
        loadingNetworkFailure.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
    }

    /**
     * 没有查询数据
     */
    public void showNoResult() {
        loading_no_result.setVisibility(View.VISIBLE);
        loadingNetworkFailure.setVisibility(View.GONE);
        orderListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 未上岗按钮点击事件
     * @param btn_order_noGet
     * @param id
     */
    public void noGetOnclick(Button btn_order_noGet, final int id){
        // The listener is set anew each time a row is bound, so a recycled row's button replaces
        // its old listener and acts on the id of the order it now shows.
        btn_order_noGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the user confirms in the dialog.
                final ConfirmDialog confirm = new ConfirmDialog(self, "确认未上岗吗?");
                confirm.setPositive("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: id 42 requests the unsign path with ?id=42 appended.
                        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/job/regi/order/unsign");
                        urlString += "?id=" + id;
                        self.getJSON(urlString, new Network.NetworkJsonCallback() {
                            @Override
                            public void jsonLoaded(JSONObject jsonObject, int code) {
                                if(code == 200){
                                    Tools.showToast(self, "确认成功!");
                                    // On success the list reloads from page 1, so the rows reflect
                                    // the server's state after the change.
                                    reset();
                                }else{
                                    // On failure the server's codeInfo text is shown as a toast
                                    // and the rows stay as they were.
                                    Tools.showToast(self, Tools.getJStr(jsonObject,"codeInfo"));
                                }
                                // These two calls run after either outcome; on success, reset has
                                // already started a new load by this point.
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

    /**
     * 职位信息点击事件
     * @param rl_position_info
     * @param jobId
     */
    public void position_infoClick(RelativeLayout rl_position_info, final int jobId){
        rl_position_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jobId is captured per binding, so each row opens the detail screen of its own
                // job.
                PositionDetailActivity.actionStart(self, jobId);
            }
        });
    }

    /**
     * 学生信息点击事件
     * @param rl_student_info
     * @param stuId
     */
    public void stu_infoClick(RelativeLayout rl_student_info, final Integer stuId){
        rl_student_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stuId is boxed, so a missing student id can reach this check. With no id the
                // detail screen is not opened.
                if(!Tools.isNull(stuId)){
                    StudentInfoDetailActivity.actionStart(self, stuId);
                }else{
                    Tools.showToast(self, "此学生没有简历");
                }

            }
        });
    }

    /**
     * 支付按钮点击事件
     * @param btn_order_pay
     * @param order
     */
    public void orderPayClick(Button btn_order_pay, final OrderPayEntity order){
        btn_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity was filled in getView from this row's JSON, so the pay screen
                // receives the name, day, week, start time, period, job pay, unit and id shown on
                // the row.
                OrderPayActivity.actionStart(self, order);
            }
        });
    }

    /**
     * 取消按钮点击事件
     * @param btn_order_cancel
     * @param id
     */
    public void orderCancelClik(Button btn_order_cancel,final int id){
        // Same flow as noGetOnclick, but against the cancel path: a confirmed success reloads page
        // 1, and a failure shows the server's codeInfo.
        btn_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog confirm = new ConfirmDialog(self, "确认取消吗?");
                confirm.setPositive("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/job/regi/order/cancel");
                        urlString += "?id=" + id;
                        self.getJSON(urlString, new Network.NetworkJsonCallback() {
                            @Override
                            public void jsonLoaded(JSONObject jsonObject, int code) {
                                if(code == 200){
                                    Tools.showToast(self, "取消成功!");
                                    reset();
                                }else{
                                    Tools.showToast(self, Tools.getJStr(jsonObject,"codeInfo"));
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
    
    /**
     * Reads mListItems directly, so the rows change only after notifyDataSetChanged is called.
     * Each row's position doubles as its id.
     */
    public class OrderAdapter extends BAdapter {
    	
    	private LayoutInflater inflater = LayoutInflater.from(self);
    	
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
        public View getView(int position, View convertView, ViewGroup arg2) {
        		ViewHolder holder;
                // The row's JSON is fetched first, so the same object feeds both the views and the
                // OrderPayEntity.
                JSONObject jsonObject = mListItems.get(position);

                // View holder pattern: child views are looked up once per inflated row and kept in
                // its tag, then reused when the list recycles the row.
                if (convertView == null) {

                    convertView = inflater.inflate(R.layout.item_order, null);

                    holder = new ViewHolder();

                    holder.iv_stu_logo = (SimpleDraweeView) convertView.findViewById(R.id.iv_orderAllSatuts_stu_logo);
                    holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
                    holder.tv_stu_name = (TextView) convertView.findViewById(R.id.tv_stu_name);
                    holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_stu_mobile);
                    holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
                    holder.rl_student_info = (RelativeLayout)convertView.findViewById(R.id.rl_student_info);
                    holder.tv_work_day = (TextView) convertView.findViewById(R.id.tv_work_day);
                    holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
                    holder.tv_work_startTime = (TextView) convertView.findViewById(R.id.tv_work_startTime);
                    holder.tv_worksPeriod = (TextView) convertView.findViewById(R.id.worksPeriod);
                    holder.tv_orderCash = (TextView) convertView.findViewById(R.id.orderCash);
                    holder.tv_orderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
                    holder.tv_jobName = (TextView) convertView.findViewById(R.id.tv_jobName);

                    holder.tv_jobPay = (TextView) convertView.findViewById(R.id.tv_jobPay);
                    holder.tv_jobPayUnit = (TextView) convertView.findViewById(R.id.tv_jobPayUnit);
                    holder.btn_order_pay = (Button) convertView.findViewById(R.id.btn_order_pay);
                    holder.btn_order_noGet = (Button) convertView.findViewById(R.id.btn_order_noGet);
                    holder.btn_order_cancel = (Button) convertView.findViewById(R.id.btn_order_cancel);
                    holder.rl_position_info = (RelativeLayout)convertView.findViewById(R.id.rl_position_info);
                    holder.rl_orderStatus = (RelativeLayout)convertView.findViewById(R.id.rl_orderStatus);

                    convertView.setTag(holder);
                }else{
		        		holder = (ViewHolder)convertView.getTag();
		        }

                // A fresh entity is created on each bind, filled alongside the views below and
                // handed to the pay button's listener.
                OrderPayEntity orderPayEntity = new OrderPayEntity();

                //头像
                loadImgesFresco(YimiUrl.CDN_URL + Tools.getJStr(jsonObject,"photoscale"),holder.iv_stu_logo,true);

                //性别
                String sex = Tools.getJStr(jsonObject,"sex");
                // Only the string "1" gives the male icon; any other value, including a missing
                // one, gives the female icon.
                if("1".equals(sex)){
                    holder.iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_man));
                }else{
                    holder.iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_woman));
                }
                holder.tv_stu_name.setText(Tools.getJStr(jsonObject,"stuName"));
                orderPayEntity.setStuName(Tools.getJStr(jsonObject,"stuName"));

                // Kept final so the dial listener below can capture it.
                final String mobile = Tools.getJStr(jsonObject,"stuPhone");
                if(Tools.isNull(mobile) || !VerificationUtils.isPhone(mobile)){
                    // The dial icon shows only for a non-empty string that passes the phone check.
                    holder.iv_phone.setVisibility(View.GONE);
                }else{
                    holder.iv_phone.setVisibility(View.VISIBLE);
                }
                holder.tv_mobile.setText(Tools.getJStr(jsonObject,"stuPhone"));
                // The dial listener is attached even when the icon is hidden, but a hidden icon
                // receives no taps. ACTION_DIAL opens the dialer with the number filled in; it
                // does not place the call.
                holder.iv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mobile));
                        startActivity(intent);
                    }
                });

                //日期和时间
                String time = TransformUtils.getStrTime(Tools.getJNum(jsonObject, "workStartTime")
                        + "",2);
                // getStrTime turns the workStartTime number into text in its format 2. The part
                // before the first space is used as the day and the part after it as the clock
                // time, which is why the string is split at each use.
                holder.tv_work_day.setText(time.split(" ")[0]);
                holder.tv_week.setText(TransformUtils.getWeekOfDate(time, 2));// 获取星期
                holder.tv_work_startTime.setText(time.split(" ")[1]);
                orderPayEntity.setDay(time.split(" ")[0]);
                orderPayEntity.setWeek(TransformUtils.getWeekOfDate(time, 2));
                orderPayEntity.setWorkStartTime(time.split(" ")[1]);

                //时长及其单位
                int timeUnit = Tools.getJNum(jsonObject, "workTimesUnit");
                // Only units 1 to 3 index ArrayConstant.timeUnit; for any other value the period
                // text is not set here. Example: workTimes 4 with unit 2 shows "4" followed by
                // timeUnit[2].
                if (timeUnit >= 1 && timeUnit <= 3) {
                    holder.tv_worksPeriod.setText(Tools.getJStr(jsonObject, "workTimes")
                            + ArrayConstant.timeUnit[timeUnit]);
                }
                orderPayEntity.setWorksPeriod(Tools.getJStr(jsonObject, "workTimes"));
                // Outside 1 to 3 the entity gets an empty unit, so only the bare period is passed
                // on.
                orderPayEntity.setWorksPeriodUnit(timeUnit >= 1 && timeUnit <= 3 ? ArrayConstant.timeUnit[timeUnit] : "");

                //订单状态 & 支付状态
                int status = Tools.getJNum(jsonObject, "status");
                int payType = Tools.getJNum(jsonObject, "payType");
                // Statuses outside 0 to 4 leave the status text, its color and the visibility of
                // the cash and status bar untouched.
                if (status >= 0 && status <= 4) {
                    holder.tv_orderStatus.setText(ArrayConstant.orderStatus[status]);
                    // The cash text and the rl_orderStatus bar both start hidden here. Only status
                    // 3 shows the cash, and only status 1 shows the bar.
                    holder.tv_orderCash.setVisibility(View.GONE);
                    holder.rl_orderStatus.setVisibility(View.GONE);

                    // Statuses 0 and 1 share the btn_color text color.
                    if(status == 1||status == 0){
                        holder.tv_orderStatus.setTextColor(getResources().getColor(R.color.btn_color));
                        if(status == 1){
                            holder.rl_orderStatus.setVisibility(View.VISIBLE);
                        }
                    }

                    if(status == 2){
                        holder.tv_orderStatus.setTextColor(getResources().getColor(R.color.red));
                    }

                    // Status 3 shows the amount from pay and, for payType 0 or 1, replaces the
                    // status word with payStatus[payType]. Example: status 3 with payType 1 shows
                    // payStatus[1] in titleColor beside the amount; payType 5 keeps
                    // orderStatus[3].
                    if (status == 3) {
                        holder.tv_orderCash.setVisibility(View.VISIBLE);
                        holder.tv_orderStatus.setTextColor(getResources().getColor(R.color.titleColor));
                        holder.tv_orderCash.setText(Tools.getJStr(jsonObject, "pay"));
                        if(payType >= 0 && payType <= 1){
                            holder.tv_orderStatus.setText(ArrayConstant.payStatus[payType]);
                        }
                    }
                }


                //type不为1时，隐藏按钮
                if(type != 1){
                    // Any type other than 1 hides all three action buttons. With type 1, this code
                    // does not change their visibility.
                    holder.btn_order_pay.setVisibility(View.GONE);
                    holder.btn_order_noGet.setVisibility(View.GONE);
                    holder.btn_order_cancel.setVisibility(View.GONE);
                }

                holder.tv_jobName.setText(Tools.getJStr(jsonObject,"jobName"));//职位名称
                holder.tv_jobPay.setText(Tools.getJStr(jsonObject, "jobPay"));//薪资

                //单位
                int payId = (Tools.getInt(jsonObject, "jobPayUnit"));
                // jobPayUnit holds an id that PayUnitDBManager resolves to its display name; the
                // same name goes to both the view and the entity.
                String payValue = PayUnitDBManager.getPayUnitName(payId);
                holder.tv_jobPayUnit.setText(payValue);

                orderPayEntity.setJobName(Tools.getJStr(jsonObject,"jobName"));
                orderPayEntity.setJobPay(Tools.getJStr(jsonObject,"jobPay"));
                orderPayEntity.setJobPayUnit(payValue);

                //id
                int id = Tools.getInt(jsonObject, "id");
                // The entity stores the id as a string, while the confirm handlers below receive
                // the int.
                orderPayEntity.setId(id + "");

                // Every bind re-wires all five click targets with this row's values, because a
                // recycled row still carries listeners from the order it showed before.
                noGetOnclick(holder.btn_order_noGet, id);
                orderCancelClik(holder.btn_order_cancel, id);
                orderPayClick(holder.btn_order_pay,orderPayEntity);
                stu_infoClick(holder.rl_student_info,Tools.getJNum(jsonObject,"stuId"));
                position_infoClick(holder.rl_position_info, Tools.getJNum(jsonObject, "jobId"));
            return convertView;
        }
        
        /**
         * Holds the row's child views, found once in getView and stored as the row's tag.
         */
        private class ViewHolder{
        	SimpleDraweeView iv_stu_logo;
        	ImageView iv_sex;
        	TextView tv_stu_name ;
        	TextView tv_mobile;
        	ImageView iv_phone;
        	RelativeLayout rl_student_info;
        	TextView tv_jobName;
        	TextView tv_work_day;
        	TextView tv_week;
        	TextView tv_work_startTime;
        	TextView tv_worksPeriod;
        	TextView tv_jobPay;
        	TextView tv_jobPayUnit;
        	TextView tv_orderCash;
        	TextView tv_orderStatus;
        	RelativeLayout rl_position_info;
        	Button btn_order_pay;
        	Button btn_order_noGet;
        	Button btn_order_cancel;
        	RelativeLayout rl_orderStatus;
		}

    }

    /**
     * OnRefreshListener2 gives a separate callback for each of the two pull directions enabled by
     * Mode.BOTH.
     */
    private class MyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            START_TIME = System.currentTimeMillis();
            // Pull-down behaves exactly like a retry: replace mode, page 1.
            reset();
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            //加载下一页
            int nextPageNum = currentPageNum + 1;
            // Append mode must be set before getNetData, which captures it. Example: with pages 1
            // and 2 shown, currentPageNum is 2, so this asks for page 3 and its rows are added
            // after the existing ones.
            refresh = false;
            getNetData(nextPageNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loadBtn:
            case R.id.loadAgainBtn:
                // Retries from page 1, replacing the rows, whatever the last load was.
                reset();
                break;
            default:
                break;
        }
    }
}
