/*
 * Shares the last login account through a file in the app's files directory, so it can be restored
 * later. Each save serializes one UserInfo as a single line of Gson JSON, overwriting the earlier
 * content. That UserInfo holds either a username and password or a third-party source, key and
 * token, plus the current nickname when known. onLoadAccount reads that line, copies it into
 * stored UserInfo through UserInfo.write, and reports which kind of account it found. Saving and
 * loading both run only while external storage reports MEDIA_MOUNTED.
 */
package com.up91.android.domain;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.up91.android.domain.User.UserInfo;
import com.up91.common.android.App;
import com.up91.common.android.helper.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class AccountShare {
    private static AccountShare sAccountShare;
    /**
     * Appended to the files directory's absolute path, so the file lives in nested folders under
     * the app's files directory.
     */
    private static final String SHARED_ACCOUNT_PATH = "/data/android/com.up91.android/userAccount";

    /**
     * The result of onLoadAccount: NONE covers a missing, empty, unparsable or incomplete file.
     */
    enum AccountType {
        THIRD_PARTY_LOGIN, UP_ACCOUNT, NONE
    }

    /**
     * Lazily creates the instance without locking; the other members are static and need no
     * instance.
     */
    public static AccountShare getInstance() {
        if (sAccountShare == null) {
            sAccountShare = new AccountShare();
        }
        return sAccountShare;
    }

    /**
     * Creates the parent folders and then the file when missing. It returns null only if
     * createNewFile throws, and mkdirs' result is not checked, so callers test isFile before
     * writing.
     */
    private static File ensureFile() {
        File filesDir = App.getApp().getFilesDir();
        File file = new File(filesDir.getAbsolutePath() + SHARED_ACCOUNT_PATH);
        if (!file.getParentFile().isDirectory()) {
            file.getParentFile().mkdirs();
        }
        if (!file.isFile()) {
            try {
                file.createNewFile();
            } catch (IOException ioe) {
                file = null;
            }
        }
        return file;
    }

    public static void onSaveAccount(String userName, String encryptedPassWord) {
        if (userName != null && encryptedPassWord != null && existSDcard()) {
            File file = ensureFile();
            if (file != null && file.isFile()) {
                User user = User.getUser();
                UserInfo userInfo = new UserInfo();
                userInfo.username = userName;
                userInfo.password = encryptedPassWord;
                // The nickname is copied only for a bound user with a non-zero id and a non-null
                // nickname; otherwise it is left unset.
                if (user != null && 0 != user.getUserId() && user.getNickName() != null) {
                    userInfo.nickName = user.getNickName();
                }
                write(userInfo, file);
            }
        }
    }

    public static void onSaveAccount(int source, String userKey, String accessToken) {
        // A source of 0 counts as no provider, so nothing is saved.
        if (source != 0 && userKey != null && accessToken != null && existSDcard()) {
            File file = ensureFile();
            if (file != null && file.isFile()) {
                User user = User.getUser();
                UserInfo userInfo = new UserInfo();
                userInfo.source = source;
                userInfo.userKey = userKey;
                userInfo.accessToken = accessToken;
                // Marks the record as third-party so onLoadAccount takes the third-party branch.
                userInfo.isThirdLogin = true;
                if (user != null && 0 != user.getUserId() && user.getNickName() != null) {
                    userInfo.nickName = user.getNickName();
                }
                write(userInfo, file);
            }
        }
    }

    public static AccountType onLoadAccount(Context context) {
        if (existSDcard()) {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir.getAbsolutePath() + SHARED_ACCOUNT_PATH);
            if (file.isFile()) {
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    Gson gson = new Gson();
                    // Only the first line is read, matching write, which stores the JSON without
                    // line breaks. An empty file makes readLine return null, and the resulting
                    // exception is caught below, giving NONE.
                    String content = br.readLine();
                    if (content.length() > 0) {
                        UserInfo userInfo = gson.fromJson(content, UserInfo.class);
                        // The third-party branch needs no username, the third-party flag, and a
                        // key, token and non-zero source. A record with a username and password
                        // falls to the next branch. A record meeting neither returns NONE.
                        if (userInfo.username == null && userInfo.isThirdLogin && userInfo.userKey != null && userInfo.accessToken != null && userInfo.source != 0) {
                            UserInfo.write(context, userInfo.userKey, userInfo.accessToken, userInfo.source, userInfo.isThirdLogin);
                            return AccountType.THIRD_PARTY_LOGIN;
                        } else if (userInfo.username != null && userInfo.password != null) {
                            // Restores the stored auto-login flag and writes false as the
                            // third-party flag.
                            UserInfo.write(context, userInfo.username, userInfo.password, userInfo.isAutoLogin, false);
                            return AccountType.UP_ACCOUNT;
                        }
                    }
                } catch (Exception e) {
                    L.i(AccountShare.class, "共享账号异常：" + e.getMessage());
                }
            }
        }
        return AccountType.NONE;
    }

    private static void write(UserInfo userInfo, File file) {
        Gson gson = new Gson();
        String info = gson.toJson(userInfo);
        FileWriter fileWriter = null;
        try {
            // FileWriter without append truncates the file, so it holds only the latest account.
            fileWriter = new FileWriter(file);
            fileWriter.write(info);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flushed and closed in finally so the JSON reaches the file even if write threw
            // partway through.
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean existSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
