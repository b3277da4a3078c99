/* Part of the Facebook SDK 3 stand-in (sign-in isn't rebuilt): the user cancelled. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
