/*
 * Lets the user edit the basic fields of a job posting (type, dates, weekly schedule, pay,
 * headcount, contact and address) and hands the edited posting back to the screen that opened it.
 * actionStart puts a PublishPosition into the Intent, and onCreate reads it, binds the views,
 * starts a city-list request and copies the posting's values into the views. Each clickable field
 * opens a picker whose callback writes the choice into both its TextView and the shared
 * publishPosition object. Pressing save runs checkData, which checks every field, copies the
 * screen values back into the same object and returns it with RESULT_OK.
 */
package com.example.yimicompany.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.dict.JobTypeDBManager;
import com.example.yimicompany.dict.PayUnitDBManager;
import com.example.yimicompany.dict.SettleTypeDBManager;
import com.example.yimicompany.entity.DictItem;
import com.example.yimicompany.entity.PublishPosition;
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.ui.login.Act_City;
import com.example.yimicompany.utils.ArrayConstant;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.utils.TransformUtils;
import com.example.yimicompany.utils.VerificationUtils;
import com.example.yimicompany.view.ParttimeTimeDialog;
import com.example.yimicompany.view.SelectCityDialog;
import com.example.yimicompany.view.SelectTimeDialog;
import com.example.yimicompany.view.WheelviewSelectOneDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改 基础信息
 */
public class BaseInformationActivity extends BaseActivity implements View.OnClickListener {

    private TitleManager titleManager;

    //职位类型、开始时间、结束时间、兼职时间
    private TextView tv_jobType, tv_startTime, tv_endTime, tv_parttime_time;
    //结算
    private TextView tv_payUnit, tv_settle_method;
    //工资、人数、电话、联系人、详细地址
    private EditText et_salary, et_personNum, et_phone, et_contactor, et_address;
    //地址
    private TextView tv_chooseAddress;
    //保存按钮
    private Button btn_baseInformation;

    /**
     * The posting received through the Intent. It is edited in place by the picker callbacks and
     * by checkData, then returned to the caller as the result, so it must be non-null before
     * initLatestData runs.
     */
    private PublishPosition publishPosition;

    /**选择时间对话框 */
    private SelectTimeDialog selectTimeDialog;
    /** 获取城市信息 */
    private NetControl netControl;
    /** 城市json */
    private String cityJson;
    /** 城市名称 */
    private String[] cityItems;
    /** 单项选择dialog（职位类型、工资单位、结算方式） */
    private WheelviewSelectOneDialog selectOneDialog;

    /** 城市id、区域id */
    private String cityId, areaId;
    
    /**
     * 启动activity
     */
    public static void actionStart(BaseActivity startActivity,
            int requestCode, PublishPosition mPublishPosition) {
        // The extra key "publishPosition" must match the key read in onCreate and the key used in
        // checkData's result, or the object would not arrive.
        Intent intent = new Intent(startActivity, BaseInformationActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("publishPosition",mPublishPosition);
        // 把参数传给下一个页面
        intent.putExtras(bundle);
        // Started for a result so that the caller's onActivityResult receives the edited posting
        // under the given requestCode.
        startActivity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_information);
        // Read before initView and initLatestData because initLatestData dereferences it. If the
        // extra is missing, this is null and initLatestData fails on its first line.
        publishPosition = (PublishPosition) getIntent().getSerializableExtra(
                "publishPosition");
        
        // Must exist before getCity, which passes it to getJSON.
        netControl = new NetControl(self);
        
        initView();
        
        // Passing false only caches the city names and JSON when the request succeeds. No dialog
        // is shown during startup.
        getCity(false);
        
        // Runs after initView because it writes into the views that initView looks up.
        initLatestData();
    }
    
