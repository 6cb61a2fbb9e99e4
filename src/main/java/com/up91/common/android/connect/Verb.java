/*
 * The two HTTP request methods a caller can choose between.
 */
package com.up91.common.android.connect;

public enum Verb {
    GET, POST
}
