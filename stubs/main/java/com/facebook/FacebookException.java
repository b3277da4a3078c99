/* Part of the Facebook SDK 3 stand-in (sign-in isn't rebuilt): an error of a Facebook call. */
package com.facebook;

/**
 * Only a no-argument constructor; the SDK's also takes a message.
 */
public class FacebookException extends RuntimeException {
}
