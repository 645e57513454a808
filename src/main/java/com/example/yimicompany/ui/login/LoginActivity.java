/*
 * Runs the login screen and links to the registration and password-reset screens. verLogin checks
 * that both fields are filled in and then calls invokeLogin. invokeLogin sends the URL-encoded
 * account name and an MD5 hash of the password, then turns the reply code into a toast or into
 * success. success stores the token, flags, phone and user name through SpfsUtil, opens
 * MainActivity and finishes itself, so Back does not return to this screen.
 */
package com.example.yimicompany.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.MainActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.utils.Md5Utils;
import com.example.yimicompany.utils.SpfsUtil;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.view.LoginPwdEditText;

import org.json.JSONObject;

/**
 * 登录Activity
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name;
	private LoginPwdEditText et_pwd;
	private Button btn_login;
	private TextView tv_register, tv_forget_pwd;
	/**
	 * loginName is kept as a field because success runs later in the async callback and stores it
	 * as the phone.
	 */
	private String loginName, pwd;
	public static void actionStart(BaseActivity self) {
		Intent intent = new Intent(self, LoginActivity.class);
		self.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// Unlike the splash screen, this screen builds its NetControl with true.
		netControl = new NetControl(self,true);
		// 创建TitleManager对象
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText("登录");
		
		initView();
	}

	/**
	 * 初始化view
 	 */
	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_pwd = (LoginPwdEditText) findViewById(R.id.et_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);

		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);

		btn_login.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			verLogin();
			break;
		case R.id.tv_register:
			RegisterActivity.actionStart(self);
			break;
		case R.id.tv_forget_pwd:
			ForgetPasswordActivity.actionStart(self);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证登录
	 */
	private void verLogin() {
		loginName = et_name.getText().toString();
		pwd = et_pwd.getText().toString();

		// The account name is trimmed only for this emptiness test, and the untrimmed value is
		// sent. The password is never trimmed, so a password of only spaces passes this check.
		if (loginName.trim().equals("")) {
			Toast.makeText(self, "请输入账号", Toast.LENGTH_LONG).show();
			et_name.requestFocus();
		} else if (pwd.equals("")) {
			Toast.makeText(self, "请输入密码", Toast.LENGTH_LONG).show();
			// LoginPwdEditText wraps an inner EditText, and focus goes to that inner field through
			// getEdit_text.
			et_pwd.getEdit_text().requestFocus();
		} else {
			try {
				invokeLogin(loginName, pwd);
			} catch (IllegalArgumentException e) {
				Tools.showToast(self, "用户名格式有误");
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 登录请求
	 * @param loginName
	 * @param pwd
	 */
	private void invokeLogin(String loginName, String pwd) {
		String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/login");
		// Uri.encode escapes the login name so that characters such as & or spaces cannot split
		// the query. The password travels only as its md5_32 hash.
		urlString += "?loginName=" + Uri.encode(loginName) + "&loginPassword=" + Md5Utils.md5_32(pwd);
		getJSON(urlString,new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int code) {
				// 200 passes the "data" object to success. 414 and 413 get fixed messages, and any
				// other code shows the server's codeInfo text.
				if (code == 200) {
					success(Tools.getJJson(jsonObject, "data"));
				} else if (code == 414) {
					Tools.showToast(self, "密码错误");
				} else if (code == 413) {
					Tools.showToast(self, "用户名不存在");
				} else {
					Tools.showToast(self, Tools.getJStr(jsonObject, "codeInfo"));
				}
			}
		} , netControl);
	}
	
	/**
	 * 写入缓存信息
	 * @param jsonObject
	 */
	protected void success(JSONObject jsonObject) {
		// Reads token and ispwd from the data object and the user name from its nested corp
		// object. The stored phone is the name the user typed, not a server value.
		JSONObject json_user;
		SpfsUtil.setToken(Tools.getJStr(jsonObject, "token"));
		SpfsUtil.setIsPwd(Tools.getJNum(jsonObject, "ispwd"));
		SpfsUtil.setPhone(loginName);
		
		json_user = Tools.getJJson(jsonObject, "corp");
		SpfsUtil.setUserName(Tools.getJStr(json_user, "loginName"));
		// isPublish is read from the outer data object, not from corp.
		SpfsUtil.setIsPublish(Tools.getJNum(jsonObject, "isPublish"));
		MainActivity.actionStart(self);
		// Finishing after MainActivity starts removes the login screen from the back stack.
		self.finish();
	}
}
