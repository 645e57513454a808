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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.adapter.BAdapter;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.dict.PayUnitDBManager;
import com.example.yimicompany.dict.RegisterStatusDBManager;
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.ui.order.PositionOfOrderActivity;
import com.example.yimicompany.ui.order.WorkPeriodActivity;
import com.example.yimicompany.ui.stu.StudentInfoDetailActivity;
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

public class SignUpAllStatusFragment extends BaseFragment implements OnClickListener {

    private BaseActivity parentActiviy;
    private List<JSONObject> mListItems = new ArrayList<JSONObject>();
    private PullToRefreshListView orderListView;
    private OrderAdapter adapter;
    private RelativeLayout loadingNetworkFailure, loading_no_result, loadingView;
    private Button loadBtn, loadAgainBtn;
    private int currentPageNum = 1;
    private long START_TIME = 0l;
    private boolean refresh = true;
    private int type; //工单状态 0报名成功（待处理），1拒绝，2取消 3 排班中（录取） 4排班确认（已确认） 5requirePositionStudentNotFound
    private int jobId;

    /**
     * type is the status filter sent as "&type=" on each list request. The fragment also needs a
     * "jobId" int in its arguments, which onCreate reads.
     */
    public SignUpAllStatusFragment(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActiviy = (BaseActivity) getActivity();
        netControl = new NetControl(parentActiviy, false);
        // getArguments() must not be null here, so the fragment has to be created with a Bundle
        // containing "jobId".
        jobId = getArguments().getInt("jobId");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.signup_allstatus_fragment, container,
                false);
        initPullRefresh(view);
        showLoadingView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reset();
    }

    /**
     * 重置网络请求的状态
     */
    public void reset() {
        refresh = true;
        currentPageNum = 1;
        getNetData(currentPageNum);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initPullRefresh(View view) {
        loadingView = (RelativeLayout) view.findViewById(R.id.loading);
        loadingNetworkFailure = (RelativeLayout) view
                .findViewById(R.id.loading_network_failture);
        loading_no_result = (RelativeLayout) view
                .findViewById(R.id.loading_no_result);
        loadBtn = (Button) view.findViewById(R.id.loadBtn);
        loadAgainBtn = (Button) view.findViewById(R.id.loadAgainBtn);
        loadAgainBtn.setOnClickListener(this);
        loadBtn.setOnClickListener(this);
        orderListView = (PullToRefreshListView) view.findViewById(R.id.lv_signUp_list);
        // Mode.BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next
        // page.
        orderListView.setMode(Mode.BOTH);
        orderListView.setOnRefreshListener(new MyRefreshListener());
        orderListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtract 1 because the pull-to-refresh list puts a header row at position 0, so
                // tapping the first data row gives position 1. Example: position 3 maps to
                // mListItems index 2.
                JSONObject jsonObject = mListItems.get(position - 1);
                JSONArray  signArray  = Tools.getJJsonArr(jsonObject, "jobRegiOrderList");
                int status = Tools.getJNum(jsonObject,"status");
                //2个状态：排班确认 已有排班（list有值）并且已经录取了,跳转到工单详情页
                if (signArray.length() != 0 &&  status == 4) {
                    PositionOfOrderActivity.actionStart(parentActiviy, jsonObject.toString());
                }
            }
        });
        adapter = new OrderAdapter();
        orderListView.setAdapter(adapter);
    }

    /**
     * 请求网络获取数据
     *
     * @param pageNum
     */
    public void getNetData(int pageNum) {
        // Each answer is read in the mode of its own request, whatever a later pull sets.
        final boolean refresh = this.refresh;
        if (!VerificationUtils.isNetworkConnected(parentActiviy)) {
            showNetworkFailure();
            setRefreshListViewComplete();
        } else {
            String urlString = YimiUrl.urlAddPageNum("/v1/api/mobile/corp/job/regi/list",
                    pageNum) + "&type=" + type + "&jobId=" + jobId;
            parentActiviy.getJSON(urlString, new Network.NetworkJsonCallback() {

                @Override
                public void jsonLoaded(JSONObject json, int statusCode) {
                    if (statusCode == 200) {
                        showListView();
                        // The list is emptied only on a first-page load. A pull-up sets refresh to
                        // false, so the new page is appended after the existing rows.
                        if (refresh) {
                            mListItems.clear();
                        }
                        JSONArray jsonArray = Tools.getJJsonArr(Tools.getJJson(json, "data"), "list");
                        // An empty page means no results at all when refresh is true, or just the
                        // end of the list while paging.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                mListItems.add(Tools.getJJson(jsonArray, i));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if (refresh) {
                                showNoResult();
                            } else {
                                currentPageNum--;
                                Tools.showToast(parentActiviy, "没有更多数据!");
                            }
                        }
                    } else if (!refresh) {
                        currentPageNum--;
                    } else if (loadingView.getVisibility() == View.VISIBLE) {
                        showNetworkFailure();
                    }
                    // This runs for every status code, including failures, so the pull-to-refresh
                    // spinner always stops.
                    setRefreshListViewComplete();
                }

            }, netControl);

        }

    }

    /**
     * 设置RefreshListView刷新完毕
     */
    private void setRefreshListViewComplete() {
        // Posting to the next pass of the message loop lets the list finish its own refresh state
        // before it is told the refresh is complete.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (orderListView != null) {
                    orderListView.onRefreshComplete();
                }
            }
        });
    }


    /**
     * 当Fragment销毁视图时的回调方法
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadingData() {
        getNetData(currentPageNum);
    }

    private class MyRefreshListener implements
            OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            START_TIME = System.currentTimeMillis();
            reset();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page number is raised before the request is made, and lowered again if the
            // request fails or the page is empty, so the next pull-up asks for the same page.
            currentPageNum++;
            refresh = false;
            getNetData(currentPageNum);
        }
    }

    /**
     * 取消按钮点击监听事件
     */
    public void signCancel_click(Button btn_sign_cancel, final int id) {
        btn_sign_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog confirm = new ConfirmDialog(parentActiviy,
                        "确认拒绝邀约?");
                confirm.setPositive("", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is the registration row's "id", the same value that the confirm
                        // button passes to WorkPeriodActivity.
                        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/job/regi/refuse")+'?'+"id="+id;
                        parentActiviy.getJSON(urlString, new Network.NetworkJsonCallback() {
                            @Override
                            public void jsonLoaded(JSONObject json, int statusCode) {
                                if (statusCode == 200) {
                                    Tools.showToast(parentActiviy, "操作成功!");
                                    // After a successful refuse the list reloads from page 1, so
                                    // the row comes back with its new status.
                                    reset();
                                } else {
                                    Tools.showToast(parentActiviy, "操作失败!");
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
     * 确定按钮点击监听事件
     */
    public void signConfirm_click(Button btn_sign_confirm, final int id) {
        btn_sign_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WorkPeriodActivity.actionStart(parentActiviy,id);
            }
        });
    }

    /**
     * 点击查看学生信息
     *
     * @param rl_student_info
     */
    public void stu_infoClick(RelativeLayout rl_student_info, final Integer stuId) {
        rl_student_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
        			if(!Tools.isNull(stuId)){
			StudentInfoDetailActivity.actionStart(parentActiviy, stuId);
        			}else {
        				Tools.showToast(parentActiviy, "此学生没有简历");
				}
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

    /**
     * Fragment中所需要的一些点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loadBtn:
            case R.id.loadAgainBtn:// 点击后重新加载数据
                // Reloads page 1 in place of the existing list, also after a pull-up.
                reset();
                break;

        }
    }

    /**
     * The adapter reads the fragment's mListItems directly, so it has to be notified after every
     * change to that list.
     */
    public class OrderAdapter extends BAdapter {
        private BaseActivity baseActivity;
        private LayoutInflater inflater = LayoutInflater
                .from(getActivity());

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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final JSONObject jsonObject = mListItems.get(position);
            ViewHolder holder;
            // Reuses the recycled row view. Every field below is set on each call so values from
            // an earlier row never remain.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_signup,
                        null);
                holder = new ViewHolder();
                holder.iv_stu_logo = (SimpleDraweeView) convertView
                        .findViewById(R.id.iv_stu_logo);
                holder.iv_sex = (ImageView) convertView
                        .findViewById(R.id.iv_sex);
                holder.tv_stu_name = (TextView) convertView
                        .findViewById(R.id.tv_stu_name);
                holder.tv_mobile = (TextView) convertView
                        .findViewById(R.id.tv_stu_mobile);
                holder.iv_phone = (ImageView) convertView
                        .findViewById(R.id.iv_phone);
                holder.rl_student_info = (RelativeLayout) convertView
                        .findViewById(R.id.rl_student_info);
                holder.tv_work_salary = (TextView) convertView
                        .findViewById(R.id.tv_work_salary);
                holder.tv_work_payUnit = (TextView) convertView
                        .findViewById(R.id.tv_work_payUnit);
                holder.tv_signUp_time = (TextView) convertView
                        .findViewById(R.id.tv_signUp_time);
                holder.tv_confirm_time = (TextView) convertView
                        .findViewById(R.id.tv_confirm_time);
                holder.tv_signup_status = (TextView) convertView
                        .findViewById(R.id.tv_signup_status);
                holder.btn_pleanseButton = (Button) convertView.findViewById(R.id.btn_please);
                holder.btn_refuseButton = (Button) convertView.findViewById(R.id.btn_refuse);
                holder.rl_signup_status = (RelativeLayout) convertView.findViewById(R.id.rl_signup_status);
                holder.ll_company_confirm = (LinearLayout) convertView.findViewById(R.id.ll_company_confirm);//确认时间布局
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The confirm-time layout is first made visible and then set again from creatTime
            // further down.
            holder.ll_company_confirm.setVisibility(View.VISIBLE);
            parentActiviy.loadImgesFresco(YimiUrl.CDN_URL+Tools.getJStr(jsonObject, "stuPhotoScale"), holder.iv_stu_logo, true);

            // The sex field "1" shows the male icon; any other value, including a missing one,
            // shows the female icon.
            if ("1".equals(Tools.getJStr(jsonObject, "sex"))){
                holder.iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_man));
            } else {
                holder.iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_woman));
            }
            holder.tv_stu_name.setText(Tools.getJStr(jsonObject, "stuName"));
            final String mobile = Tools.getJStr(jsonObject, "stuPhone");
            // The dial icon is hidden when the phone value is empty or does not pass the phone
            // check, so a tap never dials an invalid number.
            if (Tools.isNull(mobile) || !VerificationUtils.isPhone(mobile)){
                holder.iv_phone.setVisibility(View.GONE);
            } else {
                holder.iv_phone.setVisibility(View.VISIBLE);
            }
            holder.tv_mobile.setText(Tools.getJStr(jsonObject, "stuPhone"));

            holder.iv_phone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:"+mobile));
                    startActivity(intent);
                }
            });
            // Click listeners are attached again on each bind because the recycled view may belong
            // to a different row with a different id.
            stu_infoClick(holder.rl_student_info,Tools.getJNum(jsonObject,"stuId"));
            signConfirm_click(holder.btn_pleanseButton, Tools.getJNum(jsonObject, "id"));
            signCancel_click(holder.btn_refuseButton, Tools.getJNum(jsonObject, "id"));

            holder.tv_work_salary.setText(Tools.getJNum(jsonObject,"pay")+"");
            int payUnitId = Tools.getJNum(jsonObject,"payUnit");
            String payUnitName = PayUnitDBManager.getPayUnitName(payUnitId);
            holder.tv_work_payUnit.setText(payUnitName);
            holder.tv_signUp_time.setText(TransformUtils.getStrTime(Tools.getJNum(jsonObject,"regiTime")+"",0));

            String confirmTime = String.valueOf(Tools.getJNum(jsonObject,"creatTime"));
            // A creatTime of 0, which is what a missing field turns into here, hides the
            // confirm-time row.
            if (!Tools.isNull(confirmTime)&&!confirmTime.equals("0")){
                holder.ll_company_confirm.setVisibility(View.VISIBLE);
                holder.tv_confirm_time.setText(TransformUtils.getStrTime(confirmTime,0));
            }else {
                holder.ll_company_confirm.setVisibility(View.GONE);
            }
            int status = Tools.getJNum(jsonObject,"status");
            // Colours are set only for statuses 0 to 8. For any other status the text colour is
            // left from the recycled view, although the name is still set below.
            if (status >= 0 && status <= 8) {
                holder.tv_signup_status.setText(RegisterStatusDBManager.getRegisterStatusName(status));
                // The accept and refuse buttons are shown only for status 0, which is awaiting
                // confirmation.
                holder.rl_signup_status.setVisibility(View.GONE);
                if (status == 0){  //已报名 （待确认）
                    holder.rl_signup_status.setVisibility(View.VISIBLE);
                }
                if (status == 0 || status == 3){ //0已报名（待确认）,3已录取（排班中）
                    holder.tv_signup_status.setTextColor(getResources().getColor(R.color.btn_color));
                }
                if (status == 1 || status == 2 || status == 5 || status == 6){ //1拒绝，2取消，5，6 获取失败
                    holder.tv_signup_status.setTextColor(getResources().getColor(R.color.red));
                }
                if (status == 4) { //排班确认 （已确认）
                    holder.tv_signup_status.setTextColor(getResources().getColor(R.color.titleColor));
                }
                if (status == 7 || status == 8) { //过期
                    holder.tv_signup_status.setTextColor(getResources().getColor(R.color.gray_79));
                }
            }
            // This sets the status name for every status, including those outside 0 to 8 that the
            // block above skips.
            holder.tv_signup_status.setText(RegisterStatusDBManager.getRegisterStatusName(status));
            return convertView;
        }

        private class ViewHolder {
            SimpleDraweeView iv_stu_logo;           //学生logo
            ImageView iv_sex;                       //性别
            TextView tv_stu_name;                   //学生名字
            TextView tv_mobile;                     //学生手机号
            ImageView  iv_phone;                    //电话
            RelativeLayout rl_student_info;         //点击查看学生信息
            TextView tv_work_payUnit;               //工作薪资单位
            TextView tv_work_salary;                //工作结算工资
            TextView tv_signUp_time;                //报名时间
            TextView tv_confirm_time;               //确认时间（creatTime）
            TextView tv_signup_status;              //报名状态
            RelativeLayout rl_signup_status;        //如果状态为待确认（status = 0）时，要显示的整个布局
            LinearLayout  ll_company_confirm;      //确认时间布局
            Button btn_pleanseButton;               //请确认
            Button btn_refuseButton;                //拒绝
        }

    }






}
