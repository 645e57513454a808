/*
 * Shows the registrations for one job on a three-page ViewPager, kept in step with a three-button
 * RadioGroup. The launching intent supplies the page to open, the job id passed to the adapter and
 * the job name used as the title. Selecting a page tells the adapter which page and job to show
 * and checks the matching button. Checking a button moves the pager, so each control drives the
 * other.
 */
package com.example.yimicompany.ui.position;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.adapter.SignUpPagerAdapter;
import com.example.yimicompany.utils.TitleManager;

/**
 * 报名详情
 */
public class SignUpActivity extends BaseActivity {
	private RadioButton rb_all_orders;
	private RadioButton rb_wait_order;
	private RadioButton rb_ordered;
	private RadioGroup rg_daySelect;
	private ViewPager order_pager;
	private SignUpPagerAdapter mAdapter;

	/**
	 * The page index to open: 0 for all, 1 for waiting, 2 for signed, matching the pager
	 * positions.
	 */
	private int typeId;// 从那个页面进入
	public static final int SIGN_TYPEID = 0;// 点击报名位置进入
	public static final int WAIT_SIGN_TYPEID = 1;
	public static final int SIGNED_TYPEID = 2;// 点击签约位置进入
	private int jobId;
	private String jobName;

	/**
	 * Without extras, typeId and jobId default to 0 and jobName is null, which then becomes the
	 * title text.
	 */
	public static void actionStart(BaseActivity context) {
		Intent intent = new Intent(context, SignUpActivity.class);
		context.startActivity(intent);
	}

	public static void actionStart(BaseActivity context, int typeId, int jobId,
			String jobName) {
		Intent intent = new Intent(context, SignUpActivity.class);
		intent.putExtra("typeId", typeId);
		intent.putExtra("jobId", jobId);
		intent.putExtra("jobName", jobName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_fragment);
		typeId = getIntent().getIntExtra("typeId", 0);
		jobId = getIntent().getIntExtra("jobId", 0);
		jobName = getIntent().getStringExtra("jobName");
		initView();
		addListener();
	}

	private void initView() {
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText(jobName).showOneBack(true);
		rg_daySelect = (RadioGroup) findViewById(R.id.rg_daySelect);
		rb_all_orders = (RadioButton) findViewById(R.id.rb_all_orders);
		rb_wait_order = (RadioButton) findViewById(R.id.rb_wait_order);
		rb_ordered = (RadioButton) findViewById(R.id.rb_ordered);
		order_pager = (ViewPager) findViewById(R.id.order_pager);
		mAdapter = new SignUpPagerAdapter(getSupportFragmentManager());
		order_pager.setAdapter(mAdapter);
		// With three pages, a limit of 3 keeps both other pages alive, so switching does not
		// rebuild them.
		order_pager.setOffscreenPageLimit(3);
		// The page is set before addListener runs, so onPageSelected does not fire for it. The
		// adapter is therefore told about the first page explicitly.
		order_pager.setCurrentItem(typeId);
		mAdapter.selectedFragment(typeId, jobId);
		// Only the signed page checks a button here; the other start pages leave the RadioGroup as
		// the layout sets it.
		if (typeId == SIGNED_TYPEID) {
			rb_ordered.setChecked(true);
		}
	}

	private void addListener() {
		order_pager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int position) {
						mAdapter.selectedFragment(position, jobId);

						// Any position other than 0 or 1 checks the third button.
						if (position == 0) {
							rb_all_orders.setChecked(true);
						} else if (position == 1) {
							rb_wait_order.setChecked(true);
						} else {
							rb_ordered.setChecked(true);
						}
					}
				});

		rg_daySelect
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Checking a button moves the pager, and onPageSelected then checks the
						// same button again. An already checked button does not fire this listener
						// again, so the calls do not loop.
						switch (checkedId) {
						case R.id.rb_all_orders:
							order_pager.setCurrentItem(0);
							break;
						case R.id.rb_wait_order:
							order_pager.setCurrentItem(1);
							break;
						case R.id.rb_ordered:
							order_pager.setCurrentItem(2);
							break;
						}

					}
				});
	}

}
