/*
 * Formats an amount as the text of string resource RS, a space, and the value rounded to two
 * decimals in the given locale; for example, 12.5 with a pt-BR locale ends in "12,50".
 */
package br.com.renrabex.taxifonecliente.util;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;

import java.util.Locale;

public class CurrencyUtil {

    public static String format(double amount, Locale locale){
        return String.format(locale,
                TaxifoneClientApplication.getContext().getResources().getString(R.string.RS)+" %.2f",
                                amount);
    }

}
