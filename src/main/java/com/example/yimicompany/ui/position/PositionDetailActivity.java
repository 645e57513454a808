/*
 * Shows one posted job's details, fetched from the server by its id, and offers actions on the job
 * that depend on its review status. onCreate reads the id from the launching intent and requests
 * the detail; the response's "data" object then drives initView, which binds the views, fills the
 * fields and chooses which bottom action bar to show. The refresh, stop and republish handlers
 * each ask for confirmation, then send a GET to a job endpoint keyed by the same positionId.
 * Refresh and stop close this screen on a 200 reply; republish also opens MainActivity. Editing
 * instead converts the loaded JSON into a PublishPosition for the publish screen. The share
 * manager is configured in onCreate, gets its content in initView and receives SSO results in
 * onActivityResult.
 */
package com.example.yimicompany.ui.position;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.MainActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.dict.CityAreaDBManager;
import com.example.yimicompany.dict.JobTypeDBManager;
import com.example.yimicompany.dict.PayUnitDBManager;
import com.example.yimicompany.dict.SettleTypeDBManager;
import com.example.yimicompany.dict.StuGradeDBManager;
import com.example.yimicompany.entity.PublishPosition;
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.ui.publish.PublishActivity;
import com.example.yimicompany.umeng.share.YimiSocialShareManager;
import com.example.yimicompany.utils.ArrayConstant;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.utils.TransformUtils;
import com.example.yimicompany.view.ConfirmDialog;
import com.example.yimicompany.view.YimiTableLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONObject;

/**
 * 职位详情
 */
