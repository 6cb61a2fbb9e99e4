/*
 * Checks a user name, password and nickname against fixed rules. Each check returns false at the
 * first failing rule and records a message for it, which getResult returns. The message is never
 * cleared on success, so it is meaningful only right after a false result.
 */
package com.nd.up91.view.helper;

import java.util.regex.Pattern;

/**
 * The rules for a user name, password and nickname; after a check fails, getResult tells why.
 */
public class Validator {
    /**
     * Either 4 to 20 letters, digits or underscores, or an e-mail shape; matches() needs the whole
     * string to fit, so "ab_12" passes and "a@b" fails for lacking a dot after the @.
     */
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{4,20}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    /**
     * 6 to 16 characters with no whitespace anywhere, including in the middle.
     */
    private static final Pattern PASSWORD = Pattern.compile("\\S{6,16}");
    private static final int NICKNAME_MAX = 16;

    private String mResult;

    public boolean validateUsername(String username) {
        if (username == null || username.length() == 0) {
            return fail("请输入帐号");
        }
        if (!USERNAME.matcher(username).matches()) {
            return fail("帐号应为4-20位字母、数字或下划线，或者电子邮箱");
        }
        return true;
    }

    public boolean validatePassword(String password) {
        if (password == null || !PASSWORD.matcher(password).matches()) {
            return fail("密码应为6-16位，不能含有空格");
        }
        return true;
    }

    public boolean validateNickName(String nickName) {
        // A name of only spaces counts as empty, but the length limit below counts the untrimmed
        // string, spaces included.
        if (nickName == null || nickName.trim().length() == 0) {
            return fail("请输入昵称");
        }
        if (nickName.length() > NICKNAME_MAX) {
            return fail("昵称不能超过" + NICKNAME_MAX + "个字");
        }
        return true;
    }

    public String getResult() {
        return mResult;
    }

    private boolean fail(String result) {
        mResult = result;
        return false;
    }
}
