/*
 * Builds the account page, with its login form, and runs logins on a worker thread. login shows a
 * progress dialog that cannot be cancelled, then tries up to four hosts from a background thread.
 * A 200 answer is handed to AccountSettings.applyLoginResponse, and the result is posted to
 * loginHandler, which runs on the UI thread. There the dialog is dismissed, and a result of 1000
 * switches to tab 1 and reloads the bookmark list. refresh repeats the login with the stored
 * credentials.
 */
package com.belteto.belteto;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belteto.help.ErrorLogger;
import com.belteto.help.StatusCode;

/**
 * Account page (page 0): the login form and the account state. It registers itself in
 * Belteto.accountFragment, as the other two pages do.
 */
public class AccountFragment extends Fragment implements Refreshable {

	EditText editLogin;
	EditText editPassword;
	TextView statusText;
	ProgressDialog progressDialog;

	/**
	 * Gets the login result code as what and the error text as obj. A successful login has
	 * already been handed to BookmarkListFragment.syncHandler, which sets the connected flag
	 * before this message arrives.
	 */
	final Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is normally set, because login creates it before the worker starts; the
			// check covers a message that arrives before any login.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			BeltetoActivity activity = (BeltetoActivity) BeltetoActivity.getActivityContext();
			activity.updateAccountStatus();
			// 1000 is the success value returned by applyLoginResponse. Every other value,
			// including a status code other than 200, takes the error branch.
			if (msg.what == 1000) {
				statusText.setText("");
				activity.selectTab(1);
				((BookmarkListFragment) Belteto.bookmarkListFragment).reloadList();
			} else {
				statusText.setText((String) msg.obj);
				activity.showError(null, (String) msg.obj, 3000, "");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registering first makes Belteto.accountFragment usable as soon as the view exists.
		Belteto.accountFragment = this;

		View view = inflater.inflate(R.layout.account, container, false);
		editLogin = (EditText) view.findViewById(R.id.editLogin);
		editPassword = (EditText) view.findViewById(R.id.editPassword);
		statusText = (TextView) view.findViewById(R.id.txtStatus);
		// Only the name is filled in. The stored password is already encoded, so it cannot be
		// shown in the field.
		editLogin.setText(Belteto.currentUser.loginName);
		view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed and the password is not. The password is encoded here, so
				// login always receives an encoded value.
				login(editLogin.getText().toString().trim(), PasswordEncoder.encode(editPassword.getText().toString()));
			}
		});
		((BeltetoActivity) BeltetoActivity.getActivityContext()).updateAccountStatus();
		return view;
	}

	/**
	 * Logs in again with the stored login name and encoded password.
	 */
	@Override
	public void refresh() {
		// loginPass is already encoded, so it is passed on unchanged rather than encoded a second
		// time.
		login(Belteto.currentUser.loginName, Belteto.currentUser.loginPass);
	}

	/**
	 * Sends the login off the UI thread. Belteto.loginHostIndex picks the host: the user's login host,
	 * then the second and the third, then the default, until one of them answers.
	 */
	void login(final String loginName, final String loginPass) {
		// The arguments true and false make the dialog indeterminate and not cancellable, so it
		// stays open until loginHandler dismisses it.
		progressDialog = ProgressDialog.show(getActivity(), getString(R.string.PleaseWait), getString(R.string.Login), true, false);
		final String appCode = getString(R.string.app_pname);
		String version = "";
		try {
			// If the package is not found, the error is reported and the version stays "", which
			// is what gets sent.
			version = getActivity().getPackageManager().getPackageInfo(appCode, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_03_001: " + e.getMessage());
		}
		final String appVersion = version;

		new Thread(new Runnable() {
			public void run() {
				AccountSettings user = Belteto.currentUser;
				StatusCode sc = StatusCode.STATUS_ERROR_1002;
				// At most four attempts are made, and the loop stops at the first 200. The update
				// step runs before the condition is checked, so a success on the first host leaves
				// loginHostIndex at 1. If every attempt fails, sc holds the last status.
				for (Belteto.loginHostIndex = 0; Belteto.loginHostIndex < 4 && sc.getCode() != 200; Belteto.loginHostIndex++) {
					sc = new LoginRequest(false, user.userId, loginName, loginPass, user.usedS, appCode, appVersion).sendLogin();
				}
				// A 200 only means a host answered; the response body decides the result. Any
				// other status is used as the result code itself.
				int result = sc.getCode() == 200 ? user.applyLoginResponse(sc.getMessage(), loginName, loginPass) : sc.getCode();
				if (result == 1000) {
					BookmarkListFragment.syncHandler.sendEmptyMessage(1);
				}
				// The text is shown only by the error branch of loginHandler, for example "Login
				// failed (1002)".
				loginHandler.sendMessage(Message.obtain(null, result, "Login failed (" + result + ")"));
			}
		}).start();
	}
}
