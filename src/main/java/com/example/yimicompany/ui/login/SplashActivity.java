/*
 * Shows the splash screen, picks the next screen and syncs lookup dictionaries in the background.
 * onCreate asks the start endpoint for a start-screen image path. On 200, dealWelcome shows the
 * image from CDN_URL plus that path and, after 2 seconds, opens MainActivity if a token is stored
 * or LoginActivity if not. On failure it always opens LoginActivity after 2 seconds. Both branches
 * call getDigitalDictionary, which posts the local table versions and passes the server's changed
 * tables to updateDic. updateDic rewrites each changed table through its DB manager.
 */
package com.example.yimicompany.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.MainActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.dict.CorpIndustryDBManager;
import com.example.yimicompany.dict.CorpPropertyDBManager;
import com.example.yimicompany.dict.CorpSizeDBManager;
import com.example.yimicompany.dict.DictVersionDBManager;
import com.example.yimicompany.dict.ExpressStatusDBManager;
import com.example.yimicompany.dict.JobTypeDBManager;
import com.example.yimicompany.dict.PayUnitDBManager;
import com.example.yimicompany.dict.RegisterStatusDBManager;
import com.example.yimicompany.dict.SettleTypeDBManager;
import com.example.yimicompany.dict.StuGradeDBManager;
import com.example.yimicompany.entity.DictItem;
import com.example.yimicompany.entity.DictVersion;
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.utils.SpfsUtil;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.view.RoundedImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏页Activity
 * 
 */
public class SplashActivity extends BaseActivity {

	private RoundedImageView iv_splash_logo;
	/**
	 * FinalBitmap loads the remote start-screen image into iv_splash_logo.
	 */
	private FinalBitmap fb;

	public static void actionStart(BaseActivity self) {
		Intent intent = new Intent(self, SplashActivity.class);
		self.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		iv_splash_logo = (RoundedImageView) findViewById(R.id.iv_splash_logo);

		fb = FinalBitmap.create(self);
		
		// NetControl is built with false here, where LoginActivity passes true.
		netControl = new NetControl(self, false);
		getWelcomePage();
	}

	
	private void getWelcomePage() {
		String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/apk/start");

		getJSON(urlString,new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int code) {
				if(code == 200){
					// If data is missing, url stays empty rather than null, so the concatenation
					// in dealWelcome never produces the text "null".
					String url = "";
					JSONObject dataJson = Tools.getJJson(jsonObject, "data");
					if(dataJson != null){
						url = Tools.getJStr(dataJson, "startscreen");
					}
					dealWelcome(url);
				}else{
					// The dictionary sync still runs when the start-screen request fails.
					getDigitalDictionary();
					//请求失败时进入登录界面
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// If the user has already left with Back, this stops the delayed task
							// from opening another screen.
							if (isFinishing()) return;// 已按返回键离开闪屏页
							LoginActivity.actionStart(self);
							SplashActivity.this.finish();
						}
					}, 2000);
				}
			}
		}, netControl);
	}

	/**
	 * The image load, the dictionary sync and the 2-second timer all start together, and none
	 * waits for the others.
	 */
	protected void dealWelcome(String url) {
		fb.display(iv_splash_logo, YimiUrl.CDN_URL + url);
		getDigitalDictionary();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) return;// 已按返回键离开闪屏页
				// LoginActivity.success saves the token. A non-empty token skips the login screen
				// and opens MainActivity.
				if(!Tools.isNull(SpfsUtil.getToken())){
					MainActivity.actionStart(self);
				}else{
					LoginActivity.actionStart(self);
				}
				SplashActivity.this.finish();
			}
		}, 2000);
	}
	
	/**
	 * 数字字典
	 */
	private void getDigitalDictionary() {
		// Reads the locally stored table versions and serializes them with Gson into the
		// "versions" form field, so the server can tell which tables are out of date.
		DictVersionDBManager dbManager = DictVersionDBManager.getInstance(getApplicationContext());
		ArrayList<DictVersion> dic = dbManager.getVersion();
		
		Gson gson = new Gson();
		String json = gson.toJson(dic);
		
		AjaxParams params=new AjaxParams();
		params.put("versions", json);
		
		String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/dict/sync");
		Tools.showLog("商家端字典url:", urlString + params);
		postJSON(urlString, new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int code) {
				// Non-200 replies leave every local dictionary as it was.
				if(code == 200){
					JSONArray jsonArray = Tools.getJJsonArr(jsonObject, "data");
					updateDic(jsonArray);
				}
			}
		}, netControl, params);
	}
	
	/**
	 * 更新字典数据库
	 * @param jsonArray
	 */
	protected void updateDic(JSONArray jsonArray) {
		// Each array element describes one table. Its item list sits under the key "versions". For
		// example, {"tableName":"v1corpsize","tableVer":3,"versions":[{"id":1,"name":"A"}]} sets
		// the stored version for v1corpsize to 3, then calls CorpSizeDBManager.updateAll with one
		// item whose id is 1 and whose name is "A".
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = Tools.getJJson(jsonArray, i);
			String tableName = Tools.getJStr(json, "tableName");
			int tableVer = Tools.getJNum(json, "tableVer");
			List<DictItem> dataList = new ArrayList<DictItem>();
			JSONArray arr = Tools.getJJsonArr(json, "versions");
			for (int j = 0; j < arr.length(); j++) {
				DictItem dictItem = new DictItem();
				dictItem.setId(Tools.getJNum(Tools.getJJson(arr, j), "id"));
				dictItem.setName(Tools.getJStr(Tools.getJJson(arr, j), "name"));
				dataList.add(dictItem);
			}
			// The version is recorded before the table contents, and for every tableName,
			// including names the chain below does not match.
			DictVersionDBManager.updateTableVer(tableName, tableVer);
			// Matching uses exact table names, and an unknown name gets no content update.
			// Industry and property go through getInstance; the other managers are called
			// statically.
			if(tableName.equals("v1corpindustry")){
				//行业
				CorpIndustryDBManager cid = CorpIndustryDBManager.getInstance(getApplicationContext());
				cid.updateAll(dataList);
			}else if(tableName.equals("v1corpproperty")){
				//公司性质
				CorpPropertyDBManager cpd = CorpPropertyDBManager.getInstance(getApplicationContext());
				cpd.updateAll(dataList);
			}else if(tableName.equals("v1corpsize")){
				//公司规模
				CorpSizeDBManager.updateAll(dataList);
			}else if(tableName.equals("v1jobpayunit")){
				//工资单位
				PayUnitDBManager.updateAll(dataList);
			}else if(tableName.equals("v1jobsettletype")){
				//薪酬结算
				SettleTypeDBManager.updateAll(dataList);
			}else if(tableName.equals("v1jobtype")){
				//工作性质
				JobTypeDBManager.updateAll(dataList);
			}else if(tableName.equals("v1stugrade")){
				//学生年级
				StuGradeDBManager.updateAll(dataList);
			}else if(tableName.equals("v2expressjobregistatus")){
				//快递工作流
				ExpressStatusDBManager.updateAll(dataList);
			}else if(tableName.equals("v1jobregistatus")){
				//V1工作流
				RegisterStatusDBManager.updateAll(dataList);
			}
		}
		
	}
}
