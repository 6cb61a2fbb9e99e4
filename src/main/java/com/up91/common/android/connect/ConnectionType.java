/*
 * Connection kinds NetUtil reports; NONE also covers an unconnected network.
 */
package com.up91.common.android.connect;

public enum ConnectionType {
    NONE, WIFI, MOBILE
}
