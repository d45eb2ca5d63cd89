/*
 * Returns the first locale of the resource configuration, the user's preferred one.
 */
package br.com.renrabex.taxifonecliente.util;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {

    public static Locale getCurrent(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

}
