/*
 * Models one course from the server's course list and also manages the app's current-course state
 * through static members. Course lists come from /course/list and are cached under a single key in
 * a two-level cache. activate and checkJoinStatus ask the server to join a course or confirm it
 * was joined, and on success set the current User's course. The current course id, name and
 * organization are kept in shared preferences, keyed per user in TV university builds.
 * init(context) must run before the current-course accessors, because getSP returns whatever init
 * set and reset clears it. Registered listeners are called only when notifyCourseChanged is
 * invoked.
 */
package com.up91.android.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.HeaderParams;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.config.Config;
import com.up91.common.android.cache.CacheBuilder;
import com.up91.common.android.cache.ICache;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.exception.OperationFailException;
import com.up91.common.android.exception.ResultException;
import com.up91.common.android.helper.SPrefHelper;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class Course implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String COURSE = "course";
    private static final String CACHE_NAME = "Course";

    public static final String CURR_COURSE_ID = "currentCourseId";
    public static final String CURR_COURSE_NAME = "currentCourseName";
    public static final String CURR_ORGAN_NAME = "currentOrganName";

    @SerializedName("Id")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Logo")
    private String logoAddress;
    @SerializedName("Price")
    private float price;
    @SerializedName("OrganId")
    private int organId;
    @SerializedName("OrganTitle")
    private String organName;
    @SerializedName("NeedAudit")
    private boolean isAudit;
    @SerializedName("Description")
    private String description;
    // 是否是 有效课程
    private boolean isValid;

    /**
     * Holds one entry in memory, backed on disk at Config.CACHE_PATH; only the COURSE key is used.
     */
    private static final ICache<String, List<Course>> sCache;

    static {
        sCache = new CacheBuilder<String, List<Course>>().setCacheName(CACHE_NAME).setDiskPath(Config.CACHE_PATH)
                .setMemMaxSize(1).setType(CacheBuilder.CacheType.DEFAULT_L2).create();
    }

    /**
     * Maps the JoinStatus code returned by /course/join. Unknown codes fall back to INVALID, so
     * code 5 gives INVALID and code 3 gives JOINED.
     */
    static enum OpenStatus {
        INVALID(1, "加入错误，课程不可用。"),
        VALIDATING(2, "已经加入，待审核"),
        JOINED(3, "加入成功");
        public int code;
        public String msg;

        OpenStatus(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public static OpenStatus getOpenStatus(int code) {
            for (OpenStatus status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return INVALID;
        }

    }

    /**
     * Maps the code from /course/hasjoined. Only 1 and 3 are defined, so a code of 2 falls back to
     * NOT_JOINED.
     */
    static enum JoinStatus {
        NOT_JOINED(1, "未加入此课程"),
        JOINED(3, "加入成功");

        public int code;
        public String msg;

        JoinStatus(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public static JoinStatus getJoinStatus(int code) {
            for (JoinStatus status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return NOT_JOINED;
        }
    }

    public interface OnCourseChangedListener {
        public void onCourseChanged();
    }

    /**
     * A LinkedHashSet notifies listeners in registration order and ignores a second registration
     * of the same listener, for which add returns false.
     */
    private static Set<OnCourseChangedListener> sOnCourseChangedListeners = new LinkedHashSet<>();

    public static boolean registerOnCourseChangedListener(OnCourseChangedListener listener) {
        return sOnCourseChangedListeners.add(listener);
    }

    public static boolean unregisterOnCourseChangedListener(OnCourseChangedListener listener) {
        return sOnCourseChangedListeners.remove(listener);
    }

    public static void notifyCourseChanged() {
        for (OnCourseChangedListener listener : sOnCourseChangedListeners) {
            listener.onCourseChanged();
        }
    }

    public Course(int courseId, boolean isValid) {
        this.id = courseId;
        this.isValid = isValid;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoAddress() {
        return logoAddress;
    }

    public float getPrice() {
        return price;
    }

    public int getOrganId() {
        return organId;
    }

    public String getOrganName() {
        return organName;
    }

    public boolean isAudit() {
        return isAudit;
    }

    private static SPrefHelper sp;

    public static void init(Context context) {
        sp = new SPrefHelper(context, COURSE);
    }

    public static void reset() {
        sp = null;
    }

    private static SPrefHelper getSP() {
        return sp;
    }

    /**
     * true forces a fetch; false uses the cached list and fetches only on a miss. Every fetch
     * refreshes the cache.
     */
    public static List<Course> getCourses(boolean isLoadFromRemote) {
        List<Course> courses;

        if (isLoadFromRemote) {
            courses = loadFromRemote();
        } else {
            courses = sCache.get(COURSE);
            if (courses == null) {
                courses = loadFromRemote();
            }
        }

        return courses;
    }

    private static List<Course> loadFromRemote() {
        Params params = new Params();
        // Asks for the configured id from Config, not the current selection.
        params.put("courseIds", Config.getId());

        String result = UPServer.getServer().doPost("/course/list", params);

        TypeToken<List<Course>> typeToken = new TypeToken<List<Course>>() {
        };
        List<Course> courses = new Gson().fromJson(result, typeToken.getType());

        // Gson yields null for an empty reply. That becomes OperationFailException, so null is
        // never cached or returned.
        if (courses == null) {
            throw new OperationFailException();
        }
        sCache.put(COURSE, courses);

        return courses;
    }

    /**
     * Rejoins the stored current course and, on success, writes its id, name and organization back
     * to preferences. A BizException from activate propagates to the caller.
     */
    public static boolean autoActivate() {
        int id = getCurrID();
        boolean isSucc = false;

        if (id != 0) {
            isSucc = activate(id);
            if (isSucc) {
                saveCurrentCourse(id, getCurrName(), getCurrOrganName());
            }
        }
        return isSucc;
    }

    /**
     * Returns true or throws, never false. The first array element's JoinStatus defaults to 1,
     * which maps to INVALID. Any status but JOINED throws BizException carrying that status's
     * message. JOINED sets the current User's course, so User.getUser() must not be null. A reply
     * that is not a JSON array becomes ResultException.
     */
    public static boolean activate(int courseId) throws BizException {
        Params params = new Params();
        params.put("courseIds", courseId);
        params.put("platCode", Config.ORIGIN);

        Params headerParams = new Params();
        headerParams.put("Category", HeaderParams.Category.course);
        headerParams.put("Action", HeaderParams.Action.open);
        headerParams.put("value", courseId);

        String result = UPServer.getServer().doPost("/course/join", params, headerParams);
        try {
            JSONArray ja = new JSONArray(result);

            // 注意：虽然这里是一个 JSONArray，但是实际上是肯定只有一个元素的
            int openStatusCode = ja.getJSONObject(0).optInt("JoinStatus", 1);
            OpenStatus openStatus = OpenStatus.getOpenStatus(openStatusCode);

            if (OpenStatus.JOINED != openStatus) {
                throw new BizException(openStatus.msg);
            } else {
                User user = User.getUser();
                user.setCourse(new Course(courseId, true));
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResultException("服务端返回数据解析失败");
        }
    }

    /**
     * An id of 0 skips the request. After a successful join, this instance's title and
     * organization become the stored current course.
     */
    public void activateCourse() {
        if (id != 0 && activate(id)) {
            saveCurrentCourse(id, title, organName);
        }
    }

    // 判定 指定课程 是否已经加入
    public static boolean checkJoinStatus(int courseId) throws BizException {
        // Like activate, it returns true or throws. A missing JoinStatus defaults to 1, which is
        // NOT_JOINED and throws BizException, and a confirmed join sets the current User's course.
        Params params = new Params();
        params.put("courseIds", courseId);

        String result = UPServer.getServer().doPost("/course/hasjoined", params);

        try {
            JSONArray ja = new JSONArray(result);

            // 注意：虽然这里是一个 JSONArray，但是实际上是肯定只有一个元素的
            int joinStatusCode = ja.getJSONObject(0).optInt("JoinStatus", 1);
            JoinStatus joinStatus = JoinStatus.getJoinStatus(joinStatusCode);

            if (JoinStatus.JOINED != joinStatus) {
                throw new BizException(joinStatus.msg);
            } else {
                User user = User.getUser();
                user.setCourse(new Course(courseId, true));
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResultException("服务端返回数据解析失败");
        }
    }

    public static boolean autoVerify() {
        int courseId = getCurrID();
        // With no current course the short-circuit returns false without any request.
        return courseId != 0 && checkJoinStatus(courseId);
    }

    /**
     * In TV university builds the user id is appended, so each user keeps a separate selection:
     * user 1001 gives "currentCourseId_1001", and no bound user gives "currentCourseId_0". Other
     * builds use the key unchanged.
     */
    private static String generateKey(String key) {
        if (Config.isTvUniversityVersion()) {
            User user = User.getUser();
            key = key + "_" + (user != null ? user.getUserId() : 0);
        }
        return key;
    }

    public static void saveCurrentCourse(int courseId, String courseName, String organName) {
        getSP().put(generateKey(CURR_COURSE_ID), courseId);
        getSP().put(generateKey(CURR_COURSE_NAME), courseName);
        getSP().put(generateKey(CURR_ORGAN_NAME), organName);
    }

    /**
     * An id of 0 means no course has been selected.
     */
    public static boolean hasSelectedCourse() {
        return getCurrID() != 0;
    }

    public static int getCurrID() {
        // Packet and TV university builds read the selection from preferences; every other build
        // returns the fixed Config.getId() and ignores saved selections.
        return Config.isPacket() || Config.isTvUniversityVersion() ? getSP().getInt(generateKey(CURR_COURSE_ID)) : Config.getId();
    }

    public static String getCurrName() {
        return getSP().getString(generateKey(CURR_COURSE_NAME));
    }

    public static String getCurrOrganName() {
        return getSP().getString(generateKey(CURR_ORGAN_NAME));
    }

    /**
     * Courses are equal when their ids match; title, price and the other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Course course = (Course) o;

        if (id != course.id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Returns the id, consistent with equals.
        return id;
    }

    @Override
    public String toString() {
        return "Course [id=" + id + ", title=" + title + ", logoAddress=" + logoAddress + ", price=" + price
                + ", oranId=" + organId + ", organName=" + organName + ", isAudit=" + isAudit + ", description="
                + description + "]";
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }
}