    private void initView() {
        titleManager = new TitleManager(self);
        titleManager.showOneTitle().setTitleText("基本信息").showOneBack(true);
        
        tv_jobType = (TextView) findViewById(R.id.tv_jobType);
        
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        
        tv_endTime= (TextView) findViewById(R.id.tv_endTime);
        
        tv_parttime_time= (TextView) findViewById(R.id.tv_parttime_time);
        
        
        btn_baseInformation= (Button) findViewById(R.id.btn_baseInformation);
        
        tv_jobType.setOnClickListener(this);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        tv_parttime_time.setOnClickListener(this);
        btn_baseInformation.setOnClickListener(this);
        
        et_salary= (EditText) findViewById(R.id.et_salary);
        
        // The pay-unit view has the id tv_settleType, so onClick handles it under case
        // R.id.tv_settleType, not under a pay-unit id.
        tv_payUnit= (TextView) findViewById(R.id.tv_settleType);
        tv_settle_method = (TextView)findViewById(R.id.tv_settle_method);
        tv_payUnit.setOnClickListener(this);
        tv_settle_method.setOnClickListener(this);
        
        
        et_personNum= (EditText) findViewById(R.id.et_personNum);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_contactor= (EditText) findViewById(R.id.et_contactor);
        
        tv_chooseAddress=(TextView) findViewById(R.id.tv_chooseAddress);
        
        et_address= (EditText) findViewById(R.id.et_address);
        
        tv_chooseAddress.setOnClickListener(this);
    }
    
    
    private void initLatestData() {
        // Each view shows the raw stored string. Because the picker callbacks store the chosen
        // display text (such as a job type name), the same text comes back here on the next edit.
        tv_jobType.setText(publishPosition.getJobtypeId());
        tv_startTime.setText(publishPosition.getStartTime());
        tv_endTime.setText(publishPosition.getEndTime());
        
        // The schedule is stored in its raw form and only the weekday rendering is shown. It is
        // skipped when Tools.isNull reports it empty, which leaves the view blank.
        if(!Tools.isNull(publishPosition.getJobTime())){
            tv_parttime_time.setText(getWeekDay(publishPosition.getJobTime()));
        }
        
        et_salary.setText(publishPosition.getPay());
        tv_payUnit.setText(publishPosition.getPayUnit());
        tv_settle_method.setText(publishPosition.getJobsettletypeId());
        et_personNum.setText(publishPosition.getCount());
        et_phone.setText(publishPosition.getTel());
        et_contactor.setText(publishPosition.getContact());
        tv_chooseAddress.setText(publishPosition.getAddress());
        et_address.setText(publishPosition.getStreet());
        
        // Copied into the fields so that checkData can write the original ids back even when the
        // user never changes the address.
        cityId = publishPosition.getCityId();
        areaId = publishPosition.getAreaId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_jobType:
            // Builds the dialog's choices from the names of the job-type dictionary entries, in
            // list order. An empty dictionary gives an empty array.
            List<DictItem> list=JobTypeDBManager.getJobTypeList();
            String [] temp=new String [list.size()];
            for(int i=0;i<list.size();i++){
                temp[i]=list.get(i).getName();
            }
            WheelviewSelectOneDialog.SingleExampleListener mSingleExampleListener = new WheelviewSelectOneDialog.SingleExampleListener() {
                @Override
                public void getPeriod(String example) {
                    tv_jobType.setText(example);
                    // Both the view and the model are updated, which keeps the text checked in
                    // checkData and the object returned in step.
                    publishPosition.setJobtypeId(example);
                }
            };
            selectOneDialog = new WheelviewSelectOneDialog(self, mSingleExampleListener, temp,"请选择职位类型","派单");
            selectOneDialog.show();
            
            // The current text, if any, is passed to the dialog after show() so the picker starts
            // at the value already chosen.
            String value = tv_jobType.getText().toString().trim();
            if(!Tools.isNull(value))
                selectOneDialog.setPreviousValue(value);
            
            break;
        case R.id.tv_startTime:
            // The callback stores the picked start time on publishPosition. checkData's
            // compareTime reads this object rather than the view, so the two must stay the same.
            selectTimeDialog = new SelectTimeDialog(self, 2, new SelectTimeDialog.GetTimeLister() {
                @Override
                public void getTime(String time) {
                    tv_startTime.setText(time);
                    publishPosition.setStartTime(time);
                }
            },"请选择开始时间");
            selectTimeDialog.show();
            
            String start_time=tv_startTime.getText().toString();
            
            if(!Tools.isNull(start_time)){
                selectTimeDialog.setTime(start_time);
            }
            
            break;
 
            
        case R.id.tv_endTime:
            selectTimeDialog = new SelectTimeDialog(self, 2, new SelectTimeDialog.GetTimeLister() {
                @Override
                public void getTime(String time) {
                    tv_endTime.setText(time);
                    publishPosition.setEndTime(time);
                    
                    // Checks the pair right after the end time is picked, only to show a message.
                    // The return value is ignored, so an out-of-range end time is still stored and
                    // is caught again by checkData.
                    compareTime(publishPosition.getStartTime(), publishPosition.getEndTime());
                }
            },"请选择结束时间");
            selectTimeDialog.show();
            
            String end_time=tv_endTime.getText().toString();
            
            if(!Tools.isNull(end_time)){
                selectTimeDialog.setTime(end_time);
            }
            
            break;
            
        case R.id.tv_parttime_time:
            ParttimeTimeDialog.GetTimeListener timeListener = new ParttimeTimeDialog.GetTimeListener() {
                @Override
                public void getPeriod(String example) {
                    // The view shows the weekday rendering from getWeekDay, while publishPosition
                    // keeps the raw pipe/comma string. For this reason checkData never copies this
                    // view back into jobTime.
                    tv_parttime_time.setText(getWeekDay(example));
                    publishPosition.setJobTime(example);
                }
            };
            ParttimeTimeDialog mParttimeTimeDialog = new ParttimeTimeDialog(self, timeListener);
            mParttimeTimeDialog.show();
            
            // Seeds the dialog with the stored raw schedule, which may be the value loaded in
            // initLatestData or the last one picked.
            mParttimeTimeDialog.setInit(publishPosition.getJobTime());
            
            break;
            
            
            
        case R.id.tv_settleType:
            // Uses the pay-unit dictionary even though the case and variable names say settle
            // type. The choice goes to payUnit.
            List<DictItem> settleTypeList=PayUnitDBManager.getPayUnitList();
            String [] settleTypeArray=new String [settleTypeList.size()];
            for(int i=0;i<settleTypeList.size();i++){
                settleTypeArray[i]=settleTypeList.get(i).getName();
            }
            
            WheelviewSelectOneDialog.SingleExampleListener mSingleExampleListener1 = new WheelviewSelectOneDialog.SingleExampleListener() {
                @Override
                public void getPeriod(String example) {
                    tv_payUnit.setText(example);
                    publishPosition.setPayUnit(example);
                }
            };
            selectOneDialog = new WheelviewSelectOneDialog(self, mSingleExampleListener1, settleTypeArray,"请选择工资单位","元/天");
            selectOneDialog.show();
            
            String value1 = tv_payUnit.getText().toString().trim();
            if(!Tools.isNull(value1))
                selectOneDialog.setPreviousValue(value1);
            
            break;
            
        case R.id.tv_settle_method:
            // The settle-method list comes from the settle-type dictionary, and the chosen name is
            // stored as jobsettletypeId.
            List<DictItem> settleList = SettleTypeDBManager.getSettleTypeList();
            String [] tempList = new String[settleList.size()];
            for (int i=0;i<settleList.size();i++){
                tempList[i] = settleList.get(i).getName();
            }
            WheelviewSelectOneDialog.SingleExampleListener mSingleExampleListener3 = new WheelviewSelectOneDialog.SingleExampleListener() {
                
                @Override
                public void getPeriod(String example) {
                    tv_settle_method.setText(example);
                    publishPosition.setJobsettletypeId(example);
                }
            };
            selectOneDialog = new WheelviewSelectOneDialog(self, mSingleExampleListener3, tempList,"请选择结算方式","日结");
            selectOneDialog.show();
            
            String value3 = tv_settle_method.getText().toString().trim();
            if(!Tools.isNull(value3))
            selectOneDialog.setPreviousValue(value3);
            
            break;
            
            
        case R.id.tv_chooseAddress:
            // Opens the city screen. Its reply is handled in onActivityResult rather than through
            // the cached city dialog.
            Act_City.actionActivity(self);
            break;
            
        case R.id.btn_baseInformation:
            checkData();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any returned Intent with data is treated
        // as a city choice.
        if(data != null){
            // Expects four comma-separated parts: display name, city id, area name, area id. For
            // example "A,10,B,20" shows "AB" and sets cityId 10 and areaId 20.
            String cityArea = data.getStringExtra("cityArea");
            tv_chooseAddress.setText(cityArea.split(",")[0] + cityArea.split(",")[2]);
            publishPosition.setCityId(cityArea.split(",")[1]);
            publishPosition.setAreaId(cityArea.split(",")[3]);
            // The fields are updated as well as the object, because checkData writes cityId and
            // areaId back from the fields.
            cityId = cityArea.split(",")[1];
            areaId = cityArea.split(",")[3] ;
        }
    }
    
