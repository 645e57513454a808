/*
 * Shows one page at a time of job positions for the type passed in the intent, fetched as JSON
 * from the corp job list endpoint and kept in mListItems, which the inner adapter draws. A
 * pull-down, a retry button or onResume calls reset, which asks for page 1 and replaces the rows.
 * A pull-up asks for the next page and appends its rows. Each response picks which one of the
 * loading, list, no-result or failure views is shown, and then releases the pull indicator. The
 * refresh flag and currentPageNum are shared between the request and its callback, so a response
 * is read in the mode of the request that sent it.
 */
package com.example.yimicompany.ui.position;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.example.yimicompany.utils.ArrayConstant;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.utils.TransformUtils;
import com.example.yimicompany.utils.VerificationUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>职位审核</p>
 *
 */
public class AuditActivity extends BaseActivity implements View.OnClickListener{

	/** 未审核 */
	public static final int NO_AUDIT = 1;
	/** 已审核 */
	public static final int YES_AUDIT = 2;

	private AduitAdapter adapter;
	/**
	 * Rows shared with the adapter; a refresh response replaces its contents and a pull-up
	 * response appends to them.
	 */
	private List<JSONObject> mListItems = new ArrayList<JSONObject>();
	private RelativeLayout loadingView, loadingNetworkFailure, loading_no_result;
	private Button loadBtn, loadAgainBtn;

	private PullToRefreshListView  positionListView ;
	/**
	 * Last page that came back with code 200. A pull-up asks for the page after it, and reset sets
	 * it to 1 before requesting.
	 */
	private int currentPageNum = 1;
	/**
	 * Read from the intent with default 0. It indexes ArrayConstant.positionStatus for the title
	 * and is sent as the type parameter of every request.
	 */
	private int titleType ;
	private long START_TIME = 0;   //下拉刷新时记录的时间
	private ListView lvShow = null;
	/**
	 * True when the next response should replace the list. A pull-up sets it to false so the
	 * response appends, and reset sets it back to true.
	 */
	private boolean refresh = true;

