/*
 * Lets the user request a withdrawal to the withdrawal account bound to the company. On creation
 * it fetches that account and fills the account-number and name fields; if none is set, a dialog
 * sends the user to AlipayActivity or closes the screen. withdraw() reads those fields back along
 * with the amount and password, validates them, posts the request with an MD5 hash of the
 * password, and on success opens WithdrawListActivity and finishes.
 */
package com.example.yimicompany.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.utils.Md5Utils;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.view.ConfirmDialog;
import com.example.yimicompany.view.YimiPasswordLayout;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * <p/>
 * Description: 提现页面
 * <p/>
 * <p/>
 */

public class RechargeWithdrawActivity extends BaseActivity {

    /**
     * tv_balance shows the bank number from getAlipay rather than a balance; withdraw() reads both
     * views back as request fields.
     */
    private TextView tv_balance, tv_name;
    private EditText et_recharge;
    private Button btn_recharge;
    private YimiPasswordLayout et_withdraw_pass;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RechargeWithdrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_withdraw);
        initView();
        // Sent right after initView, because the callback writes into the views that initView
        // finds.
        getAlipay();
    }

    private void getAlipay() {
        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/account/bank");
        getJSON(urlString, new Network.NetworkJsonCallback() {

            @Override
            public void jsonLoaded(JSONObject jsonObject, int code) {
                if (code == 200) {
                    JSONObject json = Tools.getJJson(jsonObject, "data");
                    // A missing data object means no withdrawal account is set, so the form cannot
                    // be used.
                    if (json == null) {
                        final ConfirmDialog confirm = new ConfirmDialog(self, "你还没有设置提现账户,请设置");
                        // Both dialog buttons finish this activity, so the user cannot stay on the
                        // form without an account.
                        confirm.setPositive("", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                AlipayActivity.actionStart(self);
                                finish();

                            }
                        });
                        confirm.setCancel("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        confirm.show();
                    } else {
                        String banknumber = Tools.getJStr(json, "banknumber");
                        String name = Tools.getJStr(json, "name");
                        tv_balance.setText(banknumber + "");
                        tv_name.setText(name);
                    }

                }
            }
        }, netControl);


    }

    private void initView() {
        titleManager = new TitleManager(self);
        titleManager.showOneTitle().setTitleText("申请提现").showOneBack(true);
        tv_balance = (TextView) findViewById(R.id.tv_balance);//账户
        tv_name = (TextView) findViewById(R.id.tv_name);//姓名
        et_recharge = (EditText) findViewById(R.id.et_recharge);//提现金额
        et_withdraw_pass = (YimiPasswordLayout) findViewById(R.id.et_withdraw_pass);//提现密码
        btn_recharge = (Button) findViewById(R.id.btn_recharge_withdraw);
        btn_recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
    }


    private void withdraw() {
        // Name and account come from the views that getAlipay filled, so until that response
        // arrives they are empty and the checks below stop the request.
        String userName = Tools.getTextViewValue(tv_name);
        String bankNumber = Tools.getTextViewValue(tv_balance);
        String password = (et_withdraw_pass.getText().toString().trim());
        String amount = Tools.getTextViewValue(et_recharge);
        // Only this 32-character MD5 hash is sent; the plain password is never put into the
        // request parameters.
        final String md5Pwd = Md5Utils.md5_32(password);
        // The checks run in order and stop at the first that fails; nothing is posted unless all
        // of them pass.
        if (Tools.isNull(self, userName, "姓名")
                || Tools.isNull(self, bankNumber, "账号")
                || Tools.isNull(self, amount, "金额") || !Tools.isPass(self, password)) {
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("userName", userName);
        params.put("bankNumber", bankNumber);
        params.put("amount", amount);
        params.put("password", md5Pwd);

        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/account/withdraw");

        // Sends the parameters as a POST; the reply is handled by code alone.
        postJSON(urlString, new Network.NetworkJsonCallback() {

            @Override
            public void jsonLoaded(JSONObject jsonObject, int code) {
                if (code == 200) {

                    Tools.showToast(self, "提现申请已提交");
                    WithdrawListActivity.actionStart(self);
                    // Finishing keeps Back on the withdrawal list from returning to the filled-in
                    // form.
                    finish();
                } else {
                    // On failure the server's codeInfo message is shown and the form stays open
                    // for another attempt.
                    String codeInfo = Tools.getJStr(jsonObject, "codeInfo");
                    Tools.showToast(self, codeInfo);

                }
            }
        }, netControl, params);

    }

}
