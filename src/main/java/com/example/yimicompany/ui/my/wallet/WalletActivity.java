/*
 * Shows the company account balance and opens the wallet's other screens from six rows. Each
 * onResume requests the balance, formats it with getMoneyDouble and keeps it in balance, which the
 * recharge row passes on. Each onResume also checks the password flag and prompts when it is 0.
 * initView must run first, in onCreate, because it creates netControl and finds tv_balance, and
 * the request callback uses both. getMoneyDouble is static and also formats the amounts in the
 * withdrawal list.
 */
package com.example.yimicompany.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.https.NetControl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.utils.SpfsUtil;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.view.ConfirmDialog;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements View.OnClickListener
{

    private TextView tv_balance;// 账户余额
    private RelativeLayout rl_recharge, rl_recharge_list, rl_current_account, rl_reply_account, rl_account_list,
            rl_account_pass;// 充值，充值交易记录，银行卡账户，提现，提现交易记录，修改交易密码
    /**
     * The last balance loaded with a 200 answer, already formatted. It is null until then and
     * stays unchanged when a later request fails.
     */
    private String balance;

    public static void actionStart(BaseActivity context)
    {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        initView();

    }

    private void getBalance()
    {
        String urlString = YimiUrl.toAbsolute("/v1/api/mobile/corp/account/balance");
        getJSON(urlString, new Network.NetworkJsonCallback()
            {
                @Override
                public void jsonLoaded(JSONObject jsonObject, int code)
                {
                    if (code == 200)
                    {
                        // The value is stored as well as shown, so the recharge row can hand this
                        // formatted text to RechargeActivity.
                        balance = getMoneyDouble(Tools.getJStr(jsonObject, "data"));
                        tv_balance.setText(balance);
                    }
                    else
                    {
                        // The stored balance is not cleared here, so an earlier value still goes
                        // to the recharge screen.
                        tv_balance.setText("获取余额异常！");
                    }

                }
            }, netControl);
    }

    // 金额有的是带小数点的小数，有的是整数：整数补成两位小数，小数后只有一位就补0，小数后多于一位只取前两位
    public static String getMoneyDouble(String balance)
    {
        String balance_str = balance;
        // "0" is handled apart because the "#.00" pattern would print zero as ".00", with no
        // leading digit. A null argument fails at this equals call.
        if (balance.equals("0"))
        {
            balance_str = "0.00";
        }
        else if (balance.indexOf(".") < 0)
        {
            // Integers gain two decimals: "12" parses to 12.0 and formats as "12.00". A
            // non-numeric string without a dot throws NumberFormatException from parseDouble.
            DecimalFormat df = new DecimalFormat("#.00");
            balance_str = df.format(Double.parseDouble(balance));
        }
        else
        {
            // These are the digits after the first dot. For "12.5" this is "5", giving "12.50".
            // For "12.345" it is "345", and the cut at dot+3 keeps "12.34" without rounding. For
            // "12." it is empty, so neither branch runs and the text is returned unchanged.
            String subString = balance.substring(balance.indexOf(".") + 1, balance.length());
            if (subString.length() == 1)
            {
                balance_str = balance + "0";
            }
            if (subString.length() >= 2)
            {
                balance_str = balance.substring(0, balance.indexOf(".") + 3);
            }

        }
        return balance_str;
    }

    /**
     * This runs on every onResume, so while the flag stays 0 the prompt comes back each time the
     * screen resumes.
     */
    protected void checkPwd(int isPwd)
    {
        if (isPwd == 0)
        {
            ConfirmDialog confirm = new ConfirmDialog(self, "请设置支付密码");
            confirm.setPositive("", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        BankPasswordActivity.actionStart(self);
                    }
                });

            confirm.setCancel("", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Declining closes the wallet screen itself.
                        finish();
                    }
                });
            confirm.show();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both calls run on each resume, after onCreate's initView, so returning from a screen
        // opened here reloads the balance.
        getBalance();
        checkPwd(SpfsUtil.getIsPwd());
    }

    private void initView()
    {
        titleManager = new TitleManager(self);
        titleManager.showOneTitle().setTitleText("我的钱包").showOneBack(true);
        // This is created before any request, because getBalance passes it to getJSON.
        netControl = new NetControl(self, false);

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
        rl_recharge_list = (RelativeLayout) findViewById(R.id.rl_recharge_list);
        rl_current_account = (RelativeLayout) findViewById(R.id.rl_current_account);
        rl_reply_account = (RelativeLayout) findViewById(R.id.rl_reply_account);
        rl_account_list = (RelativeLayout) findViewById(R.id.rl_account_list);
        rl_account_pass = (RelativeLayout) findViewById(R.id.rl_account_pass);

        rl_recharge.setOnClickListener(this);
        rl_recharge_list.setOnClickListener(this);
        rl_current_account.setOnClickListener(this);
        rl_account_list.setOnClickListener(this);
        rl_reply_account.setOnClickListener(this);
        rl_account_pass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_recharge:
                // The balance that getBalance last loaded, as tv_balance shows it; null until it
                // has loaded, and then the recharge screen waits for its own request.
                RechargeActivity.actionStart(self, balance);
                break;
            case R.id.rl_recharge_list:
                RechargeListActivity.actionStart(self);
                break;
            case R.id.rl_current_account:
                AlipayActivity.actionStart(self);
                break;
            case R.id.rl_reply_account:
                RechargeWithdrawActivity.actionStart(self);
                break;
            case R.id.rl_account_list:
                WithdrawListActivity.actionStart(self);
                break;
            case R.id.rl_account_pass:
                BankPasswordActivity.actionStart(self);
                break;
            default:
                break;
        }
    }

}
