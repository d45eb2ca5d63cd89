/*
 * An activity screen that declares no members, so only Activity's inherited behavior applies.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;

public class UserAddressListActivity extends Activity {
}
