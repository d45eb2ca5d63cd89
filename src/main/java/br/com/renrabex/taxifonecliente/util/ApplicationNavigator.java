/*
 * Wraps screen navigation: each method builds an explicit Intent from the held Activity to one
 * target screen, adds the extras that screen needs, and starts it. The same Activity serves as the
 * Intent's context and as the starter, so calls must come while it is able to start activities.
 * Extras use plain string keys such as "cancelAgenda" and the "EXTRA_IN_..." names, and these must
 * match the keys the target screen reads.
 */
package br.com.renrabex.taxifonecliente.util;

import android.app.Activity;
import android.content.Intent;

import br.com.renrabex.taxifonecliente.activity.CallStatusActivity;
import br.com.renrabex.taxifonecliente.activity.CreditCardListActivity;
import br.com.renrabex.taxifonecliente.activity.HistoryListActivity;
import br.com.renrabex.taxifonecliente.activity.MapActivity;
import br.com.renrabex.taxifonecliente.activity.PartnerListActivity;
import br.com.renrabex.taxifonecliente.activity.PaypalManageActivity;
import br.com.renrabex.taxifonecliente.activity.PaypalPlusSetupActivity;
import br.com.renrabex.taxifonecliente.activity.SignupActivity;
import br.com.renrabex.taxifonecliente.activity.SplashScreenActivity;
import br.com.renrabex.taxifonecliente.activity.UserAddressListActivity;

public class ApplicationNavigator {

	private Activity activity;

	public ApplicationNavigator(Activity activity) {
		this.activity = activity;
	}

	public void showMapScreen() {
		final Intent intent = new Intent(activity, MapActivity.class);
		activity.startActivity(intent);
	}

	public void showSplashScreenFromExternalLink() {
		final Intent intent = new Intent(activity, SplashScreenActivity.class);
		// With CLEAR_TOP, if the splash screen is already in the task, the activities above it are
		// closed instead of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public void showMapScreen(String cancelMessage) {
		final Intent intent = new Intent(activity, MapActivity.class);
		// The key comes from MapActivity's own constant, so both sides share one name.
		intent.putExtra(MapActivity.EXTRA_IN_MESSAGE, cancelMessage);
		activity.startActivity(intent);
	}

	public void showFavoriteListScreen() {
		Intent intent = new Intent(activity, UserAddressListActivity.class);
		activity.startActivity(intent);
	}

	public void showHistoryListScreen(boolean cancelAgenda) {
		final Intent intent = new Intent(activity, HistoryListActivity.class);
		// The flag is always put, so the receiver gets an explicit true or false.
		intent.putExtra("cancelAgenda", cancelAgenda);
		activity.startActivity(intent);
	}

	public void showCallStatusScreen() {
		final Intent intent = new Intent(activity, CallStatusActivity.class);
		activity.startActivity(intent);
	}

	public void showCreditCardListScreen() {
		final Intent intent = new Intent(activity, CreditCardListActivity.class);
		activity.startActivity(intent);
	}

	public void showSignupScreen(boolean isNewUserRegistration, String userEmail) {
		final Intent intent = new Intent(activity, SignupActivity.class);
		intent.putExtra("EXTRA_IN_IS_NEW_USER_REGISTRATION", isNewUserRegistration);
		// The email extra is left out when the email is null or empty, so the receiver sees no
		// such extra at all.
		if (! StringUtils.isNullOrEmpty(userEmail)) {
			intent.putExtra("EXTRA_IN_USER_EMAIL", userEmail);
		}
		activity.startActivity(intent);
	}

	public void showSignupScreen(boolean isNewUserRegistration, String userId, String username, String userEmail) {
		final Intent intent = new Intent(activity, SignupActivity.class);
		intent.putExtra("EXTRA_IN_IS_NEW_USER_REGISTRATION", isNewUserRegistration);
		// The Facebook id and the name are put even when null, unlike the email, which is added
		// only when non-empty.
		intent.putExtra("EXTRA_IN_FACEBOOK_USER_ID", userId);
		intent.putExtra("EXTRA_IN_USER_NAME", username);
		if (! StringUtils.isNullOrEmpty(userEmail)) {
			intent.putExtra("EXTRA_IN_USER_EMAIL", userEmail);
		}
		activity.startActivity(intent);
	}

	public void showPaypalManageScreen() {
		final Intent intent = new Intent(activity, PaypalManageActivity.class);
		activity.startActivity(intent);
	}

	public void showPaypalPlusSetupScreen() {
		final Intent intent = new Intent(activity, PaypalPlusSetupActivity.class);
		activity.startActivity(intent);
	}

	public void showPartnersScreen() {
		final Intent intent = new Intent(activity, PartnerListActivity.class);
		activity.startActivity(intent);
	}

}
