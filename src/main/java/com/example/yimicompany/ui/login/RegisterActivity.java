/*
 * Registers a new account with a phone number, a verification code and a password. A click on the
 * register button runs checkData, which trims the fields and checks that none is empty, that the
 * code format is valid and that the password passes Tools.isPass. If all checks pass, register
 * sends the MD5-hashed password, the phone and the code to the registration endpoint through the
 * inherited getJSON. On 200 it shows a success toast and closes; otherwise it shows the server's
 * codeInfo text.
 */
package com.example.yimicompany.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.utils.Md5Utils;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.utils.VerificationUtils;
import com.example.yimicompany.view.CaptchaLayout;
import com.example.yimicompany.view.YimiPasswordLayout;

import org.json.JSONObject;

/**
 * 注册 Activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_register;
	private CaptchaLayout cl_phone;
	private EditText et_vercode;
	private YimiPasswordLayout newPasswordLayout;

	/**
	 * Static entry point; it accepts any Context because it calls startActivity on that Context
	 * directly.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}

	/**
	 * titleManager and self come from BaseActivity, and the title bar gets a back button.
	 */
	private void init() {
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText("注册").showOneBack(true);

		cl_phone = (CaptchaLayout) findViewById(R.id.cl_phone);
		et_vercode = (EditText) findViewById(R.id.et_vercode);
		newPasswordLayout = (YimiPasswordLayout) findViewById(R.id.et_new_pwd);

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			checkData();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order: empty phone, empty code, empty password, code format, then password
	 * rule. The first failure stops the chain and no request is made.
	 */
	private void checkData() {
		String phone = cl_phone.getText().toString().trim();
		String vercode = et_vercode.getText().toString().trim();
		String newPwd = newPasswordLayout.getText().toString().trim();
		// Trimming happens before the emptiness test, so whitespace-only input counts as empty.
		if (!Tools.isNull(self, phone, "手机号") && !Tools.isNull(self, vercode, "验证码") && !Tools.isNull(self, newPwd, "密码")) {
			if (!VerificationUtils.isCaptcha(vercode)) {
				Tools.showToast(self, "验证码格式错误");
				return;
			}

			// Only a true result from Tools.isPass leads to the request.
			if (Tools.isPass(self, newPwd)) {
				register(phone, newPwd, vercode);
			}
		}

	}

	private void register(String phone, String newPwd, String vercode) {
		// The typed password is replaced by its md5_32 hash before it enters the query.
		String new_pwd = Md5Utils.md5_32(newPwd);
		String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/regist");
		// The parameter is loginPassword here, where the reset endpoint uses newLoginPassword.
		urlString += "?loginPassword=" + new_pwd + "&phone=" + phone + "&captcha=" + vercode;

		getJSON(urlString, new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int code) {
				// finish returns the user to the screen that opened registration; the login screen
				// opens it through actionStart.
				if (code == 200) {
					Tools.showToast(self, "注册成功");
					finish();
				} else {
					// Non-200 replies show the server's codeInfo text, and the screen stays open
					// so the user can retry.
					Tools.showToast(self, Tools.getJStr(jsonObject, "codeInfo"));
				}
			}
		}, netControl);
	}

}
