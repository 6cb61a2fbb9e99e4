/*
 * Collects the string keys for the app's Umeng statistics events, as constants whose values equal
 * their own identifiers. The nested Duration interface holds keys whose comments describe spans
 * between two points in a flow, such as from one page to the next. The top-level keys cover single
 * actions on pages, dialogs and settings. Interface fields are implicitly public, static and final
 * compile-time constants, so callers get the string copied in at compile time, and a changed value
 * only takes effect in classes that are recompiled.
 */
package com.nd.up91.common;

/**
 * 有关友盟统计的定义
 */
public interface UMengConst {

    /**
     * A nested interface is implicitly static; its keys are reached as UMengConst.Duration.NAME
     * and kept apart from the top-level keys.
     */
    public static interface Duration {
        // 在主页面点击应用时使用：
        public static final String HOME_2_PAPER = "HOME_2_PAPER";
        /**
         * Each HOME_2_* value is the text of its own name, so the four active keys and the three
         * deprecated ones below are all distinct strings.
         */
        public static final String HOME_2_FAVOR = "HOME_2_FAVOR";
        public static final String HOME_2_SPEC = "HOME_2_SPEC";
        public static final String HOME_2_RECENT = "HOME_2_RECENT";
        /**
         * Deprecated keys still compile and keep their values; the annotation only makes each use
         * produce a compiler warning.
         */
        @Deprecated
        public static final String HOME_2_MESSAGE = "HOME_2_MESSAGE";
        @Deprecated
        public static final String HOME_2_RECOMMEND = "HOME_2_RECOMMEND";
        @Deprecated
        public static final String HOME_2_MORE = "HOME_2_MORE";

        /**
         * 登录
         */
        public static final String GUEST_LOGIN = "GUEST_LOGIN";// 游客登录提交
        /**
         * Guest, account and automatic login each have their own key, so the three login paths are
         * counted separately.
         */
        public static final String BUTTON_LOGIN = "BUTTON_LOGIN";// 普通账号登录提交。
        public static final String AUTO_LOGIN = "AUTO_LOGIN";// 自动登录和打开登录页面

        /**
         * 笔记
         */
        public static final String NOTE_LOADING = "NOTE_LOADING";// 从笔记首页到笔记页面。

        /**
         * 收藏夹
         */
        public static final String FAVOR_PRACTICE = "FAVOR_PRACTICE";// 真题收藏页面
        public static final String FAVOR_READING = "FAVOR_READING";// 精读收藏页面

        /**
         * 试卷大厅
         */
        public static final String PAPER_PREPARE = "PAPER_PREPARE"; // 试卷准备页面
        /**
         * Spelled PRACTISE here, while other keys such as FAVOR_PRACTICE use PRACTICE; the two
         * spellings are different strings, so a key must be referenced through its constant, never
         * retyped.
         */
        public static final String PAPER_PRACTISE = "PAPER_PRACTISE";// 试卷页面
        
        /**
         * 专项
         */
        public static final String SPEC_ROOT_2_SUB = "SPEC_ROOT_2_SUB";// 专业页面到知识点页面。返回考点页面
        /**
         * These three keys cover successive steps of the specialised-practice flow, each ending on
         * the page named in its comment.
         */
        public static final String SPEC_SUB_2_NEXT = "SPEC_SUB_2_NEXT";// 知识点页面到真题页面。返回知识点页面。
        public static final String SPEC_PRACTISE = "SPEC_PRACTISE";// 进入精读页面到返回专项页面。返回知识点页面。

        /**
         * 答题
         */
        public static final String QUIZ_CHANGE = "QUIZ_CHANGE";//正在答题（计时开始）到答题转换后（计时暂停）。

    }

    /**
     * Top-level keys begin here; they belong to UMengConst itself, not to Duration.
     */
    public static final String USER_MAIN_CONTINUE = "USER_MAIN_CONTINUE";
    public static final String USER_BOOT_COURSE = "USER_BOOT_COURSE";
    public static final String USER_BOOT_PACKAGE = "USER_BOOT_PACKAGE";
    
    /* 首页统计 */
    public static final String USER_SELECT_BEGIN = "USER_SELECT_BEGIN";
    public static final String USER_SELECT_SWITCH = "USER_SELECT_SWITCH";

    // 首页统计-登录事件定义
    public static final String USER_LOGIN_ROLLBACK = "USER_LOGIN_ROLLBACK";
    /**
     * One key for each button or outcome on the login page: back, login, register, bind, the QQ
     * and SINA options, and success.
     */
    public static final String USER_LOGIN_LOGIN = "USER_LOGIN_LOGIN";
    public static final String USER_LOGIN_REGISTER = "USER_LOGIN_REGISTER";
    public static final String USER_LOGIN_BIND = "USER_LOGIN_BIND";
    public static final String USER_LOGIN_QQ = "USER_LOGIN_QQ";
    public static final String USER_LOGIN_SINA = "USER_LOGIN_SINA";
    public static final String USER_LOGIN_SUCCESS = "USER_LOGIN_SUCCESS";

