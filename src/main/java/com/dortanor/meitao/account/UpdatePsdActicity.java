/*
 * Lets a signed-in user change their password. onCreate binds the form and tints the top bar by
 * the stored gender. One shared TextWatcher strips multi-byte characters from all three fields.
 * Tapping confirm runs verifyPsd, and updatePsd then posts the change. The request body is built
 * by generateuUpdateParams only when Volley asks for params, so it reads the field values at send
 * time; the progress dialog opened in updatePsd is closed by the success or the error callback.
 */
package com.dortanor.meitao.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.encrypt.MD5Utils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseActivity;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;

import java.util.Map;
import java.util.TreeMap;

public class UpdatePsdActicity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout fl_back;
    private TextView tv_title;
    private LinearLayout ll_edit;
    private EditText et_psd_origin;
    private EditText et_psd_new;
    private EditText et_psd_confirm;
    private TextView tv_confirm;
    private LinearLayout ll_tip;
    private TextView tv_tip;
    
    /**
     * Progress dialog for the pending request; it is set to null after cancel so a later callback
     * finds nothing to close.
     */
    private Dialog dialog;
	private RelativeLayout rl_fav_topbar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	ActivityUtils.setScreenVertical(this);
    	ActivityUtils.hideTitleBar(this);
    	context = this;
    	setContentView(R.layout.activity_psd_modify);
    	fl_back= (LinearLayout) mViewFinder.find(R.id.fl_back);
    	tv_title= (TextView) mViewFinder.find(R.id.tv_title);
    	ll_edit= (LinearLayout) mViewFinder.find(R.id.ll_edit);
    	et_psd_origin= (EditText) mViewFinder.find(R.id.et_psd_origin);
    	et_psd_new= (EditText) mViewFinder.find(R.id.et_psd_new);
    	et_psd_confirm= (EditText) mViewFinder.find(R.id.et_psd_confirm);
    	tv_confirm= (TextView) mViewFinder.find(R.id.tv_confirm);
    	ll_tip= (LinearLayout) mViewFinder.find(R.id.ll_tip);
    	tv_tip= (TextView) mViewFinder.find(R.id.tv_tip);
    	hide(ll_edit);	//预先隐藏
    	// The tip row stays hidden until verifyPsd reports a failed check.
    	hide(ll_tip);
    	tv_title.setText("修改密码");
    	fl_back.setOnClickListener(this);
    	tv_confirm.setOnClickListener(this);
    	// One watcher instance serves all three fields, so its showTime throttle is shared: a
    	// rejected character in any field suppresses the toast for the other fields for two
    	// seconds.
    	et_psd_origin.addTextChangedListener(mTextWatcher);
    	et_psd_new.addTextChangedListener(mTextWatcher);
    	et_psd_confirm.addTextChangedListener(mTextWatcher);
    	rl_fav_topbar = (RelativeLayout) mViewFinder.find(R.id.rl_fav_topbar);
		// Only SEX_GIRL picks the girl colour; any other stored value falls through to the boy
		// colour.
		if (CuliuConfiguration.getInstance().getSex(context) == Sex.SEX_GIRL) {
			rl_fav_topbar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_girl));
		}else {
			rl_fav_topbar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_boy));
		}
    }
    
    TextWatcher mTextWatcher = new TextWatcher() {
        // Time of the last toast in milliseconds; starting at 0 makes the first rejection always
        // show it.
        long showTime = 0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        @Override
        public void afterTextChanged(Editable edt) {

            String temp = edt.toString();
            // getBytes uses the platform default charset (UTF-8 on Android), so any character
            // wider than one byte makes the byte count exceed the char count: "ab中" gives 5 bytes
            // against length 3. Deleting the final character edits the Editable, which fires
            // afterTextChanged again, so trimming repeats from the end until the two counts match.
            if(edt.toString().getBytes().length != edt.length()){
                edt.delete(temp.length()-1,temp.length());
                // Shows the toast at most once per 2000 ms, even while repeated input keeps being
                // rejected.
                if(System.currentTimeMillis() - showTime>2000) {
                    showTime = System.currentTimeMillis();
                    ToastUtils.showShort(UpdatePsdActicity.this, "输入字符不能包含中文");
                }
            }
        }
    };

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fl_back:
            finish();
            break;
        case R.id.tv_confirm:
        	updatePsd();
        	break;
		default:
			break;
		}
	}
	
	private void updatePsd() {
    	// Nothing is sent unless every check passes; otherwise verifyPsd has already shown the
    	// reason.
    	if(verifyPsd()){
    		dialog = ProgressDialog.show(this, "", "更新中...");
    		StringRequest myReq = new StringRequest(
					Request.Method.POST,
					URL.URL_MICROSHOP_DOMAIN + "/api.php?s=Account/change_phone_password",
					new Response.Listener<String>() {
						public void onResponse(String response) {
							if (dialog != null && dialog.isShowing()) {
								dialog.cancel();
								dialog = null;
							}
							// Status 0 means success and closes the screen, 3 means the old
							// password was rejected, and every other value is reported as a
							// generic failure.
							int status = JSON.parseObject(response).getIntValue("status");
							if (status == 0){
								ToastUtils.showShort(UpdatePsdActicity.this, "修改成功");
								finish();
							}else if (status == 3) {
								ToastUtils.showShort(UpdatePsdActicity.this, "原密码不正确");
							}
							else{
								ToastUtils.showShort(UpdatePsdActicity.this, "修改失败");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(NetWorkError error) {
							// Network failures also close the dialog so the form can be used
							// again.
							if (dialog != null && dialog.isShowing()) {
								dialog.cancel();
								dialog = null;
							}
							ToastUtils.showShort(UpdatePsdActicity.this, "设置密码失败，请重试");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Volley calls this when it builds the body, so the fields are read at send
					// time rather than when the request was queued.
					return generateuUpdateParams();
				}
			};
			APP.getInstance().getRequestQueue().add(myReq);
		}
    	
	}
	
	private  boolean verifyPsd() {
		// Checks run in order and only the first failure is shown in tv_tip. All comparisons use
		// trimmed text, so "abc123 " and "abc123" count as equal. New passwords of 6 to 20
		// characters pass the length checks: "abc12" (5 characters) is too short, and 21
		// characters are too long.
		boolean b = false;
		if(TextUtils.isEmpty(et_psd_origin.getText().toString().trim())){
			show(ll_tip);
			tv_tip.setText("原密码不能为空");
		}else if(TextUtils.isEmpty(et_psd_new.getText().toString().trim())){
			show(ll_tip);
			tv_tip.setText("新密码不能为空");
		}else if(TextUtils.isEmpty(et_psd_confirm.getText().toString().trim())){
			show(ll_tip);
			tv_tip.setText("确定密码不能为空");
		}else if(!(et_psd_new.getText().toString().trim().equals(et_psd_confirm.getText().toString().trim()))){
			show(ll_tip);
			tv_tip.setText("两次输入的密码不一致，请重新设置");
		}else if(et_psd_new.getText().toString().trim().length() < 6){
			show(ll_tip);
			tv_tip.setText("您输入的密码过短，请输入超过6位数以上的密码，建议字母与数字结合");
		}else if(et_psd_new.getText().toString().trim().length() > 20){
			show(ll_tip);
			tv_tip.setText("您输入的密码过长，请输入小于20位数以上的密码，建议字母与数字结合");
		}
		else if(et_psd_new.getText().toString().trim().equals(et_psd_origin.getText().toString().trim())){
			show(ll_tip);
			tv_tip.setText("原密码和新密码不能一样，请重新设置");
		}else{
			b = true;
		}
		return b;
	}
	
	
	private Map<String, String> generateuUpdateParams() {
		
		Map<String, String> params = new TreeMap<String, String>();
		
		JSONObject data = new JSONObject();
		data.put("client_type", "Android");
		data.put("imei", DeviceUtils.getImei(context));
		data.put("client_version", DeviceUtils.getVersionName(context));
		data.put("api_version", "1.1");
		data.put("package_name", context.getPackageName());
		data.put("token", AccountUtils.getAuthToken(context));
		// Two digests of the trimmed old password are computed. verify is added only when the
		// GravatarUtils hash differs from the MD5 one; oldPwd always carries the MD5, and newPwd
		// carries the MD5 of the trimmed new password.
		String old_verify = GravatarUtils.getHash(et_psd_origin.getText().toString().trim());
		String new_verify = MD5Utils.getMD5(et_psd_origin.getText().toString().trim());
		if (!old_verify.equals(new_verify)) {
			data.put("verify", old_verify);
		}
		data.put("oldPwd", new_verify);
		data.put("newPwd", MD5Utils.getMD5(et_psd_new.getText().toString().trim()));
		
		// The whole payload travels as one JSON string under the single form key data.
		params.put("data", data.toJSONString());
		return params;
	}
}
