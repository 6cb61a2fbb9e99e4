package com.up91.android.domain.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read by init from assets/config.properties. The system property
 * up91.api.url, when set, overrides api_url, so that a run can point the app at a server of its
 * own. Every web address the app uses is built on that API address.
 */
public class Config {
    private static final String CONFIG_FILE = "config.properties";

    public static String CACHE_PATH;
    public static int APP_ID;
    public static String API_URL;
    public static String RAW_API;
    public static String CONSUMER_SECRET;
    public static String ORIGIN;
    public static String SINA_WEIBO_APP_KEY;
    public static String SINA_CALLBACK_URI;
    public static String QQ_APP_KEY;
    public static String QQ_CALLBACK_URI;
    public static String RECOMMEND_URI;
    private static boolean sPacket;
    private static boolean sTvUniversity;

    public static void init(String cachePath, Context context) {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("assets/" + CONFIG_FILE + " is missing", e);
        }
        CACHE_PATH = cachePath;
        APP_ID = Integer.parseInt(props.getProperty("app_id").trim());
        RAW_API = System.getProperty("up91.api.url", props.getProperty("api_url")).trim();
        API_URL = RAW_API;
        CONSUMER_SECRET = props.getProperty("consumer_secret");
        ORIGIN = props.getProperty("origin");
        SINA_WEIBO_APP_KEY = props.getProperty("sina_app_key");
        SINA_CALLBACK_URI = RAW_API + "/oauth2/callback/sina";
        QQ_APP_KEY = props.getProperty("qq_app_key");
        QQ_CALLBACK_URI = RAW_API + "/oauth2/callback/qq";
        RECOMMEND_URI = RAW_API + "/recommend";
        sPacket = Boolean.parseBoolean(props.getProperty("packet", "false").trim());
        sTvUniversity = Boolean.parseBoolean(props.getProperty("tv_university", "false").trim());
    }

    /** The course id of this app, or its package id when it is a packet app. */
    public static int getId() {
        return APP_ID;
    }

    public static boolean isPacket() {
        return sPacket;
    }

    public static boolean isTvUniversityVersion() {
        return sTvUniversity;
    }
}