    // 首页统计-注册事件定义
    public static final String USER_REGISTER_ROLLBACK = "USER_REGISTER_ROLLBACK";
    /**
     * Same suffixes as the login keys, but the USER_REGISTER_ prefix makes every value different,
     * so a register action on the register page is counted apart from the register button on the
     * login page.
     */
    public static final String USER_REGISTER_REGISTER = "USER_REGISTER_REGISTER";
    public static final String USER_REGISTER_BIND = "USER_REGISTER_BIND";
    public static final String USER_REGISTER_SUCCESS = "USER_REGISTER_SUCCESS";

    // 首页统计-弹出对话框事件定义
    public static final String DLG_SELECT_LOGIN = "DLG_SELECT_LOGIN";
    /**
     * The value matches the identifier letter for letter, so callers must use this constant for
     * the value to match.
     */
    public static final String DLG_SELECT_CANCLE = "DLG_SELECT_CANCLE";

    /* 首页 */
    // 试卷首页统计
    public static final String MAIN_SELECT_PAPER = "MAIN_SELECT_PAPER";

    // 专项首页统计
    public static final String MAIN_SELECT_SPEC = "MAIN_SELECT_SPEC";

    /* 课程统计 */
    // 课程统计-课程首页统计事件定义
    public static final String MAIN_SELECT_COURSE = "MAIN_SELECT_COURSE";
    /**
     * The guest counterparts of USER_BOOT_COURSE and USER_BOOT_PACKAGE; the prefix keeps guest and
     * logged-in counts apart.
     */
    public static final String GUEST_BOOT_COURSE = "GUEST_BOOT_COURSE";
    public static final String GUEST_BOOT_PACKAGE = "GUEST_BOOT_PACKAGE";

    /* 交易统计 */
    // 交易统计-交易首页事件定义
    public static final String MAIN_SELECT_TRADE = "MAIN_SELECT_TRADE";

    /* 消息统计 */
    // 消息统计-消息中心事件定义
    public static final String MAIN_SELECT_MSG = "MAIN_SELECT_MSG";

    /* 更多统计 */
    // 更多统计-更多事件定义
    public static final String MAIN_SELECT_MORE = "MAIN_SELECT_MORE";
    // 统计当用户点击“收藏”（在首页或者更多）时进入收藏界面
    public static final String MAIN_SELECT_FAVOR = "MAIN_SELECT_FAVOR";

    // 更多页面
    public static final String MORE_RECOMMEND = "MORE_RECOMMEND";
    /**
     * Each option on the More page has its own key.
     */
    public static final String MORE_COMMUNICATE = "MORE_COMMUNICATE";
    public static final String MORE_ABOUT = "MORE_ABOUT";
    public static final String MORE_LOGOUT = "MORE_LOGOUT";
    public static final String MORE_UPDATE = "MORE_UPDATE";
    
    /**
     * Night mode and full screen each have separate ON and OFF keys rather than one key with a
     * parameter, so switching on and switching off are counted as separate events.
     */
    public static final String MORE_NIGHT_MODE_ON = "MORE_NIGHT_MODE_ON";
    public static final String MORE_NIGHT_MODE_OFF = "MORE_NIGHT_MODE_OFF";

    public static final String MORE_FULLSCREEN_MODE_OFF = "MORE_FULLSCREEN_MODE_OFF";
    public static final String MORE_FULLSCREEN_MODE_ON = "MORE_FULLSCREEN_MODE_ON";

    // 主页面最近浏览点击课程、试卷使用
    public static final String MAIN_COURSE_OPEN = "MAIN_COURSE_OPEN";
    /**
     * Open and close are separate keys, so the two actions are counted apart.
     */
    public static final String MAIN_COURSE_CLOSE = "MAIN_COURSE_CLOSE";
    public static final String MAIN_SELECT_RECENT = "MAIN_SELECT_RECENT";
    public static final String MAIN_SELECT_RECOMMEND = "MAIN_SELECT_RECOMMEND";

    // 题目收藏页面
    public static final String FAVOR_MODE_PRACTICE = "FAVOR_MODE_PRACTICE";
    /**
     * One key for each of the two favourites modes, practice and reading.
     */
    public static final String FAVOR_MODE_READING = "FAVOR_MODE_READING";
    
    /* 退出时的按钮 */
    // 退出专项时退出答题
    public static final String SPEC_LOGOUT_QUIT = "SPEC_LOGOUT_QUIT";
    // 退出专项时继续答题
    public static final String SPEC_LOGOUT_CONTINUE = "SPEC_LOGOUT_CONTINUE";
    // 退出专项时去错题集
    public static final String SPEC_LOGOUT_PRACTISE_WRONG = "SPEC_LOGOUT_PRACTISE_WRONG";