    protected boolean compareTime(String startTime, String endTime) {
        // Stops at the first empty time, with the label passed to Tools.isNull, and returns false.
        if(Tools.isNull(self, startTime, "开始时间") || Tools.isNull(self, endTime, "结束时间")) return false;
        
        startTime = TransformUtils.getLongTime(startTime);
        endTime = TransformUtils.getLongTime(endTime);
        // A negative difference means the end is before the start. It shows a message and falls
        // through to the final return false.
        if((Long.parseLong(endTime)-Long.parseLong(startTime)) < 0){
            Tools.showToast(self, "结束时间不能低于开始时间");
        }else{
            // Integer division by 24*60*60 = 86400 truncates. A difference of 2,592,000 gives 30
            // and passes, 2,678,400 gives 31 and is refused, and 2,600,000 also gives 30 and
            // passes.
            if (((Long.parseLong(endTime)-Long.parseLong(startTime))/(24*60*60)) > 30){
                Tools.showToast(self, "结束时间不能超过开始时间30天");
                return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * 得到周几
     */
    protected String getWeekDay(String example) {
        StringBuffer sBuffer = new StringBuffer();
        // split takes a regex, so the pipe has to be escaped. Each pipe-separated segment stands
        // for one day, and its index selects ArrayConstant.week[i].
        String[] ss = new String[example.split("\\|").length];
        String[] tempList = example.split("\\|");
        for(int i=0;i<tempList.length;i++){
            String str = tempList[i];
            // A day is added if any comma-separated flag in its segment equals "1". For example
            // "0,1|0,0|1,0" yields week[0] + " " + week[2] + " ".
            for(int j=0;j<str.split(",").length;j++){
                if(str.split(",")[j].equals("1")){
                    sBuffer.append(ArrayConstant.week[i] + " ");
                    // Setting j to the token count ends the inner loop, so each day is appended at
                    // most once even if several of its flags are "1".
                    j = str.split(",").length;
                }
            }
        }
        // The result keeps a trailing space. An input with no "1" flag returns an empty string.
        return sBuffer.toString();
    }
    
    /**
     * 获取城市
     */
    private void getCity(final boolean isShowDialog) {
        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/city/list");
        getJSON(urlString, new Network.NetworkJsonCallback() {

            @Override
            public void jsonLoaded(JSONObject jsonObject, int code) {
                // Only status 200 fills the cache. Any other code leaves cityJson and cityItems
                // unchanged.
                if (code == 200) {
                    JSONObject data = Tools.getJJson(jsonObject, "data");
                    JSONArray jJsonArr = Tools.getJJsonArr(data, "citys");
                    
                    // The whole array is kept as a string for SelectCityDialog, while cityItems
                    // holds each entry's "name" in the same order.
                    cityJson = jJsonArr.toString();
                    
                    cityItems = new String[jJsonArr.length()];
                    for(int i=0;i<jJsonArr.length();i++){
                        JSONObject jJson2 = Tools.getJJson(jJsonArr, i);
                        String string = Tools.getJStr(jJson2, "name");
                        cityItems[i] = string;
                    }
                    if (isShowDialog) {
                        SelectCityDialog.CityListener mCityListener = new SelectCityDialog.CityListener() {

                            @Override
                            public void getPeriod(String city) {
                                // This dialog's reply puts both names first and the ids after them
                                // (name, area, cityId, areaId). The Act_City reply handled in
                                // onActivityResult places the ids at indices 1 and 3 instead.
                                tv_chooseAddress.setText(city.split(",")[0] + city.split(",")[1]);
                                cityId = city.split(",")[2];
                                areaId = city.split(",")[3];
                                publishPosition.setCityId(cityId);
                                publishPosition.setAreaId(areaId);
                            }
                        };
                        SelectCityDialog citySelectDialog = new SelectCityDialog(self, mCityListener, cityItems, cityJson);
                        citySelectDialog.show();
                    }
                }
            }
        }, netControl);
    }
        
    private void checkData(){
        // Every value is read from the screen, so whatever is displayed at save time is what gets
        // stored, except for jobTime and the job type.
        String jobtypeId_str=Tools.getTextViewValue(tv_jobType);
        String startTime_str=Tools.getTextViewValue(tv_startTime);
        String endTime_str=Tools.getTextViewValue(tv_endTime);
        String parttime_str=Tools.getTextViewValue(tv_parttime_time);
        String pay_str=Tools.getTextViewValue(et_salary);
        String payUnit_str=Tools.getTextViewValue(tv_payUnit);
        String jobsettletypeId_str=Tools.getTextViewValue(tv_settle_method);
        String count_str=Tools.getTextViewValue(et_personNum);
        String tel_str=Tools.getTextViewValue(et_phone);
        String chooseAddress=Tools.getTextViewValue(tv_chooseAddress);
        String address_str=Tools.getTextViewValue(et_address);
        String contactor = Tools.getTextViewValue(et_contactor);
        
        
        
        // The || chain short-circuits, so checking stops at the first failing field. numValidate
        // and compareTime run only after every field is non-empty.
        if (Tools.isNull(self, jobtypeId_str, "职位类型") || 
                Tools.isNull(self, startTime_str, "开始时间")||
                Tools.isNull(self, endTime_str, "结束时间")||
                Tools.isNull(self, parttime_str, "兼职时间")||
                Tools.isNull(self, pay_str, "工资")||
                Tools.isNull(self, payUnit_str, "工资单位")||
                Tools.isNull(self, jobsettletypeId_str, "结算方式")||
                Tools.isNull(self, count_str, "招聘人数")||
                Tools.isNull(self, tel_str, "联系电话")||
                Tools.isNull(self, contactor, "联系人")||
                Tools.isNull(self, chooseAddress, "城市区域")||
                Tools.isNull(self,address_str,"详细地址")
                
                || !numValidate(pay_str, count_str, tel_str)
                || !compareTime(publishPosition.getStartTime(),publishPosition.getEndTime()))
            return;
        
        // This writes the job type text into the settle-type field, and a later line then overwrites
        // it, so the job type is stored only by the selection dialog callback.
        publishPosition.setJobsettletypeId(jobtypeId_str);
        // jobTime is not assigned here because the view holds the weekday text. The raw schedule
        // is kept only by the part-time dialog callback.
        publishPosition.setStartTime(startTime_str);
        publishPosition.setEndTime(endTime_str);
        
        publishPosition.setPay(pay_str);
        publishPosition.setPayUnit(payUnit_str);
        publishPosition.setJobsettletypeId(jobsettletypeId_str);
        publishPosition.setCount(count_str);
        publishPosition.setTel(tel_str);
        publishPosition.setContact(contactor);
        publishPosition.setAddress(chooseAddress);
        // These come from the fields, which are set by initLatestData or the most recent city
        // choice.
        publishPosition.setCityId(cityId);
        publishPosition.setAreaId(areaId);
        publishPosition.setStreet(address_str);
        
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // 把参数传给上一个页面
        bundle.putSerializable("publishPosition",publishPosition);
        intent.putExtras(bundle);
        // The same object is returned under the same key, and finish() ends the screen so the
        // caller's onActivityResult receives it.
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * Checks the fields in order: pay, then count, then phone, and shows only the first failure.
     * Non-integer text such as "12.5", or a value above Integer.MAX_VALUE, is refused with a
     * message. Zero is rejected for pay and count, but negatives pass.
     */
    private boolean numValidate(String pay_str, String count_str,
            String tel_str) {
        try {
            // If pay is 0, the count is never parsed. For example, pay "0" with count "abc" shows
            // only the zero-pay message.
            if (Integer.parseInt(pay_str) == 0) {
                Tools.showToast(self, "工资不能为0!");
            } else if (Integer.parseInt(count_str) == 0) {
                Tools.showToast(self, "人数不能为0!");

            } else if (!VerificationUtils.isPhone(tel_str)) {
                Tools.showToast(self, "手机号格式有误");

            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            // One message covers a parse failure in either pay or count, whichever is parsed
            // first.
            Tools.showToast(self, "工资和人数只能填整数!");
        }
        return false;
    }
    
}
