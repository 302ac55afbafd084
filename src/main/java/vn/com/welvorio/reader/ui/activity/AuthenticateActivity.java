/*
 * Login screen for the book store: it restores remembered credentials into the form, and on OK
 * with both fields filled it shows a progress dialog, starts an asynchronous login and stores or
 * blanks the credentials according to the remember box. The shared callback closes the dialog on
 * either outcome, opening BookStoreActivity on success or toasting the error text on failure.
 */
package vn.com.welvorio.reader.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.welvorio.foundation.async.AsyncCallback;
import vn.com.welvorio.foundation.async.CallbackHandler;
import vn.com.welvorio.reader.bookstore.controller.AuthenticationController;
import vn.com.welvorio.reader.bookstore.controller.impl.AuthenticationControllerImpl;
import vn.com.welvorio.reader.bookstore.server.SessionToken;
import vn.com.welvorio.reader.exception.AuthenticationException;
import vn.com.welvorio.reader.pack014.R;

public class AuthenticateActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {

	private static final String LV_PREFERENCES_LOGIN = "LVLogin";
	private static final String LV_PREFERENCES_USERNAME = "username";
	private static final String LV_PREFERENCES_PASSWORD = "password";

	/**
	 * Set by loadingViewLogin during onCreate; the OK handler writes to it, so it must be loaded
	 * before any click.
	 */
	SharedPreferences lvLoginPrefe;
	/**
	 * Assigned just before each login request and dismissed by the callback.
	 */
	ProgressDialog loginDialog;

	private AsyncCallback<SessionToken> _loginCallback = new AsyncCallback<SessionToken>(
			new CallbackHandler<SessionToken>() {
				@Override
				public void onSuccess(SessionToken result) {

					// The dialog is dismissed after finish(), which only schedules this activity's
					// end, so the dialog is still showing at that point.
					Toast.makeText(getApplicationContext(), "Successful",
							Toast.LENGTH_SHORT).show();
					// bắt đầu nhảy sang view book store .
					startActivity(new Intent(getApplicationContext(),
							BookStoreActivity.class));
					// kết thúc .
					finish();
					loginDialog.dismiss();
				}

				@Override
				public void onFailure(Throwable caught) {

					// Expects the failure to be an AuthenticationException; its getMessError
					// supplies the toast text.
					Toast.makeText(getApplicationContext(),
							((AuthenticationException) caught).getMessError(),
							Toast.LENGTH_SHORT).show();

					loginDialog.dismiss();
				}
			});

	private void loadingViewLogin() {
		// đọc thông tin lưu vào lvLoginPrefe
		lvLoginPrefe = getSharedPreferences(LV_PREFERENCES_LOGIN, MODE_PRIVATE);
		// get các control trên view loading .
		EditText userText = (EditText) findViewById(R.id.user_login);
		EditText passText = (EditText) findViewById(R.id.pass_login);
		CheckBox ckpassword = (CheckBox) findViewById(R.id.checkbox_remember_password);
		CheckBox ckshowpass = (CheckBox) findViewById(R.id.checkbox_showpass);
		// xử lý ẩn , hiện password
		if (!ckshowpass.isChecked()) {
			// Applies the same masking rule as onCheckedChanged once, for the box's state at load,
			// since the listener only fires on later changes.
			passText.setTransformationMethod(new PasswordTransformationMethod());
		} else {
			passText.setTransformationMethod(null);
		}
		ckshowpass.setOnCheckedChangeListener(this);

		// kiểm tra có ghi nhớ password hay không; a login without remembering saves empty values.
		if (lvLoginPrefe.getString(LV_PREFERENCES_USERNAME, "").length() > 0
				&& lvLoginPrefe.contains(LV_PREFERENCES_PASSWORD)) {

			// lấy username và password trong LVLogin đã lưu
			userText.setText(lvLoginPrefe.getString(LV_PREFERENCES_USERNAME,
					""));
			// Restored only when a non-empty username was saved; the remember box is ticked to
			// match, so the next OK keeps the credentials saved.
			passText.setText(lvLoginPrefe.getString(LV_PREFERENCES_PASSWORD, ""));
			ckpassword.setChecked(true);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_store);
		// The layout must be set before loadingViewLogin, whose findViewById calls need its views;
		// the keyboard starts hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// load view login tương ứng.
		loadingViewLogin();

		// Login
		Button okButton = (Button) findViewById(R.id.OK_login);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lấy username và password .
				String username = ((EditText) findViewById(R.id.user_login))
						.getText().toString();
				String pass = ((EditText) findViewById(R.id.pass_login))
						.getText().toString();

				// kiểm tra username và pass
				if (!username.equals("") && !pass.equals("")) {
					// kiểm tra password Lưu trong Preferences .
					CheckBox savePassCheckbox = (CheckBox) findViewById(R.id.checkbox_remember_password);

					// login
					loginDialog = ProgressDialog.show(AuthenticateActivity.this,
							"Login", "Loading...please wait.!");
					// The progress dialog is already showing before the request starts, so the
					// callback always finds loginDialog set, even if it runs at once.
					AuthenticationController loginController = new AuthenticationControllerImpl();
					loginController.doLogin(username, pass, _loginCallback);

					// ghi nhớ thông tin password khi checkBox được chọn
					if (!savePassCheckbox.isChecked()) {
						username = "";
						pass = "";
					}
					SharedPreferences.Editor editorLogin = lvLoginPrefe.edit();
					editorLogin.putString(LV_PREFERENCES_USERNAME, username);
					editorLogin.putString(LV_PREFERENCES_PASSWORD, pass);
					editorLogin.commit();
				} else {
					Toast.makeText(AuthenticateActivity.this,
							"Enter a username and password!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// The Cancel_login button opens a store web page in the browser via ACTION_VIEW rather
		// than closing the screen.
		Button registerButton = (Button) findViewById(R.id.Cancel_login);
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bookstore.example/dang-ky"));
				startActivity(browserIntent);	
			}
		});
		
		TextView web_textview=(TextView) findViewById (R.id.webstore_textview);
		web_textview.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://bookstore.example");   
				startActivity(new Intent(Intent.ACTION_VIEW, uri)); 	
			}
		});
		
		// The regiter_login button and the webstore text both open the store's home page through
		// the browser.
		Button webStoreButton = (Button) findViewById(R.id.regiter_login);
		webStoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://bookstore.example");   
				startActivity(new Intent(Intent.ACTION_VIEW, uri));						
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain text by removing the transformation; unchecked masks
		// it again.
		EditText passText = (EditText) findViewById(R.id.pass_login);
		if (!isChecked) {
			passText.setTransformationMethod(new PasswordTransformationMethod());
		} else {
			passText.setTransformationMethod(null);
		}
	}

}