	/**
	 * The only shown way to pass titleType; starting the activity without this extra leaves it at
	 * 0.
	 */
	public static void actionStart(BaseActivity context, int titleType) {
		Intent intent = new Intent(context, AuditActivity.class);
		intent.putExtra("titleType", titleType) ;
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audit);
		titleType = getIntent().getIntExtra("titleType", 0) ;
		initView();
		// The loading view stays up until the first response picks the list, empty or failure
		// view. onResume runs right after onCreate and calls reset, so page 1 is also requested
		// there.
		showLoadingView();
		getNetData(1);
	}

	private void initView() {
		netControl = new NetControl(self, false);
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText(ArrayConstant.positionStatus[titleType] ).showOneBack(true);

		loadingView = (RelativeLayout) findViewById(R.id.loading);
		loadingNetworkFailure = (RelativeLayout) findViewById(R.id.loading_network_failture);
		loading_no_result = (RelativeLayout) findViewById(R.id.loading_no_result);
		loadBtn = (Button) findViewById(R.id.loadBtn);
		loadAgainBtn = (Button) findViewById(R.id.loadAgainBtn);
		loadAgainBtn.setOnClickListener(this);
		loadBtn.setOnClickListener(this);

		positionListView = (PullToRefreshListView) findViewById(R.id.lv_position_list) ;
		// BOTH turns on the pull-down, which resets to page 1, and the pull-up, which loads the
		// next page, both handled by MyRefreshListener.
		positionListView.setMode(PullToRefreshBase.Mode.BOTH);
		positionListView.setOnRefreshListener(new MyRefreshListener()) ;
		positionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉头部，位置需减一
				PositionDetailActivity.actionStart(self, Tools.getInt(mListItems.get(position - 1), "id")) ;
			}
		});
		adapter = new AduitAdapter() ;
		positionListView.setAdapter(adapter) ;
	}


	@Override
	public void onResume() {
		super.onResume();
		reset();
	}

	/**
	 * Called on resume, on pull-down and by both retry buttons, so each of them drops back to page
	 * 1 and replaces the rows.
	 */
	public void reset() {
		refresh = true;
		currentPageNum = 1;
		getNetData(currentPageNum);
	}

	private void getNetData(int currentPageNum) {
		// Each answer is read in the mode of its own request, whatever a later pull sets.
		final boolean refresh = this.refresh;
		// With no connection no request is sent. The failure view replaces whatever was shown,
		// even rows already loaded, and the pull indicator is released.
		if (!VerificationUtils.isNetworkConnected(self)) {
			showNetworkFailure();
			setRefreshListViewComplete();
			return;
		}
		// The type is added as one more query parameter. For example, page 2 of type 1 builds the
		// page-2 URL followed by &type=1.
		String url = YimiUrl.urlAddPageNum("/v1/api/mobile/corp/job/list", currentPageNum) + "&type=" + titleType;
		getJSON(url, new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int code) {
				if(code == 200){
					// The page counts as shown only once it has come back, so a failed pull-up asks
					// for the same page again.
					AuditActivity.this.currentPageNum = currentPageNum;
					showListView();
					if (refresh) {
						mListItems.clear();
					}
					// Rows are read from the list array inside the response's data object.
					JSONArray jsonArray = Tools.getJJsonArr(Tools.getJJson(jsonObject, "data"), "list");
					// An empty page means no rows at all on a refresh. On a pull-up it means the
					// end of the list, and the rows already shown stay in place.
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
						adapter.notifyDataSetChanged();
					}
				} else if (mListItems.isEmpty()) {
					// Nothing loaded yet: the failure view and its retry buttons replace the loading
					// view.
					showNetworkFailure();
				}
				// This runs for every response, success or failure, so the pull indicator is
				// released after each answer.
				setRefreshListViewComplete() ;
			}
		}, this.netControl);
	}
	//刷新完成后调用
	private void setRefreshListViewComplete(){
		// A Handler made without a Looper binds to the calling thread. Posting to it defers
		// onRefreshComplete until after the current callback, such as the pull listener that
		// started the load, has returned.
		Handler mHandler = new Handler() ;
		mHandler.post(
				new Runnable() {
					public void run() {
						if (positionListView != null) {
							positionListView.onRefreshComplete() ;
						}
					}
				});
	}

	public void hideViews() {
		loadingView.setVisibility(View.GONE);
		positionListView.setVisibility(View.GONE);
		loading_no_result.setVisibility(View.GONE);
		loadingNetworkFailure.setVisibility(View.GONE);
	}

	/**
	 * Each show method makes its own view visible and hides the other three, so only one of the
	 * loading, list, no-result and failure views appears.
	 */
	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		positionListView.setVisibility(View.GONE);
		loading_no_result.setVisibility(View.GONE);
		loadingNetworkFailure.setVisibility(View.GONE);
	}

	public void showListView() {
		positionListView.setVisibility(View.VISIBLE);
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

	public void showNoResult() {
		loading_no_result.setVisibility(View.VISIBLE);
		loadingNetworkFailure.setVisibility(View.GONE);
		positionListView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadBtn:
		case R.id.loadAgainBtn:
			// Both retry buttons start again from the first page, replacing the list.
			reset();
			break;
		}
	}
	
	private class MyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			START_TIME = System.currentTimeMillis();
			// A pull-down replaces the list with page 1, as a retry or a resume does.
			reset();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page is asked for; the page number advances when it comes back. Page 1
			// loaded means this asks for page 2.
			int nextPageNum = currentPageNum + 1;
			// Set before the request so that its callback, which copies this flag, appends the
			// rows instead of clearing the list.
			refresh = false;
			getNetData(nextPageNum);
		}
	}

	/**
	 * Draws mListItems directly, so any change to the list shows up only after
	 * notifyDataSetChanged.
	 */
	public class AduitAdapter extends BAdapter {
		
		private LayoutInflater inflater = null;
		
		public AduitAdapter() {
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
			// The row's position serves as its id; clicks look up the row through the position,
			// not through this id.
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject jsonObject = mListItems.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_audit, null);
				holder = new ViewHolder();
				holder.tv_positionName = (TextView) convertView.findViewById(R.id.tv_positionName);
				holder.tv_salary = (TextView) convertView.findViewById(R.id.tv_salary);
				holder.tv_empNum = (TextView) convertView.findViewById(R.id.tv_empNum);
				holder.tv_effective_time = (TextView) convertView.findViewById(R.id.tv_effective_time);
				holder.tv_work_address = (TextView) convertView.findViewById(R.id.tv_work_address);
				holder.tv_payMethod = (TextView) convertView.findViewById(R.id.tv_payMethod);
				holder.tv_positionStatus = (TextView) convertView.findViewById(R.id.tv_positionStatus);
				holder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
				// The holder is stored as the view's tag so that a recycled row skips the
				// findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_positionName.setText(Tools.getJStr(jsonObject, "name")) ;
			holder.tv_salary.setText(Tools.getJStr(jsonObject, "pay")) ;
			holder.tv_empNum.setText(Tools.getJStr(jsonObject, "count")) ;
			// Times are read as ints and passed to getStrTime as decimal strings. Format 1 is used
			// for the validity range and format 0 for the publish time.
			int startTime = Tools.getJNum(jsonObject, "startTime");
			int endTime = Tools.getJNum(jsonObject, "endTime");
			// The validity range is written only when both start and end times are present.
			// Otherwise the row's text is cleared.
			if (!Tools.isNull(startTime) && !Tools.isNull(endTime)) {
				holder.tv_effective_time.setText(TransformUtils.getStrTime(String.valueOf(startTime), 1) + "　至　" + TransformUtils.getStrTime(String.valueOf(endTime), 1));
			} else {
				holder.tv_effective_time.setText("");
			}
			// The publish time is formatted without the presence check that the validity range
			// uses.
			int publishTime = Tools.getJNum(jsonObject, "creatTime");
			holder.tv_publish_time.setText(TransformUtils.getStrTime(String.valueOf(publishTime), 0)) ;
			holder.tv_work_address.setText(Tools.getJStr(jsonObject, "address")) ;
			int payId = Tools.getInt(jsonObject, "payUnit"); 
			// The payUnit id is turned into its display name by a lookup in PayUnitDBManager.
			String payValue = PayUnitDBManager.getPayUnitName(payId);
			holder.tv_payMethod.setText(payValue) ;
			int positionStatus = Tools.getJNum(jsonObject, "isCheck") ;
			// Cleared first so that a recycled row does not keep the previous row's label when
			// this status is missing or out of range.
			holder.tv_positionStatus.setText("");
			if (!Tools.isNull(positionStatus)) {
				// Statuses 1 to 5 get their label and colour; statuses 4 and 5 share the grey, as on
				// the detail screen. Any other status leaves the label cleared.
				if ( positionStatus >= 1 && positionStatus <= 5)  {
					if (positionStatus == 1) {
						holder.tv_positionStatus.setTextColor(getResources().getColor(R.color.btn_color));
					} 
					if (positionStatus == 2) {
						holder.tv_positionStatus.setTextColor(getResources().getColor(R.color.titleColor));
					}
					if (positionStatus == 3) {
						holder.tv_positionStatus.setTextColor(getResources().getColor(R.color.red));
					}
					if (positionStatus >= 4) {
						holder.tv_positionStatus.setTextColor(getResources().getColor(R.color.gray_79));
					}
					// Uses the same array that gives the screen its title, indexed by status. For
					// example, status 3 is shown in red with positionStatus[3].
					holder.tv_positionStatus.setText(ArrayConstant.positionStatus[positionStatus]);
				}
			} 
			return convertView;
		}

		/**
		 * Holds one row's text views so that getView can fill a recycled row without looking its
		 * views up again.
		 */
		private class ViewHolder {
			TextView tv_positionName;        //职位名称
			TextView tv_salary ;             //基础工资
			TextView tv_empNum;              //需要招聘人数
			TextView tv_effective_time;      //有效期
			TextView tv_work_address;        //工作地点
			TextView tv_payMethod;           //收费方式
			TextView tv_positionStatus;      //职位状态
			TextView tv_publish_time ;  //发布时间 
		}
	}
}
