/*
 * Keeps the current course's module list in a static cache that ensureModuleTypes reloads on
 * request or when the course id changes, and reduces that list to a code telling which modules
 * exist. Module titles come from the cached list, with built-in defaults. The chosen question bank
 * is held statically and, when set, also stored in preferences under the course id, so
 * loadBankTypeChoice can return it for that course on a later run; clearBankType drops only the
 * in-memory choice.
 */
package com.up91.android.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;
import com.up91.common.android.App;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.helper.SPrefHelper;

import java.io.Serializable;
import java.util.List;

/**
 * The modules a course offers (exam papers, chapter practice) and the question banks of its
 * practice; the bank chosen last is kept, per course, for the next run.
 */
public class ModuleType implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String PREF_NAME = "bank_type";

    public enum TypeKind {
        PAPER("真题模考"), SPEC_TRAIN("章节练习");

        /**
         * This is the fallback title that getModuleTitle uses when the cached list has none for
         * the kind.
         */
        private final String defaultTitle;

        TypeKind(String defaultTitle) {
            this.defaultTitle = defaultTitle;
        }
    }

    public static class BankType implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("Code")
        private int code;
        @SerializedName("Title")
        private String title;

        public int getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }
    }

    @SerializedName("Kind")
    private TypeKind kind;
    @SerializedName("Title")
    private String title;

    private static List<ModuleType> sModuleTypes;
    /**
     * Records which course the cached sModuleTypes belongs to.
     */
    private static int sModuleTypesCourseId;
    private static BankType sCurBankType;

    /**
     * Synchronized so that concurrent callers don't fetch and overwrite the cache at the same
     * time.
     */
    public static synchronized List<ModuleType> ensureModuleTypes(boolean loadFromRemote) {
        int courseId = Course.getCurrID();
        // Example: with the cache filled for course 5 and current course 7, the list is fetched
        // again even though loadFromRemote is false.
        if (loadFromRemote || sModuleTypes == null || sModuleTypesCourseId != courseId) {
            String json = UPServer.getServer().doPost("/course/%d/moduletypes", null);
            sModuleTypes = new Gson().fromJson(json, new TypeToken<List<ModuleType>>() {
            }.getType());
            sModuleTypesCourseId = courseId;
        }
        return sModuleTypes;
    }

    /**
     * @return -1 when the course has both modules, -2 when it has only papers, -3 when it has only
     *         chapter practice
     */
    public static int loadModuleTypes(boolean loadFromRemote) {
        boolean paper = false;
        boolean spec = false;
        List<ModuleType> types = ensureModuleTypes(loadFromRemote);
        if (types != null) {
            for (ModuleType type : types) {
                // The flags are OR-ed, so a single module of a kind sets its flag and duplicates
                // change nothing.
                paper |= type.kind == TypeKind.PAPER;
                spec |= type.kind == TypeKind.SPEC_TRAIN;
            }
        }
        if (paper && spec) {
            return -1;
        } else if (paper) {
            return -2;
        } else if (spec) {
            return -3;
        }
        // This is reached when the list is null, empty, or holds neither kind.
        throw new NullDataException("该课程暂无可用的模块");
    }

    public static String getModuleTitle(TypeKind kind) {
        // Reads the cache without loading it, so before ensureModuleTypes runs, or for a kind that
        // is missing or has a null title, it returns the default title.
        List<ModuleType> types = sModuleTypes;
        if (types != null) {
            for (ModuleType type : types) {
                if (type.kind == kind && type.title != null) {
                    return type.title;
                }
            }
        }
        return kind.defaultTitle;
    }

    /** The question banks of the current course's chapter practice. */
    public static List<BankType> loadPractice() {
        String json = UPServer.getServer().doPost("/course/%d/banktypes", null);
        List<BankType> bankTypes = new Gson().fromJson(json, new TypeToken<List<BankType>>() {
        }.getType());
        // A null or empty bank list throws instead of returning an empty list.
        if (bankTypes == null || bankTypes.isEmpty()) {
            throw new NullDataException("该课程暂无题库");
        }
        return bankTypes;
    }

    public static BankType getCurBankType() {
        return sCurBankType;
    }

    public static void setCurBankType(BankType bankType) {
        sCurBankType = bankType;
        // Setting null changes only memory and leaves the stored choice in place; without an App
        // instance nothing is stored.
        if (bankType != null && App.getApp() != null) {
            // The key is the course id as a string: course 12 with bank code 3 stores "12" mapped
            // to 3.
            new SPrefHelper(App.getApp(), PREF_NAME).put(String.valueOf(Course.getCurrID()), bankType.getCode());
        }
    }

    /** The code of the bank last chosen in the current course, or 0. */
    public static int loadBankTypeChoice(Context context) {
        return new SPrefHelper(context, PREF_NAME).getInt(String.valueOf(Course.getCurrID()));
    }

    public static void clearBankType() {
        // The stored preference is kept, so loadBankTypeChoice still returns the last choice.
        sCurBankType = null;
    }
}
