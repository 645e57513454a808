/*
 * Lets the user build a list of work periods for an order and submit them to the server. Each
 * period is a row that is built in code and appended to ll_workPeriod. A row holds a start-time
 * picker, a numeric duration field and a time-unit picker. The row's three input views are also
 * added to three parallel lists at matching indexes, and count tracks how many rows exist, from 1
 * to 8. The title-bar confirm action reads every row in list order and checks that no field is
 * empty. It then posts the rows as one array string under the order id and returns RESULT_OK once
 * the server answers 200.
 */
package com.example.yimicompany.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.entity.WorkPeriodEntity;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.utils.ArrayConstant;
import com.example.yimicompany.utils.PxUtil;
import com.example.yimicompany.utils.ScreenUtils;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.utils.TransformUtils;
import com.example.yimicompany.view.SelectTimeDialog;
import com.example.yimicompany.view.WheelviewSelectOneDialog;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class WorkPeriodActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_period_submit;
	private LinearLayout ll_workPeriod;
	/**
	 * Order the submitted periods are attached to; sent as regiId.
	 */
	private int orderId;

	/**
	 * timeList, timeUnitList and periodList are parallel: index i in each belongs to the same row,
	 * because rows are added to and removed from all three together.
	 */
	private ArrayList<TextView> timeList = new ArrayList<TextView>();
	private ArrayList<TextView> timeUnitList = new ArrayList<TextView>();
	private ArrayList<EditText> periodList = new ArrayList<EditText>();
	private SelectTimeDialog wsd;
	/**
	 * Number of rows currently shown; kept between 1 (delete refuses below it) and 8 (add refuses
	 * above it).
	 */
	private int count;
	private WorkPeriodEntity periodEntity;
    /**
     * Opens the screen without waiting for a result; no periodEntity extra is passed, so the
     * entity read in initView is null.
     */
    public static void actionStart(BaseActivity self,int id){
		Intent intent=new Intent(self, WorkPeriodActivity.class);
		intent.putExtra("orderId", id);
		self.startActivity(intent);
	}
    
    /**
     * The entity and the orderId the rows are inserted under are passed here.
     */
    public static void startActivityForResult(BaseActivity context,WorkPeriodEntity entity,int id,int requestCode){
       // The caller receives RESULT_OK under requestCode only after a successful submit.
       Intent intent=new Intent(context,WorkPeriodActivity.class);
       intent.putExtra("orderId", id);
       intent.putExtra("periodEntity", entity);
       context.startActivityForResult(intent, requestCode);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_work_period);
		// A missing extra yields the default 0, so orderId is 0 unless the caller supplied an id.
		if (!Tools.isNull(getIntent().getIntExtra("orderId", 0))) {
			orderId = getIntent().getIntExtra("orderId", 0);
		}
		initView();
	}

	/**
	 * Wires the add button and the title-bar confirm listener, then adds the first row so the
	 * screen never starts empty.
	 */
	private void initView() {
		tv_period_submit = (TextView) findViewById(R.id.tv_period_submit);
		ll_workPeriod = (LinearLayout) findViewById(R.id.ll_workPeriod);
		tv_period_submit.setOnClickListener(this);
		periodEntity=(WorkPeriodEntity) getIntent().getSerializableExtra("periodEntity");
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText("工作时段")
				.showOneBack(true).setOneRight("确定")
				.setOneRightListener(rightClickListener);
		addOneView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_period_submit:
			// The in-layout button adds rows; at 8 rows it only shows a toast.
			if (count==8) {
				Tools.showToast(self, "最多只能设置8个时间段哦！");
			}else {
				addOneView();
			}			
			break;
		default:
			break;
		}
	}

	/**
	 * Adds an empty row, with the time left as a hint and the unit defaulting to the "小时" text.
	 */
	private void addOneView() {
		addOneView(null,null);
	}

	/**
	 * Builds one row sized in fifteenths of the usable width: screen width minus 20dp, divided by
	 * 15. For example, on a 1080px screen at density 3 that is (1080 - 60) / 15 = 68px per unit,
	 * so the time view gets 408px, the spacer 68px, the duration block at least 408px, and the
	 * delete icon at most 136px. Non-empty workTime and workTimesUnit pre-fill the row.
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void addOneView(String workTime,String workTimesUnit) {
		count++;
		// 获取屏幕密度
		final float scale = PxUtil.getScreenDensity(self);
		// 设置四个控件的大小
		// 将屏幕15等分，每个控件分别占用处理
		int width = (int) ((ScreenUtils.getScreenWidth(self) - 20 * scale) / 15);

		// 第一行的容器
		final LinearLayout ll_firstline = new LinearLayout(self);
		ll_firstline.setOrientation(LinearLayout.HORIZONTAL);
		ll_firstline.setPaddingRelative((int) (5 * scale), (int) (5 * scale),
				(int) (5 * scale), (int) (5 * scale));
		ll_firstline.setGravity(Gravity.CENTER);

		// 第一个时间动态设置属性
		final TextView timeView = new TextView(self);
		timeView.setWidth(width * 6);
		timeView.setHeight((int) (40 * scale));
		timeView.setHint("请选择工作时间");
		timeView.setTextSize(6 * scale);
		timeView.setHintTextColor(getResources().getColor(R.color.gray_line));
		timeView.setGravity(Gravity.CENTER);
		timeView.setTextColor(getResources().getColor(R.color.gray_66));
		timeView.setBackgroundResource(R.drawable.etborder_suggest);
		// Without a preset the view shows only the hint, so its text stays empty and submit
		// rejects it until a time is picked.
		if (!Tools.isNull(workTime)) {
         timeView.setText(workTime);
		}
		// 时间与时长之间的间隔
		final TextView tv_bridge = new TextView(self);
		tv_bridge.setWidth(width * 1);
		tv_bridge.setHeight((int) (20 * scale));
		// 时长输入框与时间单位的外层容器
		LinearLayout ll_period = new LinearLayout(self);
		ll_period.setOrientation(LinearLayout.HORIZONTAL);
		ll_period.setMinimumWidth(width * 6);
		ll_period.setMinimumHeight((int) (40 * scale));
		ll_period.setGravity(Gravity.CENTER);
		ll_period.setBackgroundResource(R.drawable.etborder_suggest);

		final EditText et_peroid = new EditText(self);
		et_peroid.setWidth(width * 4);
		et_peroid.setHeight((int) (35 * scale));
		et_peroid.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_peroid.setPaddingRelative((int) (1 * scale), (int) (1 * scale),
				(int) (1 * scale), (int) (1 * scale));
		et_peroid.setHint("请输入时长");
		et_peroid.setTextSize(6 * scale);
		et_peroid.setBackgroundResource(R.color.white);
		et_peroid.setHintTextColor(getResources().getColor(R.color.gray_line));
		et_peroid.setGravity(Gravity.CENTER);
		et_peroid.setTextColor(getResources().getColor(R.color.gray_66));

		// 时间单位文本及其下拉图标

		final TextView textView = new TextView(self);
		textView.setWidth(width * 1);
		textView.setHeight((int) (40 * scale));
		textView.setText("小时");
		textView.setTextSize(6 * scale);
		textView.setHintTextColor(getResources().getColor(R.color.gray_line));
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getResources().getColor(R.color.gray_66));

		ImageView iv_nav = new ImageView(self);
		LinearLayout.LayoutParams param_nav = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param_nav.setMargins(0, 0, (int) (5 * scale), 0);
		iv_nav.setLayoutParams(param_nav);
		iv_nav.setPaddingRelative((int) (5 * scale), (int) (5 * scale),
				(int) (5 * scale), (int) (5 * scale));

		iv_nav.setMaxHeight(width * 1);
		iv_nav.setMaxWidth((int) (width * 1.5));
		iv_nav.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_nav.setBackgroundResource(R.drawable.job_payunit);
        if (!Tools.isNull(workTimesUnit)) {
        	textView.setText(workTimesUnit);
		}
		ImageView iv_delete = new ImageView(self);
		LinearLayout.LayoutParams param_delete = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		param_delete.setMargins((int) (10 * scale), 0, 0, 0);
		iv_delete.setLayoutParams(param_delete);
		iv_delete.setPaddingRelative((int) (5 * scale), (int) (5 * scale),
				(int) (5 * scale), (int) (5 * scale));
		iv_delete.setMaxHeight(width * 2);
		iv_delete.setMaxWidth(width * 2);
		iv_delete.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_delete.setBackgroundResource(R.drawable.cancel);

		// 第一个时间段的选择器选择时间的点击事件设置
		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener captures its own row's views, so a pick only changes that row.
				showTimeDialog(timeView);
			}
		});

		// 设定时间单位文本的下拉菜单，并设定点击事件
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(textView);
			}
		});
		iv_nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(textView);
			}
		});
		// 第三个的外层
		ll_period.addView(et_peroid);
		ll_period.addView(textView);
		ll_period.addView(iv_nav);
		// 第一行的四个
		ll_firstline.addView(timeView);
		ll_firstline.addView(tv_bridge);
		ll_firstline.addView(ll_period);
		ll_firstline.addView(iv_delete);
		// 第一行的容器加入显示的主容器
		ll_workPeriod.addView(ll_firstline);

		// Registering here keeps all three lists in the order rows appear on screen, which is the
		// order they are submitted in.
		timeList.add(timeView);
		periodList.add(et_peroid);
		timeUnitList.add(textView);

		// 外层布局里面的删除点击事件
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the row from the layout and from all three lists by identity, so the
				// remaining indexes still line up.
				if (count == 1) {
					Tools.showToast(self, "至少保留一个时间段哦！");
				} else {
					timeList.remove(timeView);
					periodList.remove(et_peroid);
					timeUnitList.remove(textView);
					ll_workPeriod.removeView(ll_firstline);
					count--;
				}
			}
		});

	}

	/**
	 * The chosen time string is written straight into the row's time view; submit later converts
	 * it with TransformUtils.getAllLongTime.
	 */
	protected void showTimeDialog(final TextView timeView) {
		SelectTimeDialog timeDialog = new SelectTimeDialog(self, 1,
				new SelectTimeDialog.GetTimeLister() {
					@Override
					public void getTime(String time) {
						timeView.setText(time);
					}
				},"请选择时间");
		timeDialog.show();

	}

	/**
	 * Offers the ArrayConstant.timeUnit choices and writes the picked label into the row's unit
	 * view; submit maps that label back to its array index.
	 */
	public void showDialog(final TextView textView) {
		WheelviewSelectOneDialog wsd = new WheelviewSelectOneDialog(self,
				new WheelviewSelectOneDialog.SingleExampleListener() {
					@Override
					public void getPeriod(String example) {
						textView.setText(example);
					}
				}, ArrayConstant.timeUnit,"请选择时间单位","小时");
		wsd.show();
	}

	/**
	 * Confirm action in the title bar: validates every row, then serialises and posts them in one
	 * request.
	 */
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With the minimum of one row kept by delete, this only guards the case where the
			// lists are empty.
			if (timeList.size() == 0) {
				Tools.showToast(self, "至少添加一个时段！");
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("[");
				// The loop builds the payload and validates in the same pass.
				for (int i = 0; i < timeList.size(); i++) {
					TextView workTimeText = timeList.get(i);
					String workStartTime = workTimeText.getText().toString()
							.trim();
					EditText workTimeEdit = periodList.get(i);
					String workTimes = workTimeEdit.getText().toString().trim();
					TextView workUnitEdit = timeUnitList.get(i);
					String workTimesUnit = workUnitEdit.getText().toString()
							.trim();
					// Any empty field in any row returns from the whole handler, so a single
					// incomplete row means no request is sent at all.
					if (Tools.isNull(self, workStartTime, "工作时间")) {
						return;
					}
					if (Tools.isNull(self, workTimes, "工作时长")) {
						return;
					}
					if (Tools.isNull(self, workTimesUnit, "时间单位")) {
						return;
					}
					sb.append("{");
					sb.append("'workStartTime'");
					sb.append(":");
					// Each object is written as
					// {'workStartTime':T,'workTimes':N,'workTimesUnit':U}, with single-quoted
					// keys. T is the converted start time, N is the raw duration digits and U is
					// the unit's index.
					sb.append(TransformUtils.getAllLongTime(workStartTime, 2));
					sb.append(",");
					sb.append("'workTimes'");
					sb.append(":");
					sb.append(workTimes);
					sb.append(",");
					sb.append("'workTimesUnit'");
					sb.append(":");
					sb.append(ArrayConstant.getArrayIndex(
							ArrayConstant.timeUnit, workTimesUnit));
					sb.append("}");
					// A comma is added only between objects. Two rows give [{...},{...}], and one
					// row gives [{...}].
					if (i < (timeList.size() - 1)) {
						sb.append(",");
					}

				}
				sb.append("]");
				AjaxParams params=new AjaxParams();
				// The whole array goes in as one string parameter rather than as separate fields.
				params.put("objlist", sb.toString());
				// regiId is the orderId from the intent. It is 0 only when the screen was opened
				// without an "orderId" extra.
				params.put("regiId", orderId+"");
				String urlString=YimiUrl.toAbsolute("/v1/api/mobile/corp/job/regi/order/insert");
				 postJSON(urlString,new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject obj, int statusCode) {
					// Only status 200 counts as success; it reports RESULT_OK and closes the
					// screen.
					if (statusCode==200) {
						Tools.showToast(self, "操作成功!");
						setResult(RESULT_OK);
						finish();
					}else {
						// On any other status the screen stays open with its rows intact, so the
						// user can submit again.
						Tools.showToast(self, "操作失败!");	
					}
					}
				}, netControl, params);
			}

		}
	};
}
