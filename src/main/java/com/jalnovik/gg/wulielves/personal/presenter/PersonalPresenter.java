/*
 * Drives the personal-profile screen's account actions: renaming the user, changing the password
 * with an SMS code, an SMS countdown, and uploading a portrait. The account is loaded from the
 * local database at construction. Each request sends its result back to onResponse or onFailure
 * here, which store accepted changes in the account and report to the screen through handler
 * message codes. name and pwd are saved before a request so that the response can apply them.
 */
package com.jalnovik.gg.wulielves.personal.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.Account;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.comm.Constans;
import com.jalnovik.gg.wulielves.common.comm.MessageImp;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.device.infrared.components.DaggerComponent;

import dao.AccountDao;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.LoginComponent;
import org.jalnovik.network.component.UserComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the Retrofit callback for every request it starts and as the dismiss listener of the
 * loading indicator, so one onResponse and one onFailure handle all requests.
 */
public class PersonalPresenter implements DaggerComponent, Callback<JSONObject>, DialogInterface.OnDismissListener {

	/**
	 * Name sent by info; onResponse writes it to the account only after the server accepts it.
	 */
	private String name;

	/**
	 * Plain password from changePassword; onResponse stores its hash in the account on success.
	 */
	private String pwd;

	private Account account;

	private Context context;

	private ApplicationComponent applicationComponent;

	private Handler handler;

	private AccountDao accountDao;

	/**
	 * Latest call of each kind; onResponse tells responses apart by comparing the call reference
	 * with these fields.
	 */
	private Call<JSONObject> loadImageCall;

	private Call<JSONObject> infoCall;

	private Call<JSONObject> identify;

	private Call<JSONObject> updatePwdCall;

	private UserComponent build;

	private LoginComponent login;

	private String imgUrl;

	private Loading loading;

	private AlertDialog dialog;

	private AlertDialog PwdDialog;

	private Timer timer = null;

	/**
	 * Seconds left in the SMS countdown; it starts at 60 and timeSms lowers it once per tick.
	 */
	private int smsTime = 60;
	
	/**
	 * Code button of the password dialog, set by newPwdDialog; startSms and timeSms use it, so
	 * that dialog must be built first.
	 */
	private TextView sign_sms;

	/**
	 * 0 while the password is hidden and 1 while it is shown; the eye icon flips it.
	 */
	private int judgePasImg = 0;

	public PersonalPresenter(Context context, ApplicationComponent applicationComponent, Handler handler) {
		this.context = context;
		this.applicationComponent = applicationComponent;
		this.handler = handler;
		this.build = UserComponent.builder(applicationComponent.context()).addToKen(applicationComponent.applicationModule().getToken()).build();
		this.login = LoginComponent.builder(applicationComponent.context()).addToKen(applicationComponent.applicationModule().getToken()).build();
		this.accountDao = DaoManager.getAccountDao();
		// Needs an Account row whose Id equals the module's aid; with none, get(0) throws and the
		// presenter isn't built.
		this.account = accountDao.queryBuilder().where(AccountDao.Properties.Id.eq(applicationComponent.applicationModule().getAid())).list().get(0);
		// A null image is kept as an empty string.
		imgUrl = account.getImage() == null ? "" : account.getImage();
		loading = Loading.create(context);
		loading.setOnDismissListener(this);
	}

