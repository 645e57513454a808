/*
 * Base activity that the app's screens extend. onCreate sets up a shared NetControl, a
 * TitleManager and the application reference, and registers the activity; onDestroy unregisters
 * it. onResume and onPause report page timing to Umeng analytics. getJSON and postJSON send
 * requests through Network with a callback from getAjaxCallBack, which parses the reply, handles
 * codes 302 (session reset) and 301 (forced update), and then passes the object to the caller.
 * loadImgesFresco resolves image addresses and loads them into Fresco views, optionally sizing
 * each view to the image's aspect ratio.
 */
package com.example.yimicompany;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.ui.login.LoginActivity;
import com.example.yimicompany.update.ApkEnforceUpdate;
import com.example.yimicompany.utils.SpfsUtil;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.utils.VerificationUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity的基类
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Default controller built in onCreate for subclasses to pass to the request helpers; it is
     * null until onCreate runs.
     */
    public NetControl netControl;
    protected BaseActivity self;
    public TitleManager titleManager;
    public MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the saved fragment state before super.onCreate stops the support library
            // from recreating old fragments.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        self = this;
        netControl = new NetControl(self, true);
        titleManager = new TitleManager(self);
        myApplication = (MyApplication) getApplication();
        // This registration is paired with removeActivity in onDestroy; removeAllActivity on a 302
        // reply acts on the same list.
        myApplication.addActivity(this);
        // Initialised before any request so the callback's SpfsUtil.clear and setDownUrl calls can
        // run.
        SpfsUtil.init(self);
        Tools.showLog("BaseActivity", "运行的activity:" + this.getClass().getSimpleName());
    }

    /***
     * 获取json
     *
     * @param url
     * @param jsonCallback
     * @param netControl
     */
    public void getJSON(final String url, final Network.NetworkJsonCallback jsonCallback, final NetControl netControl) {
        // With no connection only a toast is shown; the request is still sent, and a failure
        // reaches onFailure.
        if (!VerificationUtils.isNetworkConnected(self)) {
            Tools.showToast(self, "网络不给力");
        }
        Tools.showLog("URL:::", url);
        Network.getData(url, getAjaxCallBack(url, jsonCallback, netControl));
    }

    /***
     * 提交数据
     *
     * @param url
     * @param jsonCallback
     * @param netControl
     * @param params
     */
    public void postJSON(final String url, final Network.NetworkJsonCallback jsonCallback, final NetControl netControl, AjaxParams params) {
        Tools.showLog("url=" + url + "//params=" + params);
        if (!VerificationUtils.isNetworkConnected(self)) {
            Tools.showToast(self, "网络不给力");
        }
        // A null controller is replaced by a fresh one here, whereas getJSON passes null on and
        // the callbacks then skip the controller steps.
        Network.postData(url, getAjaxCallBack(url, jsonCallback, netControl == null ? new NetControl(self, true) : netControl), params);
    }

    private AjaxCallBack<String> getAjaxCallBack(final String url, final Network.NetworkJsonCallback jsonCallback, final NetControl netControl) {
        return new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // Each callback does nothing once the activity is finishing, so no controller or
                // UI work runs for a closing screen.
                if (!isFinishing()) {
                    Tools.showLog("开始加载数据URL：" + url);
                    if (netControl != null)
                        netControl.onStart(url);
                }
            }

            @Override
            public void onSuccess(String backStr) {
                if (!isFinishing()) {
                    if (netControl != null)
                        netControl.onSuccess(url);
                    try {
                        JSONObject jsonObject = new JSONObject(backStr);
                        Tools.showLog("JSON构造成功：//jsonObject=" + jsonObject);
                        // The code is checked before the caller sees the object, so the app-wide
                        // cases run first; jsonLoaded is still called for 302 and 301.
                        Integer code = Tools.getJNum(jsonObject, "code");
                        // For 302, preferences are cleared, login is opened, and then every
                        // registered activity is removed.
                        if (code == 302) {
                            SpfsUtil.clear();
                            toLogin();
                            MyApplication.getInstance().removeAllActivity();
                        } else if (code == 301) {
                            SpfsUtil.setDownUrl(Tools.getJStr(jsonObject, "data"));
                            ApkEnforceUpdate updateManager = new ApkEnforceUpdate(self);
                            updateManager.showUpdateDialog();
                        }
                        jsonCallback.jsonLoaded(jsonObject, code);
                    } catch (JSONException e) {
                        Tools.catchException(e);
                        toLogin();
                        Tools.showLog("数据有误无法处理：" + url + "====" + backStr);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (!isFinishing()) {
                    if (netControl != null)
                        netControl.onFailure(url);
                    Tools.showLog("数据加载失败URL：" + url + "//errorNo=" + errorNo + "//strMsg=" + strMsg);
                }
            }
        };
    }

    public void loadImgesFresco(String uri, final SimpleDraweeView iv,
                                final boolean isNoWrapContent) {
        if (Tools.isNull(uri))
            return;
        // A relative path such as "/img/a.png" becomes YimiUrl.CDN_URL + "/img/a.png".
        if (uri.startsWith("/")) {
            if (!uri.startsWith("http://")) {
                uri = YimiUrl.CDN_URL + uri;
            }
        }
        // Only http, file, res and asset addresses are loaded; anything else gets the fixed
        // default resource.
        if (uri.startsWith("http") || uri.startsWith("file")
                || uri.startsWith("res") || uri.startsWith("asset")) {
            // With isNoWrapContent the view keeps its own layout size; otherwise a controller
            // listener resizes it to fit the image.
            if (isNoWrapContent) {
                if (uri.startsWith("http"))
                    iv.setImageURI(Uri.parse(uri));
                else
                    iv.setImageURI(Uri.parse(uri));
            } else {
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onIntermediateImageSet(String id,
                                                       ImageInfo imageInfo) {
                        // The aspect ratio is width over height as a float, e.g. 800×400 gives
                        // 2.0. It is set for both intermediate and final images, so a progressive
                        // load resizes the view early.
                        iv.setAspectRatio(imageInfo.getWidth()
                                / (float) imageInfo.getHeight());
                    }

                    @Override
                    public void onFinalImageSet(String id,
                                                ImageInfo imageInfo, Animatable animatable) {
                        iv.setAspectRatio(imageInfo.getWidth()
                                / (float) imageInfo.getHeight());
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }
                };
                DraweeController draweeController = Fresco
                        .newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(Uri.parse(uri)).build();
                iv.setController(draweeController);
            }
        } else {
            // 不支持的地址显示默认图片
            iv.setImageURI(Uri.parse("res:///2130837543"));
        }
    }

    protected void showError(String jStr) {
        Tools.showToast(this, jStr);
    }

    protected void toLogin() {
        LoginActivity.actionStart(self);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the subclass's simple name, so each screen is timed separately; onPause
        // ends the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps finished activities out of the application's list.
        myApplication.removeActivity(this);
    }
}
