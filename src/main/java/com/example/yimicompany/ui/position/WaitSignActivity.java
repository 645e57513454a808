/*
 * Lists pending sign-ups page by page in a pull-to-refresh list and lets the company accept or
 * refuse each one. Pulling down, either retry button, a successful refusal and every onResume call
 * reset, which reloads page 1 and replaces the list; pulling up fetches the next page and appends
 * it. refresh and currentPageNum are the shared paging state: each request snapshots refresh, and
 * currentPageNum moves only when an answer comes back with status 200. The loading, list,
 * no-result and network-failure views are shown one at a time by the four show methods.
 */
package com.example.yimicompany.ui.position;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.ui.order.WorkPeriodActivity;
import com.example.yimicompany.ui.stu.StudentInfoDetailActivity;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待签约：所有职位中等待商家确认的报名
 */
public class WaitSignActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Raw JSON rows in display order; the adapter reads this list directly, so every change is
	 * followed by notifyDataSetChanged.
	 */
	private List<JSONObject> mListItems = new ArrayList<JSONObject>();
	/**
	 * Page number of the last successful answer; pages start at 1.
	 */
	private int currentPageNum = 1;
	/**
	 * True while the next answer should replace the list, and false for a pull-up that appends.
	 */
	private boolean refresh = true;
	private WaitSignAdapter adapter;
	private Button loadBtn, loadAgainBtn;
	private RelativeLayout loadingView, loadingNetworkFailure, loading_no_result;
	private PullToRefreshListView signListView;

	public static void actionStart(BaseActivity context) {
		Intent intent = new Intent(context, WaitSignActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_to_work);
		initView();
		// The loading view stays until the first answer; the first request itself comes from
		// onResume, which runs after onCreate.
		showLoadingView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从排班页返回时重新加载，已处理的报名不再显示
		reset();
	}

	public void reset() {
		// refresh is set before the request starts, so that request snapshots it as a replacing
		// load.
		refresh = true;
		// Page 1 is recorded at once, so a pull-up made during this load asks for page 2.
		currentPageNum = 1;
		getNetData(currentPageNum);
	}

	private void initView() {
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText("待签约").showOneBack(true);
		netControl = new NetControl(self, false);

		loadingView = (RelativeLayout) findViewById(R.id.loading);
		loadingNetworkFailure = (RelativeLayout) findViewById(R.id.loading_network_failture);
		loading_no_result = (RelativeLayout) findViewById(R.id.loading_no_result);
		loadBtn = (Button) findViewById(R.id.loadBtn);
		loadAgainBtn = (Button) findViewById(R.id.loadAgainBtn);
		loadAgainBtn.setOnClickListener(this);
		loadBtn.setOnClickListener(this);

		signListView = (PullToRefreshListView) findViewById(R.id.lv_order_list);
		// BOTH allows pulling down to reload and pulling up to load the next page.
		signListView.setMode(PullToRefreshBase.Mode.BOTH);
		signListView.setOnRefreshListener(new MyRefreshListener());
		adapter = new WaitSignAdapter();
		signListView.setAdapter(adapter);
	}

	private void getNetData(int pageNum) {
		// Each answer is read in the mode of its own request, whatever a later pull sets.
		final boolean refresh = this.refresh;
		// When offline, the failure view replaces whatever list was showing and no request is
		// sent.
		if (!VerificationUtils.isNetworkConnected(self)) {
			showNetworkFailure();
			setRefreshListViewComplete();
			return;
		}
		String url = YimiUrl.urlAddPageNum(YimiUrl.wait_sign, pageNum);
		getJSON(url, new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int code) {
				// Example: after pages 1 and 2 have loaded, currentPageNum is 2 and a pull-up asks
				// for page 3. An empty page 3 shows the no-more-data toast, keeps the rows, and
				// still sets currentPageNum to 3, so the next pull-up asks for page 4.
				if (code == 200) {
					// 页码在该页返回后才前进，上拉失败时下次仍请求同一页
					currentPageNum = pageNum;
					showListView();
					if (refresh) {
						// Cleared only after the new page has arrived, so a failed reload keeps
						// the old rows on screen.
						mListItems.clear();
					}
					JSONArray jsonArray = Tools.getJJsonArr(Tools.getJJson(jsonObject, "data"), "list");
					// An empty first page shows the no-result view; an empty later page only shows
					// a toast.
					if (jsonArray.length() == 0) {
						if (refresh) {
							showNoResult();
						} else {
							Tools.showToast(self, "没有更多数据!");
						}
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							mListItems.add(Tools.getJJson(jsonArray, i));
						}
					}
					adapter.notifyDataSetChanged();
				} else if (mListItems.isEmpty()) {
					showNetworkFailure();
				}
				// Called on every answer, success or not, so the pull indicator always stops.
				setRefreshListViewComplete();
			}
		}, netControl);
	}

	private void setRefreshListViewComplete() {
		Handler mHandler = new Handler();
		// Posted to the current thread's queue instead of being called directly, so it runs after
		// the current callback returns. This includes the offline path, which is still inside the
		// pull listener.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (signListView != null) {
					signListView.onRefreshComplete();
				}
			}
		});
	}

	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		signListView.setVisibility(View.GONE);
		loading_no_result.setVisibility(View.GONE);
		loadingNetworkFailure.setVisibility(View.GONE);
	}

	public void showListView() {
		signListView.setVisibility(View.VISIBLE);
		signListView.setMode(PullToRefreshBase.Mode.BOTH);
		loadingView.setVisibility(View.GONE);
		loading_no_result.setVisibility(View.GONE);
		loadingNetworkFailure.setVisibility(View.GONE);
	}

	public void showNetworkFailure() {
		loadingNetworkFailure.setVisibility(View.VISIBLE);
		signListView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loading_no_result.setVisibility(View.GONE);
	}

	public void showNoResult() {
		loading_no_result.setVisibility(View.VISIBLE);
		loadingNetworkFailure.setVisibility(View.GONE);
		signListView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadBtn:
		// Both buttons reload from page 1.
		case R.id.loadAgainBtn:
			reset();
			break;
		default:
			break;
		}
	}

	private class MyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			reset();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// refresh must be cleared before getNetData reads it, so the answer is appended; it
			// stays false until the next reset.
			refresh = false;
			// Asks for the page after the last one that loaded: with currentPageNum at 2, this
			// requests page 3.
			getNetData(currentPageNum + 1);
		}
	}

	/**
	 * 拒绝：确认后调用拒绝接口，成功后重新加载
	 */
	private void refuseClick(Button btn_sign_cancel, final int id) {
		// A fresh listener is bound each time a row is drawn, so a recycled button refuses the row
		// it now shows and not an earlier one.
		btn_sign_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog confirm = new ConfirmDialog(self, "确认拒绝邀约?");
				// The refusal request is sent only from the positive button's handler.
				confirm.setPositive("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// id is appended as the only query parameter, for example ?id=42.
						String urlString = YimiUrl.toAbsolute(YimiUrl.refuse_sign) + "?id=" + id;
						getJSON(urlString, new Network.NetworkJsonCallback() {
							@Override
							public void jsonLoaded(JSONObject json, int statusCode) {
								if (statusCode == 200) {
									Tools.showToast(self, "操作成功!");
									// reset reloads from page 1 instead of removing the row
									// locally.
									reset();
								} else {
									// On failure the list is left as it is.
									Tools.showToast(self, "操作失败!");
								}
							}
						}, netControl);
					}
				});
				confirm.show();
			}
		});
	}

	/**
	 * Each row is drawn from its own JSONObject in mListItems, and the holder caches child views
	 * so that recycled rows skip findViewById.
	 */
	public class WaitSignAdapter extends BAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject jsonObject = mListItems.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_wait_sign, null);
				holder = new ViewHolder();
				holder.rl_student_info = (RelativeLayout) convertView.findViewById(R.id.rl_student_info);
				holder.iv_stu_logo = (SimpleDraweeView) convertView.findViewById(R.id.iv_stu_logo);
				holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
				holder.tv_stu_name = (TextView) convertView.findViewById(R.id.tv_stu_name);
				holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_stu_mobile);
				holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
				holder.tv_jobName = (TextView) convertView.findViewById(R.id.tv_jobName);
				holder.tv_work_salary = (TextView) convertView.findViewById(R.id.tv_work_salary);
				holder.tv_work_payUnit = (TextView) convertView.findViewById(R.id.tv_work_payUnit);
				holder.tv_regTime = (TextView) convertView.findViewById(R.id.tv_regTime);
				holder.btn_sign_cancel = (Button) convertView.findViewById(R.id.btn_sign_cancel);
				holder.btn_sign_confirm = (Button) convertView.findViewById(R.id.btn_sign_confirm);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The photo path is relative and gets YimiUrl.CDN_URL in front of it here.
			loadImgesFresco(YimiUrl.CDN_URL + Tools.getJStr(jsonObject, "stuPhotoScale"), holder.iv_stu_logo, true);
			// "1" shows sex_man; any other value, a missing one included, shows sex_woman.
			if ("1".equals(Tools.getJStr(jsonObject, "sex"))) {
				holder.iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_man));
			} else {
				holder.iv_sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_woman));
			}
			holder.tv_stu_name.setText(Tools.getJStr(jsonObject, "stuName"));
			final String mobile = Tools.getJStr(jsonObject, "stuPhone");
			// The dial icon is hidden for an empty or invalid number, but its listener is still
			// bound.
			if (Tools.isNull(mobile) || !VerificationUtils.isPhone(mobile)) {
				holder.iv_phone.setVisibility(View.GONE);
			} else {
				holder.iv_phone.setVisibility(View.VISIBLE);
			}
			holder.tv_mobile.setText(mobile);
			// Listeners are rebound on every call and capture this row's mobile, stuId and id,
			// because convertView may have served another row before.
			holder.iv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
					startActivity(intent);
				}
			});
			final Integer stuId = Tools.getJNum(jsonObject, "stuId");
			holder.rl_student_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the resume only when stuId is present; otherwise a toast appears.
					if (!Tools.isNull(stuId)) {
						StudentInfoDetailActivity.actionStart(self, stuId);
					} else {
						Tools.showToast(self, "此学生没有简历");
					}
				}
			});

			holder.tv_jobName.setText(Tools.getJStr(jsonObject, "jobName"));
			// pay is shown as the number's string form, and payUnit is turned into a name through
			// PayUnitDBManager.
			holder.tv_work_salary.setText(Tools.getJNum(jsonObject, "pay") + "");
			holder.tv_work_payUnit.setText(PayUnitDBManager.getPayUnitName(Tools.getJNum(jsonObject, "payUnit")));
			holder.tv_regTime.setText(TransformUtils.getStrTime(Tools.getJNum(jsonObject, "regiTime") + "", 0));

			// Unboxed once, so the confirm button and refuseClick both receive the same row id.
			final int id = Tools.getJNum(jsonObject, "id");
			holder.btn_sign_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accepting opens WorkPeriodActivity with the row id; coming back triggers
					// onResume, which reloads the list.
					WorkPeriodActivity.actionStart(self, id);
				}
			});
			refuseClick(holder.btn_sign_cancel, id);
			return convertView;
		}

		private class ViewHolder {
			RelativeLayout rl_student_info;         //点击查看学生信息
			SimpleDraweeView iv_stu_logo;           //学生logo
			ImageView iv_sex;                       //性别
			TextView tv_stu_name;                   //学生名字
			TextView tv_mobile;                     //学生手机号
			ImageView iv_phone;                     //电话
			TextView tv_jobName;                    //报名职位
			TextView tv_work_salary;                //工资
			TextView tv_work_payUnit;               //工资单位
			TextView tv_regTime;                    //报名时间
			Button btn_sign_cancel;                 //拒绝
			Button btn_sign_confirm;                //录取
		}
	}
}
