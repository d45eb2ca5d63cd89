/*
 * PayPal management screen that adds nothing to Activity.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;

public class PaypalManageActivity extends Activity {
}