	/**
	 * Builds and shows the rename dialog; showDialog reopens the dialog stored here, so this must
	 * run first.
	 */
	public void newDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AddContactDialog);
		builder.setCancelable(true);
		dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View deleteView = layoutInflater.inflate(R.layout.update_uname_dialog, null);
		EditText update_name_etext = (EditText) deleteView.findViewById(R.id.update_name_etext);
		TextView cancele_button = (TextView) deleteView.findViewById(R.id.cancele_button);
		TextView save_button = (TextView) deleteView.findViewById(R.id.save_button);
		cancele_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		save_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names longer than 6 characters are refused with 50014 and the dialog stays open:
				// 7 characters are refused, 6 are sent. An empty name closes the dialog and is
				// then refused by info.
				if (update_name_etext.getText().toString().length() > 6) {
					MessageUtil.uiMessage(handler, 50014, context.getString(R.string.user_name_less_six));
				} else {
					dialog.dismiss();
					info(update_name_etext.getText().toString());
				}
			}
		});
		dialog.getWindow().setContentView(deleteView);// 自定义布局应该在这里添加，要在dialog.show()的后面
		// Clearing this flag lets the EditText in the dialog bring up the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	public void newPwdDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AddContactDialog);
		builder.setCancelable(true);
		PwdDialog = builder.create();
		PwdDialog.show();
		WindowManager.LayoutParams lp = PwdDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		PwdDialog.getWindow().setAttributes(lp);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View deleteView = layoutInflater.inflate(R.layout.update_password_dialog, null);
		EditText update_phone_etext = (EditText) deleteView.findViewById(R.id.update_phone_etext);
		EditText user_password = (EditText) deleteView.findViewById(R.id.user_password);
		ImageView pas_cipher = (ImageView) deleteView.findViewById(R.id.pas_cipher);
		sign_sms = (TextView) deleteView.findViewById(R.id.sign_sms);
		TextView cancele_button = (TextView) deleteView.findViewById(R.id.cancele_button);
		TextView save_button = (TextView) deleteView.findViewById(R.id.save_button);

		pas_cipher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap switches between the visible-password and hidden-password input types
				// and swaps the icon to match.
				if (judgePasImg == 0) {
					judgePasImg = 1;
					// text class, visible-password variation: the password is shown in plain text
					user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pas_cipher.setImageResource(R.mipmap.password_vi);

				} else {
					judgePasImg = 0;
					user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pas_cipher.setImageResource(R.mipmap.password_img);
				}
			}
		});

		cancele_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PwdDialog.dismiss();
			}
		});


		save_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before any checks, so a refused code or password only produces
				// the 50014 message.
				PwdDialog.dismiss();
				changePassword(update_phone_etext.getText().toString(), user_password.getText().toString());
			}
		});

		sign_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A code is requested only while the button shows its idle label; during the
                // countdown the label is a number, so taps are ignored.
                String smsText = sign_sms.getText().toString();
                if ("\u83b7\u53d6\u9a8c\u8bc1\u7801".equals(smsText)) {
                    getCode();
                }
			}
		});
		PwdDialog.getWindow().setContentView(deleteView);// 自定义布局应该在这里添加，要在dialog.show()的后面
		PwdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * Reopens dialogs built earlier; calling these before newDialog or newPwdDialog reaches a null
	 * field.
	 */
	public void showDialog() {
		dialog.show();
	}

	public void showPwdDialog(){
		PwdDialog.show();
	}

	/**
	 * Creates the base directory if it is absent and returns the fixed portrait path inside it;
	 * the file itself is not created.
	 */
	public File createFile() {
		
		File destDir = new File(Constans.FILE_BASE_PATH);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		
		return new File(destDir,"jalnovik_portrait.png");
	}
	
	public Uri createUri(){
		return Uri.fromFile(createFile());
	}

	/**
	 * Uploads whatever is at createFile's path, so the image must be written there first;
	 * onResponse or onFailure closes the loading indicator.
	 */
	public void loadIcon() {

		loading.show();
		loadImageCall = build.loadImage(createFile(), this);
	}

	@Override
	public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
		// Every response closes the loading indicator, including responses to requests that never
		// showed it.
		loading.dismiss();
		try {
			if (call == loadImageCall) {
				if (response.isSuccessful()) {
					JSONObject jsonObject = response.body();
					// On status 100002 the returned URL goes to the account and imgUrl, is saved,
					// and is announced as 40005; any other status or an HTTP error sends 40002.
					if (jsonObject.getInt("status") == 100002) {
						account.setImage(jsonObject.getString("data"));
						imgUrl = jsonObject.getString("data");
						accountDao.update(account);
						Message message = new Message();
						message.what = 40005;
						message.obj = jsonObject.getString("data");
						handler.sendMessage(message);

						// A second Message is needed because a Message already sent belongs to its
						// queue and can't be sent again.
						Message message1 = new Message();
						message1.what = 40005;
						message1.obj = jsonObject.getString("data");
						MessageImp.sendBrocast(applicationComponent.context(), message1);

					}else{
						handler.sendEmptyMessage(40002);
					}
				} else {
					handler.sendEmptyMessage(40002);
				}
			} else if (call == identify) {
				if (response.isSuccessful()) {
					JSONObject jsonObject = response.body();
					// Code request: status 100000 sends 40004, and anything else sends 40003.
					if (jsonObject.getInt("status") == 100000) {
						handler.sendEmptyMessage(40004);
					} else {
						handler.sendEmptyMessage(40003);
					}
				} else {
					handler.sendEmptyMessage(40003);
				}
			} else if (call == updatePwdCall) {
				if (response.isSuccessful()) {
					JSONObject jsonObject = response.body();
					if (jsonObject.getInt("status") == 100003) {
						// Only the hash of the saved pwd is stored locally, and only after status
						// 100003.
						account.setPassword(ExampleUtil.hashPassword(pwd));
						accountDao.update(account);
						handler.sendEmptyMessage(40006);
					} else {
						handler.sendEmptyMessage(40007);
					}
				} else {
					handler.sendEmptyMessage(40007);
				}
			} else if (call == infoCall) {
				if (response.isSuccessful()) {
					JSONObject json = response.body();
					if (json.getInt("status") == 100003) {
						// On status 100003 the name is saved to the account and sent with 50013;
						// other statuses are turned into text by isStatusCodeStr and sent with
						// 50014.
						account.setUsername(name);
						accountDao.update(account);
						MessageUtil.uiMessage(handler, 50013, name);
					} else {
						String result = ExampleUtil.isStatusCodeStr(json.getInt("status"));
						MessageUtil.uiMessage(handler, 50014, result);
					}
				} else {
					// An HTTP error is read from the error body as JSON; if that body isn't JSON,
					// the catch below reports a parsing error.
					String result = ExampleUtil.isStatusCodeStr(new JSONObject(response.errorBody().string()).getInt("status"));
					MessageUtil.uiMessage(handler, 50014, result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_parsing_error));
		}
	}

	@Override
	public void onFailure(Call<JSONObject> call, Throwable t) {
		// All request kinds share this one path, which sends the network-error text with 50014.
		loading.dismiss();
		MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_net_error));
	}

	/**
	 * Resets the count to 60, shows it, then posts message 0 at once and every 1000 ms after.
	 * Because the first tick is immediate, the label goes from 60 to 59 without a one-second wait.
	 */
	public void startSms() {
		smsTime = 60;
		sign_sms.setText(smsTime + "");
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// each tick makes the handler call timeSms()
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	/**
	 * Runs once per tick. Starting from 60, the 60th tick brings the count to 0, cancels and drops
	 * the timer, and restores the idle label so the button works again.
	 */
	public void timeSms() {
		smsTime--;
		sign_sms.setText(String.valueOf(smsTime));
		if (smsTime == 0) {
			timer.cancel();
			timer = null;
			sign_sms.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
		}
	}

	/**
	 * Cancels the countdown but leaves the label as it is.
	 */
	public void stopSms() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
    // 获取头像路径
	public String loadPath() {
		return imgUrl;
	}

	public String name() {
		return account.getUsername();
	}

	/**
	 * Requests an SMS code for the stored phone; the result comes back to onResponse through
	 * identify.
	 */
	public void getCode() {
		identify = login.identify(account.getPhone(), this);
	}

	public void changePassword(String code, String pwd) {
		// The checks run in order (code empty, password empty, length outside 6 to 12 inclusive),
		// and the first that fails sends its message and stops; for example, 5 characters fail and
		// 12 pass.
		if (ExampleUtil.isEmpty(code)) {
			MessageUtil.uiMessage(handler, 50014, context.getString(R.string.personal_code_null));
		} else if (ExampleUtil.isEmpty(pwd)) {
			MessageUtil.uiMessage(handler, 50014, context.getString(R.string.personal_pwd_null));
		} else if (pwd.length() < 6 || pwd.length() > 12) {
			MessageUtil.uiMessage(handler, 50014, context.getString(R.string.personal_pwd_lenth_null));
		} else {
			// Kept so that onResponse can hash it once the server confirms.
			this.pwd = pwd;
			updatePwdCall = build.updateUserPwd(account.getPhone(), pwd, code, this);
		}
	}

	public void info(String uname) {
		if (ExampleUtil.isEmpty(uname)) {
			MessageUtil.uiMessage(handler, 50014, context.getString(R.string.personal_uname_is_null));
		} else {
			this.name = uname;
			// The cached imgUrl is sent along with the new name.
			infoCall = build.updateUserInfo(imgUrl, uname, "0", "111", this);
		}
	}

	public String phone() {
		return account.getPhone();
	}

	public String weixinId() {
		return account.getWeixinid();
	}

	/**
	 * Nothing happens when the loading indicator closes.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

	}
}
