/*
 * Shows the company's withdrawal records in a pull-to-refresh list, one server page at a time.
 * getNetData requests a page, and its callback either replaces the rows (refresh true) or appends
 * them (refresh false) and records the server's total in count. The pull listener and the retry
 * buttons set refresh and currentPageNum before calling it, and pull-up stops once the row count
 * equals that total. Four views share the screen (loading, list, no result and network failure),
 * and each show method makes exactly one of them visible. Rows format amounts with
 * WalletActivity.getMoneyDouble.
 */
package com.example.yimicompany.ui.my.wallet;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawListActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout loadingView;
    private RelativeLayout loadingNetworkFailure;
    private RelativeLayout loading_no_result;
    private Button loadBtn;
    private Button loadAgainBtn;

    private MyAdapter adapter;
    /**
     * Holds the rows of every page loaded so far. The adapter reads this list directly, so changes
     * appear after notifyDataSetChanged.
     */
    private List<WithdrawListEntity> mListItems = new ArrayList<WithdrawListEntity>();
    /**
     * The total record count from the last 200 answer. Pull-up compares it with mListItems.size()
     * to decide whether another page exists.
     */
    private int count;
    /**
     * The page last requested. Pull-down and the retry buttons reset it to 1, pull-up raises it,
     * and a failed load-more steps it back.
     */
    private int currentPageNum = 1;

    private long START_TIME = 0;

    private PullToRefreshListView positionListView;

    /**
     * True when the next answer should replace the rows, false when it should be appended to them.
     */
    private boolean refresh = true;

    public static void actionStart(BaseActivity context)
    {
        Intent intent = new Intent(context, WithdrawListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_list);
        initView();
        // The loading view stays up until the first response switches to the list, the no-result
        // view or, on a non-200 response, the failure view.
        showLoadingView();
        getNetData(1);
    }

    private void initView()
    {
        titleManager = new TitleManager(self);
        titleManager.showOneTitle().setTitleText("提现记录").showOneBack(true);
        netControl = new NetControl(self, false);

        loadingView = (RelativeLayout) findViewById(R.id.loading);
        loadingNetworkFailure = (RelativeLayout) findViewById(R.id.loading_network_failture);
        loading_no_result = (RelativeLayout) findViewById(R.id.loading_no_result);

        loadBtn = (Button) findViewById(R.id.loadBtn);
        loadAgainBtn = (Button) findViewById(R.id.loadAgainBtn);

        loadAgainBtn.setOnClickListener(this);
        loadBtn.setOnClickListener(this);

        positionListView = (PullToRefreshListView) findViewById(R.id.lv_position_list);

        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        positionListView.setMode(PullToRefreshBase.Mode.BOTH);
        positionListView.setOnRefreshListener(new MyRefreshListener());

        positionListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {

                }
            });
        adapter = new MyAdapter();
        positionListView.setAdapter(adapter);

    }

    /**
     * The parameter shadows the currentPageNum field, so the callback changes the field through
     * WithdrawListActivity.this.
     */
    private void getNetData(int currentPageNum)
    {
        // Each answer is read in the mode of its own request, whatever a later pull sets.
        final boolean refresh = this.refresh;
        // With no connection, the failure view replaces everything and no request is sent. The
        // refresh spinner is completed on this path too.
        if (!VerificationUtils.isNetworkConnected(self))
        {
            showNetworkFailure();
            setRefreshListViewComplete();
        }
        else
        {
            String urlString =
                    YimiUrl.urlAddPageNum("/v1/api/mobile/corp/account/withdraw/list", currentPageNum);
            getJSON(urlString, new Network.NetworkJsonCallback()
                {
                    @Override
                    public void jsonLoaded(JSONObject jsonObject, int code)
                    {
                        // A non-200 response keeps the rows shown, or shows the failure view when
                        // there are none, and completes the refresh like any other answer.
                        if (code == 200)
                        {
                            // The list is shown before parsing, so a load-more page appears in
                            // place. An empty answer in refresh mode then switches to the
                            // no-result view below.
                            showListView();
                            if (refresh)
                            {
                                // Rows are cleared only after a 200 answer in refresh mode, so a
                                // failed reload keeps the old rows on screen.
                                mListItems.clear();
                            }
                            JSONArray jsonArray = Tools.getJJsonArr(Tools.getJJson(jsonObject, "data"), "list");
                            // count is refreshed with every 200 answer, load-more pages included,
                            // so the end check in onPullUpToRefresh uses the latest total.
                            count = Tools.getJNum(Tools.getJJson(jsonObject, "data"), "count");

                            if (jsonArray.length() != 0)
                            {
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject json = Tools.getJJson(jsonArray, i);
                                    WithdrawListEntity entity = new WithdrawListEntity(json);
                                    mListItems.add(entity);
                                }

                                // Builds a log line of every loaded amount joined by "——", e.g.
                                // "100——50——" for two rows.
                                StringBuffer sBuffer = new StringBuffer();
                                for (int i = 0; i < mListItems.size(); i++)
                                {
                                    sBuffer.append(mListItems.get(i).getAmount() + "——");
                                }
                                Tools.showLog("提示：", sBuffer.toString());

                                // notifyDataSetChanged runs once per page, after all of that
                                // page's rows are added.
                                adapter.notifyDataSetChanged();
                                setRefreshListViewComplete();
                            }
                            else
                            {
                                // In refresh mode an empty page means there are no records, since
                                // the rows were just cleared. In load-more mode the rows already
                                // shown stay and only a toast appears.
                                if (refresh)
                                {
                                    showNoResult();
                                }
                                else
                                {
                                    Tools.showToast(self, "没有更多数据!");
                                }
                                setRefreshListViewComplete();
                            }
                        }
                        else
                        {
                            if (mListItems.isEmpty())
                            {
                                // With rows already on screen the failure is silent and those rows
                                // stay visible.
                                showNetworkFailure();
                            }
                            // A failed load-more asks for the same page again on the next pull.
                            if (!refresh)
                            {
                                WithdrawListActivity.this.currentPageNum--;
                            }
                            setRefreshListViewComplete();
                        }
                    }
                }, netControl);
        }
    }

    private void setRefreshListViewComplete()
    {

        // Handler() binds to the calling thread's looper, so onRefreshComplete runs on a later
        // pass of that loop, after the current callback or pull listener has returned. This
        // includes the no-connection path, which calls this from within a pull.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {

                    if (positionListView != null)
                    {
                        positionListView.onRefreshComplete();
                    }
                }
            });
    }

    private class MyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            START_TIME = System.currentTimeMillis();
            // Pull-down always restarts at page 1 in replace mode.
            refresh = true;
            currentPageNum = 1;
            getNetData(currentPageNum);

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // Before any 200 answer both sides are 0, so pull-up sends nothing. With count 25 and
            // 25 rows loaded, it also stops here.
            if (count == mListItems.size())
            {
                Tools.showToast(self, "没有更多数据!");
                setRefreshListViewComplete();
            }
            else
            {
                // The page number is advanced before the request; a non-200 answer steps it back,
                // so a failed load-more does not skip that page on the next pull.
                currentPageNum++;
                refresh = false;
                getNetData(currentPageNum);
            }
        }
    }

    public class MyAdapter extends BAdapter
    {
        private LayoutInflater inflater = LayoutInflater.from(self);

        @Override
        public int getCount()
        {
            return mListItems.size();
        }

        @Override
        public Object getItem(int position)
        {

            return mListItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // convertView is reused through the ViewHolder stored in its tag, and the new-row and
            // recycled branches set the same three texts.
            WithdrawListEntity entity = mListItems.get(position);
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(mListItems.get(position).getAmount());
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_withdraw, null);
                ViewHolder holder = new ViewHolder();
                holder.tv_withdraw_time = (TextView) convertView.findViewById(R.id.tv_withdraw_time);
                holder.tv_withdraw_num = (TextView) convertView.findViewById(R.id.tv_withdraw_num);
                holder.tv_withdraw_status = (TextView) convertView.findViewById(R.id.tv_withdraw_status);
                holder.tv_withdraw_time.setText(TransformUtils.getStrTime(entity.getCreatTime(), 0));
                int status = entity.getStatus();
                // Only statuses 0 to 3 index ArrayConstant.withDraw_status; any other value sets
                // no status text here.
                if (status >= 0 && status <= 3)
                {
                    holder.tv_withdraw_status.setText(ArrayConstant.withDraw_status[status]);
                }
                // Amounts pass through getMoneyDouble, so "12.5" is shown as "12.50元".
                holder.tv_withdraw_num.setText(WalletActivity.getMoneyDouble(entity.getAmount()) + "元");
                convertView.setTag(holder);

            }
            else
            {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.tv_withdraw_time.setText(TransformUtils.getStrTime(entity.getCreatTime(), 0));
                int status = entity.getStatus();
                if (status >= 0 && status <= 3)
                {
                    holder.tv_withdraw_status.setText(ArrayConstant.withDraw_status[status]);
                }
                holder.tv_withdraw_num.setText(WalletActivity.getMoneyDouble(entity.getAmount()) + "元");
            }
            Tools.showLog(" 适配器提示：", sBuffer.toString());
            return convertView;

        }

        private class ViewHolder
        {
            TextView tv_withdraw_time, tv_withdraw_num, tv_withdraw_status;
        }
    }

    /**
     * Each show method sets one view VISIBLE and the other three GONE, so the last call decides
     * what the screen shows.
     */
    public void showLoadingView()
    {
        loadingView.setVisibility(View.VISIBLE);
        positionListView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
        loadingNetworkFailure.setVisibility(View.GONE);
    }

    public void showListView()
    {
        positionListView.setVisibility(View.VISIBLE);
        positionListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadingView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
        loadingNetworkFailure.setVisibility(View.GONE);
    }

    public void showNetworkFailure()
    {
        loadingNetworkFailure.setVisibility(View.VISIBLE);
        positionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loading_no_result.setVisibility(View.GONE);
    }

    public void showNoResult()
    {
        loading_no_result.setVisibility(View.VISIBLE);
        loadingNetworkFailure.setVisibility(View.GONE);
        positionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Both buttons restart from page 1 in replace mode. The loading view is not shown, so
            // the failure or no-result view stays until the answer switches it.
            case R.id.loadAgainBtn:
            case R.id.loadBtn:
                refresh = true;
                currentPageNum = 1;
                getNetData(currentPageNum);
                break;
            default:
                break;
        }
    }
}
