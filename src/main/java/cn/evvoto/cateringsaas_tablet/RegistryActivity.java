/*
 * Registers a new account when the "type" intent argument is 0 and shows a password-reset form for
 * any other value; the worker threads choose the reset calls only when type is 1. onGetSms checks
 * the phone number, requests an SMS code on a background thread and then locks the send button
 * behind a 60-step countdown. onRegistry checks the terms agreement and the service-provider ID,
 * then hands off to continueReg. continueReg validates the form, sends an MD5 hash of the password
 * through Synchronizer on a worker thread, and closes the activity after a success. onReadEula
 * loads the terms page into a WebView and shows it in a dialog only once loading reaches 100, and
 * agreeing there ticks the agreement checkbox.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;

import com.welderen.checker.CMd5Checker;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistryActivity extends BaseActivity{
	/**
	 * Mode flag, 0 meaning registration; for any value other than 0 or 1 the worker threads get -1
	 * or false and report failure.
	 */
	int type = 0;
	/**
	 * Loading dialog for the terms page; the chrome client copies this reference when onReadEula
	 * creates it.
	 */
	ProgressView _pv;
	/**
	 * Terms agreement box, required only in registration mode; accepting in the terms dialog ticks
	 * it.
	 */
	CheckBox checkBox3;
	LinearLayout frmeula;
	Button btnreg;
	TextView textview11;
	WebView web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registry);
		// Read before the title and visibility branch below, which depends on it.
		type = this.getIntArg("type", 0);
		checkBox3 = (CheckBox)findViewById(R.id.checkBox3);
		frmeula = (LinearLayout)findViewById(R.id.frmeula);

		btnreg = (Button)findViewById(R.id.btnreg);
		findViewById(R.id.button11).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onGetSms(v);
			}
		});
		findViewById(R.id.radio0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRadioClick(v);
			}
		});
		findViewById(R.id.radio1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRadioClick(v);
			}
		});
		findViewById(R.id.radio2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRadioClick(v);
			}
		});
		findViewById(R.id.fmsaas_ctrl_44).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack(v);
			}
		});
		findViewById(R.id.btnreg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegistry(v);
			}
		});
		findViewById(R.id.textView11).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReadEula(v);
			}
		});
		textview11 = (TextView)findViewById(R.id.textView11);
		// Underlined through HTML so the label looks like a link; clicking it opens the terms
		// dialog.
		String text = "<u>星海运营助手《服务条款》</u>";
		textview11.setText(Html.fromHtml(text));

		if(type == 0){
			this.setTitle("注册新用户");
			TextView tv1 = (TextView)findViewById(R.id.textView1);
			tv1.setText("注册新用户");
		}else{
			this.setTitle("重置密码");
			btnreg.setText("重置");
			TextView tv1 = (TextView)findViewById(R.id.textView1);
			tv1.setText("重置密码");
			frmeula.setVisibility(View.GONE);
			findViewById(R.id.isvcode).setVisibility(View.GONE);
			findViewById(R.id.frmmtype).setVisibility(View.GONE);

		}
	}
	public void onGetSms(View v){
		final EditText username = (EditText)findViewById(R.id.username);

		final String user = username.getText().toString();
		// Requires 11 digits, a leading 1 and a second digit from 3 to 9; "13800138000" passes,
		// while "12800138000" fails on its second digit.
		Pattern p = Pattern.compile("^[1][3-9][\\d]{9}$");
		Matcher m = p.matcher(user);
		if(!m.matches()){
			this.showToolTips(username, 0, true, "错误的手机号码!");
			return;
		}
		final Button sender = (Button)findViewById(R.id.button11);
		final ProgressView pv = ProgressView.showWait(this, -1);
		pv.setTitleText("正在发送...");
		new Thread(){
			@Override
			public void run() {
				// The network call runs off the UI thread. The switch below handles -1 (network
				// failure), 0 (sent), 4 (user exists) and 5 (too frequent); for any other code the
				// dialog gets no result but still closes after 2 seconds.
				final int error = type == 0 ? Synchronizer.sendRegSms(user) :
								  type == 1 ? Synchronizer.findPwd(user) : -1;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch(error){
							case -1:
								pv.showResult(true, false);
								pv.setTitleText("网络故障");
								break;
							case 0:
								pv.showResult(true, true);
								pv.setTitleText("已发送!");
								sender.setEnabled(false);
								// A new timer starts for each successful send, first firing after
								// one second and then every second.
								final Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									// Countdown state, touched only on the timer thread: tick 1
									// shows 60, tick 60 shows 1, and tick 61 re-enables the
									// button, so the lock lasts about 61 seconds.
									int remain = 60;
									@Override
									public void run() {
										if(remain > 0) {
											// Copied because remain is decremented before the
											// posted runnable reads it.
											final int shown = remain;
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													sender.setText(shown + "后重发");
												}
											});
											remain--;
										}
										else{
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													sender.setEnabled(true);
													sender.setText("获取验证码");
												}
											});
											// Stops further ticks once the button has been
											// restored.
											timer.cancel();
										}
									}
								},1000,1000);
								break;
							case 4:
								pv.showResult(true, false);
								pv.setTitleText("用户已存在");
								break;
							case 5:
								pv.showResult(true, false);
								pv.setTitleText("操作频繁");
								break;
						}
						pv.dismissAfter(2000);
					}
				});
				super.run();
			}
		}.start();

	}

	/**
	 * Checks run in order, and the first failure shows a tooltip and stops. A store type must be
	 * chosen when registering (reset mode hides the choice). The password must be at least 6
	 * characters and match its repeat. The code must be exactly 4 characters.
	 */
	public void continueReg(){
		final EditText username = (EditText)findViewById(R.id.username);
		final EditText password = (EditText)findViewById(R.id.passwd);
		final EditText password2 = (EditText)findViewById(R.id.passwdrep);
		final EditText checkcode = (EditText)findViewById(R.id.checkcode);
		final EditText isvcode = (EditText)findViewById(R.id.isvcode);
		RadioButton rad0 = (RadioButton)findViewById(R.id.radio0);
		RadioButton rad1 = (RadioButton)findViewById(R.id.radio1);
		RadioButton rad2 = (RadioButton)findViewById(R.id.radio2);
		// Stays -1 when no store type is checked; otherwise 0, 1 or 2 matches radio0, radio1 or
		// radio2.
		int futag = -1;
		if(rad0.isChecked())futag = 0;
		else if(rad1.isChecked())futag = 1;
		else if(rad2.isChecked())futag = 2;
		final int finalMallType = futag;
		final String user = username.getText().toString();
		final String pass = password.getText().toString();
		final String pass2 = password2.getText().toString();
		final String code = checkcode.getText().toString();
		final String isv = isvcode.getText().toString();
		if(this.type == 0 && finalMallType == -1){
			this.showToolTips(rad1, 0, true, "请选择你的门店类型");
			return;
		}

		// The agreement and phone checks repeat those in onRegistry and onGetSms because
		// continueReg is also reached from the provider dialog callback.
		if(this.type == 0 && !checkBox3.isChecked()){
			this.showToolTips(findViewById(R.id.checkBox3), 0, true, "请先阅读并同意服务条款!");
			return;
		}
		Pattern p = Pattern.compile("^[1][3-9][\\d]{9}$");
		Matcher m = p.matcher(user);
		if(!m.matches()){
			this.showToolTips(username, 0, true, "错误的手机号码");
			return;
		}
		if(pass.length() < 6){
			this.showToolTips(password, 0, true, "密码长度最小为6位");
			return;
		}
		if(!pass.equals(pass2)){
			this.showToolTips(password2, 0, true, "两次输入密码不一致");
			return;
		}
		if(code.length() != 4){
			this.showToolTips(checkcode, 0, true, "请输入4位验证码");
			return;
		}

		final ProgressView pv = ProgressView.showWait(this, -1);
		pv.setTitleText("正在注册...");
		new Thread(){
            @Override
            public void run() {
				// Only the MD5 hash of the typed password is sent; the provider ID and store type
				// go with registration only.
				boolean succ = type == 0 ? Synchronizer.registry_standard(user, CMd5Checker.getStringMD5(pass), code, isv, finalMallType) :
							   type == 1 ? Synchronizer.reset_password(user, CMd5Checker.getStringMD5(pass), code) : false;
                if(succ){

                    pv.showResult(true, true);
                    pv.setTitleText(type == 0 ? "注册成功" : "重置成功");
                    pv.dismissAfter(1000);
                    // The activity closes only when the success dialog goes away after its
                    // one-second delay; a failure keeps the form open for correction.
                    pv.setOnDismissListener(new ProgressView.OnDismissListener() {
                        @Override
                        public void onDismissListener(ProgressView progressView) {
                            finish();

                        }
                    });
                }else{
                    pv.showResult(true,false);
                    pv.setTitleText(type == 0 ? "注册失败" : "重置失败");
                    pv.dismissAfter(1000);
                }


                super.run();
            }
        }.start();
	}

	/**
	 * 注册新用户或重置密码
	 */
	public void onRegistry(View v)
	{
		final EditText username = (EditText)findViewById(R.id.username);

		final EditText password = (EditText)findViewById(R.id.passwd);
		final EditText password2 = (EditText)findViewById(R.id.passwdrep);
		final EditText checkcode = (EditText)findViewById(R.id.checkcode);
		final EditText isvcode = (EditText)findViewById(R.id.isvcode);
		final String user = username.getText().toString();
		final String pass = password.getText().toString();
		final String pass2 = password2.getText().toString();
		final String code = checkcode.getText().toString();

		final String isv = isvcode.getText().toString();
		if(this.type == 0 && !checkBox3.isChecked()){
			this.showToolTips(findViewById(R.id.checkBox3), 0, true, "请先阅读并同意服务条款");
			return;
		}
		// An empty provider ID asks for confirmation, and only the first button continues; the
		// second button does nothing, which leaves the user on the form. A non-empty ID must be
		// exactly 8 characters, so a 7-character entry shows a tooltip, and its content is not
		// checked.
		if(this.type == 0){
			if(isv.length() == 0){
				Util.Question(this,
						"注意",
						"您没有输入服务商ID, 在服务商的协助下, 您可以获得更高质量的售后和更优惠的价格.",
						"无需服务商", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						RegistryActivity.this.continueReg();
					}
				}, "寻找服务商", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				},false);
			}else if(isv.length() != 8){
				this.showToolTips(isvcode, 0, true,"错误的服务商ID");
			}else{
				RegistryActivity.this.continueReg();
			}
		}else {
			this.continueReg();
		}

	}


	/**
	 * Closes the form and discards what was typed.
	 */
	public void onBack(View v)
	{
		this.finish();
	}
	public void onReadEula(View v)
	{
		// A new WebView is built on every call, so each dialog gets a fresh view.
		web = new WebView(this);

		// The bar starts at zero and is advanced by the chrome client below.
		_pv = ProgressView.showWait(this, 30000);
		_pv.EnableProgress(true,0);
		_pv.setTitleText("正在加载...");
		final FMDialog fd = new FMDialog(this);
		fd.setTitle("星海门店<服务条款>");
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		web.setWebChromeClient(new WebChromeClient(){
			// Holds its own reference so the completion branch runs once; once it is set to null,
			// later progress callbacks skip the whole block.
			private ProgressView _v = _pv;
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				synchronized(this) {
					if (_v != null) {
						// Scales the 0–100 progress to 0.0–1.0, so 45 becomes 0.45.
						_v.EnableProgress(true, (float) newProgress / 100.0f);
						if (newProgress == 100) {
							_v.dismiss();
							_v = null;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The dialog gets the WebView only after the page has fully
									// loaded.
									fd.setView(web).setPositiveButton("同意", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											checkBox3.setChecked(true);
										}
									}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											// Declining sends the quit broadcast instead of
											// clearing the checkbox.
											RegistryActivity.this.sendBroadcast(new Intent("FmSaas.evvoto.cn.quit"));
										}
									}).show();
								}
							});
						}
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// JavaScript and DOM storage are on, the page is fetched without the cache, and file
		// access from the page is off.
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().
				setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.getSettings().setAllowContentAccess(true);
		web.getSettings().setAllowFileAccess(false);
		web.getSettings().setAppCacheEnabled(true);
		web.getSettings().setAllowFileAccessFromFileURLs(false);
		web.getSettings().setAllowUniversalAccessFromFileURLs(false);
		web.loadUrl("https://app.example/bill/eula.html");
	}

	public void onRadioClick(View view){
		// Each store type shows a tooltip describing its default setup, always anchored to radio1
		// whichever button was clicked.
		switch(view.getId()){
			case R.id.radio0:

				this.showToolTips(this.findViewById(R.id.radio1),0,false, Html.fromHtml(
						"<b>默认配置:1门店,可创建1个店员账号</b>"+
						"<br />座位数量在50个以下."+
						"<br />店主自主经营管理,无其他管理人员."+
						"<br />适用于小吃、快餐店."+
						"<br />使用扫码点餐的先付后消费无人值守模式,可节省一定数量的店员"+
						"<br />消费高峰期也不用担心乱单、丢单、跑单。"+
						"<br />日常经营事务简单,无须开通账务管理、库存及运营分析功能。"+
						"<br />使用会员储值功能提高门店消费粘性及增加顾客联动." ));
				break;

			case R.id.radio1:

				this.showToolTips(this.findViewById(R.id.radio1),0,false, Html.fromHtml(
						"<b>默认配置:1门店,可创建3店员账号</b>"+
						"<br />座位数量在150个以下."+
						"<br />店主通常在店内自主管理,并有店长协同."+
						"<br />菜品或商品种类数量较多，配备多个厨房、操作间和厨师."+
						"<br />有一定数量的员工和点餐接待需求."+
						"<br />运营情况相对复杂,可使用系统运营分析功能和报表提供经营改善参考."+
						"<br />接待点餐可使用系统提供的扫码点餐功能,节省店员并提高就餐体验."+
						"<br />扫码点餐直达厨房，提高效率的同时也缓解总台录单压力，避免录错单."+
						"<br />日常经营事务、支出收入流水,可由店主自主掌握和处理.无须开通账务管理和库存功能。"+
						"<br />使用客户系统可为门店提供多样化的促销活动和营销方案."));
				break;

			case R.id.radio2:

				this.showToolTips(this.findViewById(R.id.radio1),0,false, Html.fromHtml(
						"<b>默认配置:2门店,可创建10个店员账号</b>"+
						"<br />座位数量超过150个."+
						"<br />门店配备专业的经理、主管等多级管理人员."+
						"<br />菜品或商品种类、数量丰富，配备多个专业厨房、操作间和厨师."+
						"<br />员工众多, 服务水平全面."+
						"<br />有专业的接待水平，并配有统一化的扫码点餐,节省店员并提供高质量的就餐体验."+
						"<br />有专人负责财务、采购、库存、收银等事务."+
						"<br />运营情况复杂,需通过运营分析、报表等多个方位的数据提供经营参考."+
						"<br />日常经营事务、支出收入流水、库存等繁琐复杂,需由专职人员通过系统提供的子账户协同工作。"+
						"<br />使用客户系统中的寄存系统、微信会员系统为门店提供专业的客户管理和营销方案."));
				break;
		}
	}
}
