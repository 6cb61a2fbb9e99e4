/*
 * Holds the current user in the static sUser, which both login paths fill through loadUserInfo and
 * which generateGuestUser or clearCurrUser replace. Password login authorizes with the server and
 * then fetches /user/info. Third-party login does the same but turns known error codes into
 * AccessTokenStates instead of throwing. register and bind return the parsed user without making
 * it current. UserInfo keeps the account on the device in the "user_info" preferences file, and
 * User.read reads it back.
 */
package com.up91.android.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.helper.SPrefHelper;

import java.io.Serializable;

/**
 * The current user (a guest until someone logs in), and the calls that log in, register and bind
 * a third-party account on the web API.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null before any login or guest is set; isGuest counts null as a guest.
     */
    private static User sUser;

    @SerializedName("UserId")
    private long userId;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("NickName")
    private String nickName;
    /**
     * Being transient, this is neither serialized nor filled by Gson, so every user parsed from
     * the API has guest false.
     */
    private transient boolean guest;
    private Course course;

    public static User getUser() {
        return sUser;
    }

    public static void setUser(User user) {
        sUser = user;
    }

    public static boolean isGuest() {
        return sUser == null || sUser.guest;
    }

    /**
     * Replaces any current user with a guest whose id stays 0 and whose nickName stays null.
     */
    public static void generateGuestUser() {
        User user = new User();
        user.guest = true;
        user.userName = "游客";
        sUser = user;
    }

    public static void clearCurrUser() {
        sUser = null;
    }

    /** Logs in with a password and loads the user's details. */
    public static User login(String username, String password) {
        // Order matters: loadUserInfo posts with no credentials of its own, so it relies on this
        // authorization having run first.
        UPServer.getServer().authorize(username, password);
        return loadUserInfo();
    }

    /**
     * Logs in with a third-party account.
     *
     * @return null on success, else why the account can't log in
     */
    public static UserInfo.AccessTokenStates login(Context context, int source, String userKey, String accessToken) {
        try {
            UPServer.getServer().authorize(source, userKey, accessToken);
        } catch (BizException e) {
            // A BizException whose code equals a constant's name, for example "INVALID", is
            // returned as that state. Any other code, including null, is rethrown.
            for (UserInfo.AccessTokenStates state : UserInfo.AccessTokenStates.values()) {
                if (state.name().equals(e.getCode())) {
                    return state;
                }
            }
            throw e;
        }
        // Reached only when authorize did not throw. It sets sUser, but the user is not returned,
        // because null is what signals success here.
        loadUserInfo();
        return null;
    }

    public static User register(String username, String password, String nickName) {
        Params params = new Params();
        params.put("username", username);
        params.put("password", password);
        params.put("nickname", nickName);
        // Gson gives null for an empty body, so the caller may get null. The new user is not made
        // current.
        return new Gson().fromJson(UPServer.getServer().doPost("/user/register", params), User.class);
    }

    /** Binds a third-party account to the user with this name and password. */
    public static User bind(String username, String password, int source, String userKey, String accessToken) {
        // The password and the third-party source, key and token go in one form. As with register,
        // the result is not made current.
        Params params = new Params();
        params.put("username", username);
        params.put("password", password);
        params.put("source", source);
        params.put("userKey", userKey);
        params.put("accessToken", accessToken);
        return new Gson().fromJson(UPServer.getServer().doPost("/user/bind", params), User.class);
    }

    private static User loadUserInfo() {
        // Posts with null params; a body that parses to null throws with a fixed message and
        // leaves sUser unchanged.
        User user = new Gson().fromJson(UPServer.getServer().doPost("/user/info", null), User.class);
        if (user == null) {
            throw new BizException("用户信息获取失败");
        }
        sUser = user;
        return user;
    }

    /** The saved account, or null when none is saved. */
    public static UserInfo read(Context context) {
        SPrefHelper sp = UserInfo.sp(context);
        String username = sp.getString(UserInfo.USERNAME);
        // Only the user name decides whether an account counts as saved, so stored third-party
        // data alone still gives null here.
        if (username == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.username = username;
        info.password = sp.getString(UserInfo.PASSWORD);
        info.isAutoLogin = sp.getBoolean(UserInfo.AUTO_LOGIN);
        return info;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /** Whether the user has joined the current course. */
    public boolean isCurCourseValid() {
        // True only when a course is set, passes its own isValid check and has the id
        // Course.getCurrID() returns. Changing the current course makes this false until setCourse
        // is given the matching course.
        return course != null && course.isValid() && course.getId() == Course.getCurrID();
    }

    /**
     * The account kept on this device: a user name and password, or a third-party source, user
     * key and access token; and whether to log in by itself, whether the user logged out.
     */
    public static class UserInfo {
        /**
         * Every read and write in UserInfo goes through this one preferences file via sp.
         */
        private static final String PREF_NAME = "user_info";
        /**
         * These three keys are package-private so User.read can use them.
         */
        static final String USERNAME = "username";
        static final String PASSWORD = "password";
        static final String AUTO_LOGIN = "isAutoLogin";
        private static final String THIRD_LOGIN = "isThirdLogin";
        private static final String LOGOUT = "isLogout";
        private static final String SOURCE = "source";
        private static final String USER_KEY = "userKey";
        private static final String ACCESS_TOKEN = "accessToken";
        private static final String LAST_LOGIN_USERNAME = "lastLoginUserName";

        public String username;
        public String password;
        public String nickName;
        public int source;
        public String userKey;
        public String accessToken;
        public boolean isThirdLogin;
        public boolean isAutoLogin;

        /**
         * Constant names must equal the error codes, because login(Context, ...) matches them by
         * name; msg holds the text to show.
         */
        public enum AccessTokenStates {
            UNBINDED("该帐号尚未绑定"),
            INVALID("授权已失效，请重新授权");

            public String msg;

            AccessTokenStates(String msg) {
                this.msg = msg;
            }
        }

        /**
         * A new helper is made on each call; all state lives in the preferences file, not in this
         * class.
         */
        static SPrefHelper sp(Context context) {
            return new SPrefHelper(context, PREF_NAME);
        }

        /** Keeps a user name and password; share also saves them to the shared account file in the app's private storage. */
        public static void write(Context context, String username, String password, boolean isAutoLogin, boolean share) {
            SPrefHelper sp = sp(context);
            sp.put(USERNAME, username);
            sp.put(PASSWORD, password);
            sp.put(AUTO_LOGIN, isAutoLogin);
            // Stored under its own key as well, and read back by getLastLoginUserName.
            sp.put(LAST_LOGIN_USERNAME, username);
            if (share) {
                AccountShare.onSaveAccount(username, password);
            }
        }

        /** Keeps a third-party account. */
        public static void write(Context context, String userKey, String accessToken, int source, boolean isThirdLogin) {
            SPrefHelper sp = sp(context);
            sp.put(USER_KEY, userKey);
            sp.put(ACCESS_TOKEN, accessToken);
            sp.put(SOURCE, source);
            sp.put(THIRD_LOGIN, isThirdLogin);
            // Saving a third-party account turns auto-login on whatever was stored before; the
            // user name and password keys are left untouched.
            sp.put(AUTO_LOGIN, true);
        }

        /**
         * Only the third-party keys are read, so username, password and isAutoLogin keep their
         * field defaults.
         */
        public static UserInfo loadThirdOauthInfos(Context context) {
            SPrefHelper sp = sp(context);
            UserInfo info = new UserInfo();
            info.source = sp.getInt(SOURCE);
            info.userKey = sp.getString(USER_KEY);
            info.accessToken = sp.getString(ACCESS_TOKEN);
            info.isThirdLogin = sp.getBoolean(THIRD_LOGIN);
            return info;
        }

        public static boolean isAutoLogin(Context context) {
            return sp(context).getBoolean(AUTO_LOGIN);
        }

        public static boolean isThirdLogin(Context context) {
            return sp(context).getBoolean(THIRD_LOGIN);
        }

        public static void setIsThirdLogin(Context context, boolean isThirdLogin) {
            sp(context).put(THIRD_LOGIN, isThirdLogin);
        }

        public static boolean isLogout(Context context) {
            return sp(context).getBoolean(LOGOUT);
        }

        public static void changeLogout(Context context, boolean isLogout) {
            sp(context).put(LOGOUT, isLogout);
        }

        public static String getLastLoginUserName(Context context) {
            return sp(context).getString(LAST_LOGIN_USERNAME);
        }
    }
}
