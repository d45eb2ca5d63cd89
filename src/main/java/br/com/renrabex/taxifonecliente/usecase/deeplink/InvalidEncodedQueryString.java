package br.com.renrabex.taxifonecliente.usecase.deeplink;

/**
 * Thrown to indicate that neither the query does not include all required params or one of them are is double or more.
 */
public class InvalidEncodedQueryString extends Exception {

    /**
     * The whole query string is embedded in the message, so it appears wherever this exception is
     * logged.
     */
    public InvalidEncodedQueryString(String url) {
        super("Neither query does not include all required params or one of them are is double: "
                + url);
    }
}
