/*
 * Receives results that the WeChat client sends back to this app and turns a payment result into a
 * broadcast for the rest of the app. The activity hands its launching intent, and any later one,
 * to the WeChat API, which then calls back onReq or onResp on this object. For payment responses
 * it broadcasts the error code as a string extra. It shows a short message on a cancel or any
 * other failure, and it closes the screen in every case.
 */
package com.drabedex.edu.literacy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.drabedex.edu.module.main.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String LOG_TAG = "==WXPayEntryActivity";
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.pay_result);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent keeps getIntent in step with the newest result before it is parsed, because
		// the activity may be reused rather than recreated.
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(LOG_TAG, "========onPayFinish, errCode = " + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(LOG_TAG, "========onPayFinish, errCode = " + resp.errCode + "==" + resp.openId + "====" + resp.transaction);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			int code = resp.errCode;
			Intent intent = new Intent();
			intent.setAction("com.drabedex.edu.literacy.action.wx");
			intent.putExtra("PAYCODE", code + "");
			sendBroadcast(intent);
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(WXPayEntryActivity.this, "您已取消付款!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(WXPayEntryActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

}
