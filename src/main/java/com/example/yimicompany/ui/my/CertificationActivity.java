/*
 * Shows the stored ID card and business license photos and replaces either one by upload. A tap
 * records in isIdcard which photo is being replaced, then UserinfoActivity's picker runs. Its
 * result returns here, UserinfoActivity.getPicture turns it into a file, and the file is posted to
 * that photo's upload path. On success the server's "data" path is saved through SpfsUtil and
 * displayed; otherwise the server's codeInfo text is shown in a toast.
 */
package com.example.yimicompany.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.utils.SpfsUtil;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.json.JSONObject;

/**
 * 认证信息：身份证和营业执照照片
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_idcard, rl_business_license;
	private SimpleDraweeView iv_idcard, iv_business_license;
	/** 正在上传的是否为身份证 */
	private boolean isIdcard;

	public static void actionStart(BaseActivity context) {
		Intent intent = new Intent(context, CertificationActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification);
		initView();
	}

	private void initView() {
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText("认证信息").showOneBack(true);

		rl_idcard = (RelativeLayout) findViewById(R.id.rl_idcard);
		rl_business_license = (RelativeLayout) findViewById(R.id.rl_business_license);
		iv_idcard = (SimpleDraweeView) findViewById(R.id.iv_idcard);
		iv_business_license = (SimpleDraweeView) findViewById(R.id.iv_business_license);
		rl_idcard.setOnClickListener(this);
		rl_business_license.setOnClickListener(this);

		// 保存的是相对路径，loadImgesFresco会加上CDN地址
		loadImgesFresco(SpfsUtil.getIdUrl(), iv_idcard, true);
		loadImgesFresco(SpfsUtil.getLicenseUrl(), iv_business_license, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_idcard:
			// isIdcard must be set before the picker opens, because onActivityResult reads it to
			// choose the upload path and the stored field.
			isIdcard = true;
			UserinfoActivity.choosePicture(self);
			break;
		case R.id.rl_business_license:
			isIdcard = false;
			UserinfoActivity.choosePicture(self);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file = UserinfoActivity.getPicture(self, requestCode, resultCode, data);
		// Null means the picker was cancelled, the request code was neither TAKE_PHOTO nor
		// PICK_PHOTO, or the copy failed; in each case nothing is uploaded.
		if (file == null) {
			return;
		}
		// Copied into a final local, so the answer updates the photo chosen for this upload even
		// if another tap changes isIdcard before it arrives.
		final boolean idcard = isIdcard;
		String path = idcard ? YimiUrl.upload_idcard : YimiUrl.upload_business_license;
		UserinfoActivity.uploadPicture(self, path, file, new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int code) {
				if (code == 200) {
					// Stored as returned, without YimiUrl.CDN_URL in front, unlike the logo in
					// UserinfoActivity.
					String url = Tools.getJStr(jsonObject, "data");
					if (idcard) {
						SpfsUtil.setIdUrl(url);
						loadImgesFresco(url, iv_idcard, true);
					} else {
						SpfsUtil.setLicenseUrl(url);
						loadImgesFresco(url, iv_business_license, true);
					}
					Tools.showToast(self, "上传成功");
				} else {
					Tools.showToast(self, Tools.getJStr(jsonObject, "codeInfo"));
				}
			}
		});
	}
}
