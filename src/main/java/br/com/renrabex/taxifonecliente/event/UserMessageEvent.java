/*
 * Carries one text that SplashScreenActivity displays when it is posted on EventBus.
 */
package br.com.renrabex.taxifonecliente.event;

public class UserMessageEvent {

    private String message;

    public UserMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
