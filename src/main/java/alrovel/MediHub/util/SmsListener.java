/*
 * Single-method callback interface that is passed a message's text.
 */
package alrovel.MediHub.util;

public interface SmsListener {
    public void messageReceived(String messageText);
}
