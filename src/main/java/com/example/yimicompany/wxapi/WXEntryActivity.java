package com.example.yimicompany.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//这里并不需要写什么代码，只需把这个类放在项目的wxapi包名下，在 AndroidMainfest.xml 中配置这个WXEntryActivity就可以了。
public class WXEntryActivity extends WXCallbackActivity {	
}
