/*
 * Drives the sign-in screen. onCreate skips straight to the main screen when a user is already
 * logged in and no error code was passed. Otherwise it restores remembered credentials, shows any
 * expiry or permission error and runs an update check on a background thread, and while that check
 * runs isInUpgrading blocks login, registration and password recovery. onLogin sends the MD5 of
 * the password to the server from a worker thread, and the listener maps the reply to the progress
 * view, dialogs or a captcha request. On success it stores the session and opens the main screen
 * once the progress view is dismissed.
 */
package cn.evvoto.cateringsaas_tablet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Server;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.CustomSwitch;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.welderen.checker.CMd5Checker;
import com.welderen.utils.Utils;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Captcha session id. It stays null until the server replies with error -13; after that it is
	 * sent with each login attempt and embedded in every verification image URL.
	 */
	private String __vid = null;

	/**
	 * Set before the update-check thread starts and cleared on the UI thread when the check ends.
	 * While it is true, onLogin, onRegistry and onFindPwd only show a notice and return.
	 */
	private boolean isInUpgrading = false;
	TextView logintips = null;

	/**
	 * Broadcasts the quit action so listening screens can close, then starts this screen as a new
	 * task with CLEAR_TOP so activities above an existing instance are removed. It uses the
	 * application object, so it can be called without an activity.
	 */
	public static void relogon() {
		Intent login = new Intent("FmSaas.evvoto.cn.quit");
		FMApplication.getApplication().sendBroadcast(login);

		login = new Intent(FMApplication.getApplication(), LoginActivity.class);
		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		FMApplication.getApplication().startActivity(login);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A nonzero error, such as -101 or -102 from a caller, forces the form to show even when a
		// session exists, so the user must sign in again.
		int error = getIntArg("error", 0);
		if(error == 0) {
			if(CheckSumFactory.isUserLogin()) {
				finish();
				MainActivity.show(this, MainActivity.class);

				// Returning before setContentView means no layout is inflated for a screen that is
				// already finishing.
				return;
			}
		}

		setContentView(R.layout.activity_login);
		if(!Preference.getBool("splash")) {
			MainActivity.show(LoginActivity.this, SplashActivity.class);
		}

		EditText username;
		EditText password;
		CustomSwitch cs;
		username = findViewById(R.id.username);
		password = findViewById(R.id.passwd);
		cs = findViewById(R.id.customSwitch);
		logintips = findViewById(R.id.logintips);

		if(Preference.getBool("rememberme")) {
			String key = Preference.getString("username");
			String value = Preference.getString("password");
			if(key != null) {
				username.setText(key);
			}
			if(value != null) {
				password.setText(value);
			}
		}

		cs.setChecked(Preference.getBool("rememberme"), false);
		cs.setOnSwitchListener(new CustomSwitch.OnSwitchListener() {
			@Override
			public void onSwitch(CustomSwitch cs, boolean isChekced) {
				// Only the flag is saved here; the username and password are written at login
				// time, and only while this flag is on.
				Preference.setSetting("rememberme", isChekced);
			}
		});

		// -102: insufficient permission, -101: login expired
		if(error == -102) {
			// Clears the stored session before the prompt, so a later launch does not skip past
			// this screen through the isUserLogin check.
			CheckSumFactory.logoff();
			Util.Critical(this, "注意", "您的的权限不足,请重新登录.", "好", null, null,null, false);
		} else if(error == -101) {
			CheckSumFactory.logoff();
			Util.Critical(this, "注意", "您的登陆已失效,请重新登录.", "好", null, null,null, false);
		}

		// Set on the UI thread before the worker starts, so clicks that land in between are
		// already blocked.
		isInUpgrading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocalCacher.checkUpdate();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_Utils.showUpdate(LoginActivity.this);
						isInUpgrading = false;
						// An empty string clears the "checking for update" notice that blocked
						// clicks may have left in the tips view.
						showTips("");
					}
				});
			}
		}).start();

		findViewById(R.id.imageView4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshCode(v);
			}
		});
		findViewById(R.id.textView12).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFindPwd(view);
			}
		});
		findViewById(R.id.Button01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRegistry(view);
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onLogin(view);
			}
		});
	}

	/**
	 * Null clears the view. Any other text, including empty text, is wrapped in a red anchor and
	 * parsed as HTML, so markup inside the text is interpreted.
	 */
	void showTips(String text) {
		if(text == null) {
			logintips.setText("");
		} else {
			logintips.setText(Html.fromHtml("<a style=\"color:red;\">" + text + "</a>"));
		}
	}

	public void onRegistry(View view) {
		if(isInUpgrading) {
			showTips("正在检查更新...");
			return;
		}
		showWithIntArg(this, RegistryActivity.class, "type", 0);
	}

	public void onFindPwd(View view) {
		if(isInUpgrading) {
			showTips("正在检查更新...");
			return;
		}
		showWithIntArg(this, RegistryActivity.class, "type", 1);
	}

	/**
	 * Downloads the image on a new thread and puts it into imageView4. All view and dialog work is
	 * posted back to the UI thread, and a null drawable gets the same failure dialog as an
	 * exception.
	 */
	void loadNetImage(final String url) {
		final ProgressView pv = ProgressView.showWait(this, -1);
		pv.setTitleText("加载中...");

		Thread thread = new Thread() {
			public void run() {
				try {
					final Drawable drawable;
					// try-with-resources closes the stream even when decoding throws.
					try (InputStream in = new URL(url).openStream()) {
						drawable = Drawable.createFromStream(in, "src");
					}
					if(drawable != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((ImageView)findViewById(R.id.imageView4)).setImageDrawable(drawable);
								pv.dismissAfter(200);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pv.setTitleText("失败");
								pv.dismissAfter(200);
								Util.Critical(getActivity(), "失败", "加载验证码失败,请点击验证码图片重试!", "好", null, null, null, true);
							}
						});
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pv.setTitleText("失败");
							pv.dismissAfter(200);
							Util.Critical(getActivity(), "失败", "加载验证码失败,请点击验证码图片重试!", "好", null, null, null, true);
						}
					});
				}
				super.run();
			}
		};

		thread.start();
	}

	public void onRefreshCode(View view) {
		// The random s parameter makes each URL unique so a cached image is not reused, and __vid
		// ties the image to the server's captcha session.
		loadNetImage(Synchronizer.getApiAddress() + Server.API_BRIDGE + "/verification/?u=" + __vid + "&s=" + Math.random());
	}

	public void onLogin(View view) {
		if(isInUpgrading) {
			showTips("正在检查更新...");
			return;
		}

		EditText username = findViewById(R.id.username);
		EditText password = findViewById(R.id.passwd);
		EditText code = findViewById(R.id.code);
		final String szUser = username.getText().toString();
		final String szPass = password.getText().toString();
		// The cache is reset before the empty-field check, so even a rejected attempt clears it.
		LocalCacher.reset();
		if(szUser.length() != 0 && szPass.length() != 0) {
			if (Preference.getBool("rememberme")) {
				Preference.setSetting("username", szUser);
				Preference.setSetting("password", szPass);
			}

			String szCode = null;
			// The code row becomes visible only after a -13 reply. While it is shown, exactly four
			// characters are required, for example "12345" is refused; while it is hidden, null is
			// sent as the code.
			if(((LinearLayout)findViewById(R.id.checkfrm)).getVisibility() != View.GONE) {
				szCode = code.getText().toString();
				if((szCode.length()) != 4) {
					Util.Critical(this, "提示", "请输入正确的验证码.", "好", null, null,null, false);
					return;
				}
			}
			final ProgressView pv = ProgressView.showWait(this, -1);
			pv.setTitleText("正在登录...");
			final String finalSzCode = szCode;
			Thread thread = new Thread() {
				public void run() {
					Synchronizer.loginserver(szUser, CMd5Checker.getStringMD5(szPass), finalSzCode,
							__vid, new Synchronizer.LoginListener() {
						@Override
						public void onLogin(int error, int cid, int bid, int wid, int rid, int exp, int manage, boolean disable, String token, String xtoken, String ui, String uri, String valueOfSession, JSONObject ret) {
							String title = "登录失败";
							// Success requires error 0, a nonzero wid and a token; any other reply
							// goes to the failure branch below.
							if(error == 0 && wid != 0 && token != null) {
								if(bid != 0) {
									LocalCacher.setCurrentMall(Synchronizer.queryCurrentMall(bid));
								}

								if(ret != null) {
									if(ret.has("timestamp")) {
										// The server timestamp is in seconds and is scaled to
										// milliseconds. With the device clock three days off, diff
										// is 259,200,000 ms, which exceeds the 172,800,000 ms (48
										// h) limit, so the login is abandoned.
										long diff = Math.abs(Utils.getLongValue(ret.optString("timestamp")) * 1000 - System.currentTimeMillis());
										if(diff > 1000 * 3600 * 48) {
											pv.setOnDismissListener(new ProgressView.OnDismissListener() {
												@Override
												public void onDismissListener(ProgressView progressView) {
													Util.Critical(LoginActivity.this, "提示", "您的系统时钟不正确, 无法登陆服务器, 请等待系统同步时钟或先修正系统时间后再试!", "确定", null, null,null, false);
												}
											});
											pv.showResult(true, false);
											pv.setTitleText(title);
											pv.dismissAfter(500);
											return;
										}
									}
								}

								// An account with rid 5 may proceed without a current mall; any
								// other role needs one set from bid above.
								if(rid != 5 && LocalCacher.getCurrentMall() == null) {
									pv.setOnDismissListener(new ProgressView.OnDismissListener() {
										@Override
										public void onDismissListener(ProgressView progressView) {
											Util.Denied(LoginActivity.this, "提示", "您的帐户没有与一家有效的门店关联, 请与您的门店管理员联系!", "确定", null, null, null, false);
										}
									});
									pv.showResult(true, false);
									pv.setTitleText(title);
									pv.dismissAfter(500);
									return;
								}

								// For a disabled account the failure title is kept and the denial
								// dialog waits for the dismiss listener.
								pv.showResult(true, !disable);
								pv.setTitleText(disable ? title : "登录成功");

								if(disable) {
									pv.setOnDismissListener(new ProgressView.OnDismissListener() {
										@Override
										public void onDismissListener(ProgressView progressView) {
											Util.Denied(LoginActivity.this, "提示", "您的帐户已被禁用, 请与您的门店管理员联系!", "确定", null, null, null, false);
										}
									});

								} else {
									Synchronizer.downloadMalls(token);
									// With no branch assigned, the first downloaded mall with a
									// positive id becomes the current branch, and bid is updated
									// before the session is stored.
									if(bid == 0 && LocalCacher.malls != null) {
										if(LocalCacher.malls.length() > 0) {
											JSONObject mallobj = LocalCacher.malls.optJSONObject(0);
											int branch = mallobj.optInt("id");
											if (branch > 0) {
												Synchronizer.setCurrentBranch(branch, token);
												LocalCacher.setCurrentMall(mallobj);
												bid = branch;
											}
										}
									}
									// The session is stored and the push service started before
									// navigation. Leaving the screen is deferred to the dismiss
									// listener, so it happens after the 1000 ms dismiss at the
									// end.
									CheckSumFactory.setCIDBIDWID(szUser, cid, bid, wid, rid, exp, manage, token, xtoken, uri, ret);
									FMService.startPushsrv();
									pv.setOnDismissListener(new ProgressView.OnDismissListener() {
										@Override
										public void onDismissListener(ProgressView progressView) {
											LoginActivity.this.finish();
											MainActivity.show(LoginActivity.this, MainActivity.class);
										}
									});
								}
							} else {
								pv.showResult(true, false);
								if(error == -14) {
									LoginActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Util.Warning(LoginActivity.this, "注意", "你的App版本过低, 请下载安装新版App!", "好", null, null, null, false);
										}
									});
								} else if(error == -12) {
									LoginActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Util.Critical(LoginActivity.this, "注意", "操作频繁, 请稍候再试!", "好", null, null, null, false);
										}
									});
								} else if(error == -13) {
									// The first -13 reply reveals the code row, and later ones
									// report a wrong code. In both cases a fresh image is fetched
									// with the new session id.
									__vid = valueOfSession;
									LoginActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											LinearLayout checkfrm = findViewById(R.id.checkfrm);
											if(checkfrm.getVisibility() == View.GONE) {
												checkfrm.setVisibility(View.VISIBLE);
											} else {
												Util.Critical(LoginActivity.this, "注意", "验证码错误!", "好", null, null, null, false);
											}
											loadNetImage(Synchronizer.getApiAddress() + Server.API_BRIDGE + "/verification/?u=" + __vid + "&s=" + Math.random());
										}
									});
								} else if(error == -1) {
									LoginActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Util.Critical(LoginActivity.this, "注意", "网络故障,无法登陆!", "好", null, null, null, false);
										}
									});
								} else if(error == 11) {
									LoginActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Util.Critical(LoginActivity.this, "注意", "用户名或者密码不正确", "好", null, null, null, false);
										}
									});
								} else if(error == -16) {
									LoginActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// When cid equals wid, the user may renew directly
											// with the returned token; otherwise only the parent
											// account's administrator can renew.
											if(cid == wid) {
												Util.Denied(LoginActivity.this, "注意", "您账户已到期,需要续费才能为您继续提供服务.", "前往续费", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface, int i) {
														showUserInfo(token);
													}
												}, "取消", null, false);
											} else {
												Util.Denied(LoginActivity.this, "注意", "您的主体账户已过期,请联系管理员开通.", "好", null, null, null, false);
											}
										}
									});
								}
								pv.setTitleText("登录失败");
							}
							// Every path that did not return early dismisses after one second; the
							// early returns above use 500 ms.
							pv.dismissAfter(1000);
						}
					});
					super.run();
				}
			};
			thread.start();
		} else {
			// Reached when either field is empty.
			Util.Critical(this, "提示", "输入的用户名或者密码不正确", "重新输入", null, null, null, false);
		}
	}

	/**
	 * Opens the renewal pricing page in WebActivity with the session token as a query parameter.
	 */
	private void showUserInfo(String token) {
		String url = "https://f.catering-service.example/payment/pricing-cards.html?token=" + token;
		WebActivity.openUrl(this, url, null);
	}

}