public class PositionDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These are the three bottom action bars. initView shows at most one of them, chosen by the
	 * job's isCheck value.
	 */
	private LinearLayout ll_bt_position;
	private LinearLayout ll_refuse_position;
	private LinearLayout ll_wait_position;
	private TextView position_share;
	private TextView position_refresh;
	private TextView position_stop;
	private TextView tv_positionName;
	private TextView tv_republish;
	private TextView tv_salary;
	private TextView tv_payMethod;
	private TextView tv_settleMethod;
	private TextView positionStatus;

	private TextView tv_empNum;
	private TextView tv_work_address;
	private TextView tv_empLimit;
	private TextView tv_works_description;
	private TextView tv_effective_time;
	private YimiTableLayout tlJobTime;
	private TextView tv_registration;
	private TextView tv_sign;
	private TextView tv_refuse_toEdit;
	private TextView tv_wait_toEdit;
	private TextView tv_wait_stopWork;

	/**
	 * The job id from the intent extra, or 0 when the extra is absent. Every request URL on this
	 * screen appends it as the id query parameter.
	 */
	private int positionId;

	/**
	 * One NetControl is created in onCreate and passed to every getJSON call on this screen.
	 */
	private NetControl netControl;
	private JSONObject jsonObject;
	private RelativeLayout rl_status;

	/**
	 * The extra key "positionId" must match the key onCreate reads, or the screen falls back to id
	 * 0.
	 */
	public static void actionStart(BaseActivity context, int positionId) {
		Intent intent = new Intent(context, PositionDetailActivity.class);
		intent.putExtra("positionId", positionId);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_detail);
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText("职位详情").showOneBack(true);
		netControl = new NetControl(self);
		positionId =getIntent().getIntExtra("positionId", 0);
		// When Tools.isNull rejects the id, no request is sent. The layout then stays unfilled,
		// and no click listeners are attached.
		if (!Tools.isNull(positionId)) {
			getPositionDetail();
		}else {
			Tools.showToast(self, "职位编码有误!");
		}
		//友盟sso授权
		YimiSocialShareManager.getInstance().configPlatForm(this);
	}

	/**
	 * Builds the detail URL with the id as a query parameter; for id 42 the query part is
	 * "?id=42". Only the "data" member of the response reaches initView.
	 */
	private void getPositionDetail() {
		String url = YimiUrl.toAbsolute("/v1/api/mobile/corp/job/detail")+"?id="+positionId;
		getJSON(url, new Network.NetworkJsonCallback() {
			
			@Override
			public void jsonLoaded(JSONObject json, int status) {
				// On any status other than 200 nothing is bound, so the action buttons keep no
				// listeners and the screen shows the bare layout.
				if (status == 200) {
					initView(Tools.getJJson(json, "data"));
				}
			}
		},netControl);
	}

	/**
	 * View lookups and listener setup happen here rather than in onCreate, so none of the buttons
	 * react until a detail response with status 200 has arrived.
	 */
	private void initView(final JSONObject json) {
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		tv_registration = (TextView) findViewById(R.id.tv_registration);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_positionName = (TextView) findViewById(R.id.tv_positionName);
		positionStatus = (TextView) findViewById(R.id.positionStatus);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_payMethod = (TextView) findViewById(R.id.tv_payMethod);
		tv_settleMethod = (TextView) findViewById(R.id.tv_settleMethod);
		tv_empNum = (TextView) findViewById(R.id.tv_empNum);
		tv_work_address = (TextView) findViewById(R.id.tv_work_address);
		tv_empLimit = (TextView) findViewById(R.id.tv_empLimit);
		tv_works_description = (TextView) findViewById(R.id.tv_works_description);
		tv_effective_time = (TextView) findViewById(R.id.tv_effective_time);
		tlJobTime = (YimiTableLayout) findViewById(R.id.tl_job_time);
		/** 底部的布局 */
		ll_refuse_position = (LinearLayout) findViewById(R.id.ll_refuse_position);
		ll_wait_position = (LinearLayout) findViewById(R.id.ll_wait_position);
		ll_bt_position= (LinearLayout) findViewById(R.id.ll_bt_position);
		
		tv_refuse_toEdit = (TextView) findViewById(R.id.tv_refuse_toEdit);
		tv_republish = (TextView) findViewById(R.id.tv_republish);
		tv_wait_toEdit = (TextView) findViewById(R.id.tv_wait_toEdit);
		tv_wait_stopWork = (TextView) findViewById(R.id.tv_wait_stopWork);

		tv_republish.setOnClickListener(this);
		tv_wait_stopWork.setOnClickListener(this);
		// 设置点击事件
		position_share = (TextView) findViewById(R.id.position_share);
		position_refresh = (TextView) findViewById(R.id.position_refresh);
		position_stop = (TextView) findViewById(R.id.position_stop);

		position_share.setOnClickListener(this);
		position_refresh.setOnClickListener(this);
		position_stop.setOnClickListener(this);
		//设置修改事件
		setEditPositionClick(tv_wait_toEdit,tv_refuse_toEdit,json);
		tlJobTime.initView(Tools.getJStr(json, "jobTime"), false);

		tv_registration.setText("报名" + Tools.getJNum(json, "regiNum") + "人");
		tv_sign.setText("签约" + Tools.getJNum(json, "confirmNum") + "人");
		tv_positionName.setText(Tools.getJStr(json, "name"));
		// Tapping the registration count or the signed count opens SignUpActivity with this job's
		// id and name, on different pages.
		registrationClick(tv_registration, Tools.getJNum(json, "id"),
				Tools.getJStr(json, "name"));
		signUpClick(tv_sign, Tools.getJNum(json, "id"),
				Tools.getJStr(json, "name"));
		// isCheck 1 shows the waiting bar, 2 the main action bar plus the status row, and 3 the
		// refused bar; 4 and 5 hide all three bars. A value outside 1 to 5 skips the block, so the
		// status text and bars keep their layout defaults.
		int status = Tools.getJNum(json, "isCheck");
		if (status<=5 && status>=1) {
			positionStatus.setText(ArrayConstant.positionStatus[status]);
			if (status==1) {
				ll_wait_position.setVisibility(View.VISIBLE);
				ll_bt_position.setVisibility(View.GONE);
				ll_refuse_position.setVisibility(View.GONE);
				positionStatus.setTextColor(getResources().getColor(R.color.btn_color));
			}else if (status==2) {
				ll_wait_position.setVisibility(View.GONE);
				ll_bt_position.setVisibility(View.VISIBLE);
				ll_refuse_position.setVisibility(View.GONE);
				// Only status 2 changes rl_status. The other branches leave it as the layout
				// declares it.
				rl_status.setVisibility(View.VISIBLE);
				positionStatus.setTextColor(getResources().getColor(R.color.titleColor));
			}else if (status == 3) {
				ll_wait_position.setVisibility(View.GONE);
				ll_bt_position.setVisibility(View.GONE);
				ll_refuse_position.setVisibility(View.VISIBLE);
				positionStatus.setTextColor(getResources().getColor(R.color.red));
			}else {
				ll_wait_position.setVisibility(View.GONE);
				ll_bt_position.setVisibility(View.GONE);
				ll_refuse_position.setVisibility(View.GONE);
				positionStatus.setTextColor(getResources().getColor(R.color.gray_79));
			}
		}
		
		tv_salary.setText(Tools.getJStr(json, "pay"));
		// The pay unit id is used twice: here for the dictionary name lookup, and below as the
		// index into ArrayConstant.payUnit for the share content.
		int payId = Tools.getInt(json, "payUnit");
		String payValue = PayUnitDBManager
				.getPayUnitName(payId);
		tv_payMethod.setText(payValue);
		int settleMethodId=Tools.getInt(json, "jobsettletypeId");
		tv_settleMethod.setText(SettleTypeDBManager.getSettleType(settleMethodId));
		tv_empNum.setText(Tools.getInt(json, "count") + "");
		tv_work_address.setText(Tools.getJStr(json, "address"));
		tv_works_description.setText(Tools.getJStr(json, "workContent"));
		int startTime = Tools.getJNum(json, "startTime");
		int endTime = Tools.getJNum(json, "endTime");
		// Both timestamps are converted by TransformUtils.getStrTime with format 1. If either
		// fails Tools.isNull, the effective time text is left unset.
		if (!Tools.isNull(startTime) && !Tools.isNull(endTime)) {
			tv_effective_time.setText(TransformUtils.getStrTime(startTime+"", 1)
					+ "　至　" + TransformUtils.getStrTime(endTime+"", 1));
		}

		// Builds the requirement summary as "label value/" segments, each added only when its
		// value is in range. Example: sex 1, grade 2, minAge 18, maxAge 25 and height 0 give "性别"
		// + sex[1] + "/学历" + grade name + "/年龄18至25/身高不限".
		StringBuffer stringBuffer = new StringBuffer();
		int sex = Tools.getInt(json, "sex");
		if (sex>=0 && sex <=2) {
			stringBuffer.append("性别");
			stringBuffer.append(ArrayConstant.sex[sex]);
			stringBuffer.append("/");
		}
		int grade = Tools.getInt(json, "grade");
		// Grade 0 is inside this range, so it still appends whatever name StuGradeDBManager
		// returns for 0.
		if (grade>=0 && grade <=5) {
			stringBuffer.append("学历");
			stringBuffer.append(StuGradeDBManager.getGradeName(grade));
			stringBuffer.append("/");
		}
		int minAge = Tools.getInt(json, "minAge");
		int maxAge = Tools.getInt(json, "maxAge");
		// Both ages at 0 give "不限". Only maxAge set gives, for 30, "30以下". Only minAge set gives
		// "18以上". Both set give "18至25". A negative value in either drops the age segment.
		if (minAge >= 0 && maxAge >= 0) {
			stringBuffer.append("年龄");
			if (minAge == 0 && maxAge != 0) {
				stringBuffer.append(maxAge);
				stringBuffer.append("以下");
			}else if (minAge != 0 && maxAge == 0) {
				stringBuffer.append(minAge);
				stringBuffer.append("以上");
			}else if (minAge != 0 && maxAge != 0) {
				stringBuffer.append(minAge);
				stringBuffer.append("至");
				stringBuffer.append(maxAge);
			}else {
				stringBuffer.append("不限");
			}
			stringBuffer.append("/");
		}
		int height = Tools.getInt(json, "height");
		// Height is the last segment and adds no trailing slash. 0 shows "不限", a positive value
		// such as 170 shows "170cm", and a negative value omits the segment.
		if (height >=0 ) {
			stringBuffer.append("身高");
			if (height > 0 ) {
				stringBuffer.append(String.valueOf(height));
				stringBuffer.append("cm");
			}else {
				stringBuffer.append("不限");
			}
		}

		tv_empLimit.setText(stringBuffer);
		
		//分享内容
		YimiSocialShareManager.getInstance().setShareContent(getApplicationContext(),
				Tools.getJNum(json, "id"),
				Tools.getJStr(json, "name"),
				Tools.getJNum(json, "pay"),
				ArrayConstant.payUnit[payId],
				YimiSocialShareManager.ShareType.ShareExpressJob);
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the activity result to the share SDK's SSO handler for this request code. A null
		// handler means the result did not come from a share login.
		UMSsoHandler ssoHandler = YimiSocialShareManager.controller.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The job id and name are taken from the response rather than from positionId, and are
	 * captured when the listener is set.
	 */
	private void registrationClick(TextView registrationView,
			final int jobId, final String jobName) {
		registrationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the sign-up list on its first tab.
				SignUpActivity.actionStart(self, SignUpActivity.SIGN_TYPEID, jobId, jobName);
			}
		});
	}

	private void signUpClick(TextView signView, final int jobId,
			final String jobName) {
		signView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the sign-up list on its third tab.
				SignUpActivity.actionStart(self, SignUpActivity.SIGNED_TYPEID, jobId, jobName);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The waiting bar's stop button and the main bar's stop button both go to stopWork. The
		// two edit buttons have their own listeners and never reach this switch.
		switch (v.getId()) {
		case R.id.tv_republish: 
			rePublish();
			break;
		case R.id.tv_wait_stopWork:
		case R.id.position_stop:
			stopWork();
			break;
		case R.id.position_share:
			YimiSocialShareManager.openShare(this);
			// Records an analytics event each time the share panel is opened from this screen.
			MobclickAgent.onEvent(self, "jobdetail_share");
			break;
		case R.id.position_refresh:
			refresh();
			break;
		default:
			break;
		}

	}

	// 重新发布
	private void rePublish() {
		// The republish request is only sent after the user presses the dialog's positive button.
		// An empty positive label is passed.
		final ConfirmDialog confirm = new ConfirmDialog(self, "确认重新发布吗?");
		confirm.setPositive("", new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String url =YimiUrl.toAbsolute("/v1/api/mobile/corp/job/again")+"?id="+positionId;
				getJSON(url, new Network.NetworkJsonCallback() {
					
					@Override
					public void jsonLoaded(JSONObject json, int status) {
						if (status == 200) {
							Tools.showToast(self, "发布成功");
							// On success, opens MainActivity with argument 1 and closes this
							// screen. On failure the screen stays open after the toast.
							MainActivity.actionStart(self,1);
							finish();
						}else {
							Tools.showToast(self, "发布失败");
						}
					}
				},netControl);

			}
		});
		confirm.show();
	}

	/**
	 * Both buttons run editWork with the same captured JSON, so the waiting and refused states
	 * edit identically.
	 */
	private void setEditPositionClick(TextView waitToEditView,TextView refuseToEditView,final JSONObject json) {
		waitToEditView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editWork(json);
			}
		});
		refuseToEditView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editWork(json);
			}
		});
	}
	

	//跳转到发布页面进行修改
	private void editWork(JSONObject jsonObject){
		// A null object shows an error toast and leaves this screen open.
		if (jsonObject ==null ) {
			Tools.showToast(self, "数据有误");
		}else {
			PublishPosition publishPosition=new PublishPosition();
			publishPosition.setName(Tools.getJStr(jsonObject, "name"));
			// Dictionary ids are turned into display names through the DB managers. A sex value
			// outside 0 to 2 leaves the sex field unset.
			int sex=Tools.getJNum(jsonObject, "sex");
			if (sex>=0 && sex<=2) {
				publishPosition.setSex(ArrayConstant.sex[sex]);
			}
			publishPosition.setWorkContent(Tools.getJStr(jsonObject, "workContent"));
			int payUnit=Tools.getJNum(jsonObject, "payUnit");
			String payValue = PayUnitDBManager
					.getPayUnitName(payUnit);
			publishPosition.setPayUnit(payValue);
			int jobsettletypeId=Tools.getJNum(jsonObject, "jobsettletypeId");
			publishPosition.setJobsettletypeId(SettleTypeDBManager.getSettleType(jobsettletypeId));
			publishPosition.setCount(Tools.getJNum(jsonObject, "count")+"");
			publishPosition.setTel(Tools.getJStr(jsonObject, "tel"));
			publishPosition.setStreet(Tools.getJStr(jsonObject, "street"));
			int minAge=Tools.getJNum(jsonObject, "minAge");
			// For minAge, maxAge, height and grade, the value 0 becomes "不限" in the form instead
			// of a number.
			if (minAge==0) {
				publishPosition.setMinAge("不限");
			} else {
				publishPosition.setMinAge(minAge + "");
			}
			int maxAge=Tools.getJNum(jsonObject, "maxAge");
			if (maxAge==0) {
				publishPosition.setMaxAge("不限");
			} else {
				publishPosition.setMaxAge(maxAge + "");
			}
			int jobtypeId=Tools.getJNum(jsonObject, "jobtypeId");
			publishPosition.setJobtypeId(JobTypeDBManager.getJobType(jobtypeId));
			publishPosition.setStartTime(TransformUtils.getStrTime(Tools.getJNum(jsonObject, "startTime") + "", 1));
			publishPosition.setEndTime(TransformUtils.getStrTime(Tools.getJNum(jsonObject, "endTime")+"", 1));
			
			publishPosition.setContact(Tools.getJStr(jsonObject, "contact"));
			int height=Tools.getJNum(jsonObject, "height");
			if (height==0) {
				publishPosition.setHeight("不限");
			} else {
				// A nonzero height is stored as text; 170 becomes "170cm以上".
				publishPosition.setHeight(height + "cm以上");
			}
			publishPosition.setPay(Tools.getJStr(jsonObject, "pay"));
			int grade=Tools.getJNum(jsonObject, "grade");
			if (grade==0) {
				publishPosition.setGrade("不限");
			} else {
				publishPosition.setGrade(StuGradeDBManager.getGradeName(grade));
			}
			publishPosition.setJobTime(Tools.getJStr(jsonObject, "jobTime"));
			// The city and area names are joined without a separator into the address, while both
			// ids are kept as strings for the form.
			int cityId = Tools.getJNum(jsonObject, "cityId");
			int areaId = Tools.getJNum(jsonObject, "areaId");
			String city = CityAreaDBManager.getInstance(self).getCityName(cityId);
			String area = CityAreaDBManager.getInstance(self).getCityName(areaId);
			publishPosition.setCityId(String.valueOf(cityId));
			publishPosition.setAreaId(String.valueOf(areaId));
			publishPosition.setAddress(city + area );
			publishPosition.setId(Tools.getJNum(jsonObject, "id") + "");
			// The publish screen is opened for editing and this screen is closed, so returning
			// from the publish screen does not show the old details.
			PublishActivity.actionStart(self, publishPosition, PublishActivity.EDIT_TYPE);
			finish();
		}
		
	}
	/**
	 * 刷新
	 */
	public void refresh() {
		// Asks for confirmation, then calls the refresh endpoint for positionId. On 200 it closes
		// this screen without reloading the details.
		final ConfirmDialog confirm = new ConfirmDialog(self, "确认刷新吗?");
		confirm.setPositive("", new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String url =YimiUrl.toAbsolute("/v1/api/mobile/corp/job/refresh")+"?id="+positionId;
				getJSON(url, new Network.NetworkJsonCallback() {
					
					@Override
					public void jsonLoaded(JSONObject json, int status) {
						// Logs the whole response before checking the status.
						Tools.showLog("职位刷新json::::", json.toString());
						if (status == 200) {
							Tools.showToast(self, "刷新成功");
							finish();
						}else {
							Tools.showToast(self, "刷新失败");
						}
					}
				},netControl);

			}
		});
		confirm.show();
		
	}

	/**
	 * 暂停招工
	 */
	public void stopWork() {
		// Shared by both stop buttons. It follows the same confirm-then-GET pattern, using the
		// stop endpoint, and closes the screen on 200.
		final ConfirmDialog confirm = new ConfirmDialog(self, "确认停招吗?");
		confirm.setPositive("", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url =YimiUrl.toAbsolute("/v1/api/mobile/corp/job/stop")+"?id="+positionId;
				getJSON(url, new Network.NetworkJsonCallback() {
					
					@Override
					public void jsonLoaded(JSONObject json, int status) {
						Tools.showLog("职位停招json::::", json.toString());
						if (status == 200) {
							Tools.showToast(self, "停招成功");
							finish();
						}else {
							Tools.showToast(self, "停招失败");
						}

					}
				},netControl);
			}
		});
		confirm.show();
	}

}
