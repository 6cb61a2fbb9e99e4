package com.nd.up91.view.constant;

/**
 * Keys of the extras that screens hand each other.
 */
public interface BundleKey {
    /** The account name of a failed login, filled into the login screen. */
    String LOGIN_FAIL_ACCOUNT_NAME = "login_fail_account_name";
}
