/*
 * History list screen with no behaviour beyond Activity's own.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;

public class HistoryListActivity extends Activity {
}