    /* 专项的计时器 */
    // 专项答题页面暂停/继续计时器。
    public static final String SPEC_TIMER_PAUSE = "SPEC_TIMER_PAUSE";
    // 专项进入切换模式。
    public static final String SPEC_MODE_PRACTICE = "SPEC_MODE_PRACTICE";
    /**
     * Practice and reading mode in specialised practice use different strings from the
     * FAVOR_MODE_* pair, so the same mode choice is counted per area.
     */
    public static final String SPEC_MODE_READING = "SPEC_MODE_READING";
    // 知识点新按钮
    public static final String SPEC_CATALOGSCOPE_NEW = "SPEC_CATALOGSCOPE_NEW";
    // 知识点错题按钮
    public static final String SPEC_CATALOGSCOPE_WRONG = "SPEC_CATALOGSCOPE_WRONG";
    // 知识点对题按钮
    public static final String SPEC_CATALOGSCOPE_RIGHT = "SPEC_CATALOGSCOPE_RIGHT";
    // 专项科目类型选择统计
    public static final String SPEC_SWITCH_BANK_TYPE = "SPEC_SWITCH_BANK_TYPE";

    // 试卷大厅
    public static final String PAPER_MODE_TEST = "PAPER_MODE_TEST";
    /**
     * Test and practice mode choices in the paper hall, plus entry to and exit from the practice
     * preparation page.
     */
    public static final String PAPER_MODE_PRACTICE = "PAPER_MODE_PRACTICE";
    public static final String PAPER_ENTER_PRACTICE_PREPARE = "PAPER_ENTER_PRACTICE_PREPARE";
    public static final String PAPER_EXIT_PRACTICE_PREPARE = "PAPER_EXIT_PRACTICE_PREPARE";

    /**
     * Each OK/CANCEL pair records which button closed the commit or quit confirmation.
     */
    public static final String PAPER_COMMIT_OK = "PAPER_COMMIT_OK";
    public static final String PAPER_COMMIT_CANCEL = "PAPER_COMMIT_CANCEL";

    public static final String PAPER_QUIT_OK = "PAPER_QUIT_OK";
    public static final String PAPER_QUIT_CANCEL = "PAPER_QUIT_CANCEL";

    /**
     * Toggling the answer sheet and tapping inside it are separate keys.
     */
    public static final String PAPER_TOGGLE_ANSWER_SHEET = "PAPER_TOGGLE_ANSWER_SHEET";
    public static final String PAPER_CLICK_ANSWER_SHEET = "PAPER_CLICK_ANSWER_SHEET";
    public static final String PAPER_PAUSE_CONTINUE = "PAPER_PAUSE_CONTINUE";
    public static final String PAPER_PAUSE_COMMIT = "PAPER_PAUSE_COMMIT";
    public static final String PAPER_PAUSE_SAVE = "PAPER_PAUSE_SAVE";
    /**
     * Swipe and tap for moving to the next question use separate keys, so each input method is
     * counted on its own.
     */
    public static final String PAPER_FLING_NEXT_QUIZ = "PAPER_FLING_NEXT_QUIZ";
    public static final String PAPER_CLICK_NEXT_QUIZ = "PAPER_CLICK_NEXT_QUIZ";
    
    //试卷过滤器
    public static final String PAPER_FILTER = "PAPER_FILTER";
    /**
     * PAPER_FILTER is the general filter key; the others cover reset and the year, area and type
     * criteria.
     */
    public static final String PAPER_FILTER_RESET = "PAPER_FILTER_RESET";
    public static final String PAPER_FILTER_YEAR = "PAPER_FILTER_YEAR";
    public static final String PAPER_FILTER_AREA = "PAPER_FILTER_AREA";
    public static final String PAPER_FILTER_TYPE = "PAPER_FILTER_TYPE";

    // 题目页面。
    public static final String QUIZ_FLING_NEXT_QUIZ = "QUIZ_FLING_NEXT_QUIZ";
    /**
     * Only the swipe gesture has both next and previous keys; tapping has a key only for next.
     */
    public static final String QUIZ_FLING_PRE_QUIZ = "QUIZ_FLING_PRE_QUIZ";
    public static final String QUIZ_CLICK_NEXT_QUIZ = "QUIZ_CLICK_NEXT_QUIZ";
    public static final String QUIZ_NOTE_COMMIT = "QUIZ_NOTE_COMMIT";
    public static final String QUIZ_NOTE_ENTER = "QUIZ_NOTE_ENTER";
    public static final String QUIZ_FAVOR_COMMIT = "QUIZ_FAVOR_COMMIT";
    public static final String QUIZ_FAVOR_CANCEL = "QUIZ_FAVOR_CANCEL";

    /**
     * These quiz-screen settings keys are distinct strings from the MORE_* night-mode and
     * full-screen keys, so the same toggle is counted separately on each screen.
     */
    public static final String QUIZ_SETTING_NIGHT_MODE_ON = "QUIZ_SETTING_NIGHT_MODE_ON";
    public static final String QUIZ_SETTING_NIGHT_MODE_OFF = "QUIZ_SETTING_NIGHT_MODE_OFF";
    public static final String QUIZ_SETTING_FULLSCREEN_ON = "QUIZ_SETTING_FULLSCREEN_ON";
    public static final String QUIZ_SETTING_FULLSCREEN_OFF = "QUIZ_SETTING_FULLSCREEN_OFF";
    /**
     * A single brightness key, unlike the ON/OFF pairs above.
     */
    public static final String QUIZ_SETTING_BRIGHTNESS = "QUIZ_SETTING_BRIGHTNESS";
}
