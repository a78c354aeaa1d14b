// Stand-in for the User Messaging Platform's FormError: no request fails here, so none is made.
package com.google.android.ump;

/**
 * Has no code or message, unlike the library's.
 */
public class FormError {
    private FormError() {
    }
}
