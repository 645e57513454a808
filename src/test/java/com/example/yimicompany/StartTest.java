package com.example.yimicompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.yimicompany.dict.DictDatabaseManager;
import com.example.yimicompany.dict.DictVersionDBManager;
import com.example.yimicompany.dict.PayUnitDBManager;
import com.example.yimicompany.entity.DictItem;
import com.example.yimicompany.entity.DictVersion;
import com.example.yimicompany.ui.login.LoginActivity;
import com.example.yimicompany.ui.login.SplashActivity;
import com.example.yimicompany.utils.SpfsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheStartImageThenLoginWithoutToken() throws Exception {
		assertTrue(new File(DictDatabaseManager.DB_PATH, DictDatabaseManager.DB_NAME).exists());
		final SplashActivity splash = (SplashActivity) launch();
		final ImageView image = (ImageView) splash.findViewById(R.id.iv_splash_logo);
		final Bitmap placeholder = ((BitmapDrawable) splash.getResources().getDrawable(R.drawable.icon)).getBitmap();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) image.getDrawable()).getBitmap() != placeholder;
			}
		});
		next(LoginActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startOpensMainWithASavedToken() throws Exception {
		login();
		launch();
		next(MainActivity.class);
	}

	@Test
	public void syncBringsANewerPayUnitTableThatStaysWhenTheAppOpensAgain() throws Exception {
		// the app's first run: no dictionary copied yet and no settings
		assertTrue(new File(DictDatabaseManager.DB_PATH, DictDatabaseManager.DB_NAME).delete());
		SpfsUtil.clear();
		RuntimeEnvironment.getApplication().onCreate();
		server.addDictItem("v1jobpayunit", "元/次");
		launch();
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (DictItem item : PayUnitDBManager.getPayUnitList())
					if (item.getName().equals("元/次"))
						return true;
				return false;
			}
		});
		for (DictVersion version : DictVersionDBManager.getInstance(RuntimeEnvironment.getApplication()).getVersion())
			if (version.getTableName().equals("v1jobpayunit"))
				assertEquals(2, version.getTableVer());
		// the app opens again, twice: the bundled dictionary is not copied over the synced one
		for (int i = 0; i < 2; i++)
			RuntimeEnvironment.getApplication().onCreate();
		boolean kept = false;
		for (DictItem item : PayUnitDBManager.getPayUnitList())
			kept |= item.getName().equals("元/次");
		assertTrue(kept);
	}
}
