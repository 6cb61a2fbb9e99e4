package com.up91.android.connect;

/**
 * The Category and Action headers that tell the server what a call is for.
 */
public class HeaderParams {
    public enum Category {
        login, course
    }

    public enum Action {
        login, _continue, open
    }
}
