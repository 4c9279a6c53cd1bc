/*
 * Holds the app-wide constants: storage paths built from the external storage root, map and share
 * endpoints, key strings for stored settings, and int or string codes for follow-up types, house
 * and client categories, message kinds and user levels. The path constants chain one another in
 * textual order, so each relies on the one above it being initialized first. The nested BASE enum
 * maps environment names to API roots, but outside debug builds it gives every name the same
 * production root.
 */
package com.taltatix.xifang.commons;

import android.os.Environment;

import com.taltatix.xifang.BuildConfig;

/**
 * 该类为静态常量
 */
public class CommonParameter {
    /**
     * Evaluated once at class initialization from the external storage root. It is not a
     * compile-time constant, so reading it or any path built from it triggers that initialization,
     * while the plain literal constants here are inlined into callers.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Every cache, image, share and avatar path below starts with this root and ends with a slash,
     * so callers can append a bare file name directly.
     */
    public static final String BASE_PATH = SD_PATH + "/com.fangxin/";
    public static final String BASE_CACHE = BASE_PATH + "cache/";
    /**
     * Resolves to SD_PATH + /com.fangxin/cache/images/; with a root of /storage/emulated/0 it
     * becomes /storage/emulated/0/com.fangxin/cache/images/.
     */
    public static final String BASE_IMAGE_CACHE = BASE_CACHE + "images/";

    /**
     * Also nested under BASE_CACHE, beside the images folder.
     */
    public static final String BASE_IMAGE_SHARE = BASE_CACHE + "share/";
    /**
     * 头像
     */
    public static final String AVATAR_NAME = "avatar.png";
    /**
     * Joined with AVATAR_NAME it gives SD_PATH + /com.fangxin/avatar/avatar.png.
     */
    public static final String AVATAR_DIR = BASE_PATH + "avatar/";
    public static final String CODE_NAME = "code.png";
    /**
     * Two versions of a map static-image endpoint; the V2 constant is the same base with /v2
     * appended.
     */
    public static final String BAIDU_STATIC_IMAGE_URL = "http://api.map.baidu.com/staticimage";
    public static final String BAIDU_STATIC_IMAGE_URL_V2 = "http://api.map.baidu.com/staticimage/v2";

    public static final String WATER_MARK = "";


    public static final String FIRST_USE = "firstUse2018";

    /**
     * Contiguous numeric follow-up type codes 1 to 9. The two-letter string codes further down
     * share the TRACK_TYPE_ prefix but are Strings, so check the declared type before comparing.
     */
    public static final int TRACK_TYPE_NORMAL = 1;
    public static final int TRACK_TYPE_SURVEY = 2;
    public static final int TRACK_TYPE_SEE = 3;
    public static final int TRACK_TYPE_DISCUSS = 4;
    public static final int TRACK_TYPE_RECEPTION = 5;
    public static final int TRACK_TYPE_WASH = 6;
    public static final int TRACK_TYPE_VISIT = 7;
    public static final int TRACK_TYPE_DELEGATE = 8;
    public static final int TRACK_TYPE_OTHER = 9;

    /**
     * Lowercase pinyin tags matched by exact text with equals; the Chinese words in the trailing
     * comments are not the stored values.
     */
    public static final String APPROVE = "shenpi";//审批
    public static final String REPORT = "baobei";//报备
    public static final String BARGAIN = "chengjiao";//成交
    public static final String WARRANT = "yujing";//预警

    /**
     * Category labels held as Chinese text and matched verbatim, so changing a single character
     * breaks every comparison against them.
     */
    public static final String CLIENT_CATEGORY_BUY = "求购";//求购
    public static final String CLIENT_CATEGORY_RENT = "求租";//求租

    public static final String SHARE_DEFAULT_IMAGE_URL = "http://zz.realty-net.example/img/app_launcher.png";

    /**
     * These three hold the same text as DOOR_ON_SALE, DOOR_ON_RENT and DOOR_ON_SALE_RENT, so a
     * value equal to one equals its twin too, and text alone cannot tell the two sets apart.
     */
    public static final String HOUSE_CATEGORY_SALE = "出售";//出售
    public static final String HOUSE_CATEGORY_RENT = "出租";//出租
    public static final String HOUSE_CATEGORY_RENT_SALE = "租售";//租售


    public static final String DOOR_ON_SALE_RENT="租售";

    /**
     * With DOOR_ON_SALE_RENT above, this gives eight status labels, each distinct from the others
     * and matched by exact text.
     */
    public static final String DOOR_ON_SALE = "出售";//在售
    public static final String DOOR_ON_SOLD = "已售";//已售
    public static final String DOOR_ON_RENT = "出租";//出租
    public static final String DOOR_ON_RENTED = "已租";//已租
    public static final String DOOR_ON_DEAL = "成交";
    public static final String DOOR_ON_DELAY = "暂缓";
    public static final String DOOR_ON_CHECKED = "未开盘";

    /**
     * Two independent flag keys that differ only by the trailing 1, so each is stored and read on
     * its own.
     */
    public static final String FIRST_SHOW_XIEYI = "firstshowxieyi";
    public static final String FIRST_SHOW_XIEYI1 = "firstshowxieyi1";

    /**
     * 消息推送 好友通知
     */
    public static final String MSG_FIRST_USE_NOTOCE = "first_come_notice";
    /**
     * 消息推送 私聊
     */
    public static final String MSG_FIRST_USE_SEND = "first_come_send";
    /**
     * 消息推送 收听私聊
     */
    public static final String MSG_FIRST_USE_RECEIVE = "first_come_receive";

    /**
     * Follows the same pattern as the three keys above; each flag has its own key, so setting one
     * leaves the others unchanged.
     */
    public static final String MSG_FIRST_USE_BARGAIN = "first_come_bargain";

    /**
     * 非消息界面
     */
    public static final String MSG_NOT_FIRST_USE = "not_first_come_msg";

    public static final String SP_CITY_PREFIX = "cityprefix";
    /**
     * LOGIN_URL is this base with login appended, so the two must be edited together if the host
     * changes.
     */
    public static final String DEFAULT_BASE_URL = "http://zs-api.estate-one.example/v2/";
    public static final String LOGIN_URL = "http://zs-api.estate-one.example/v2/login";

    public static final String VR_360 = "vr360";

    public static final String VR_LIGUANG = "vrliguang";

    /**
     * The text of each key, not the constant name, is what a stored value is found by. Changing a
     * key's text leaves any data saved under the old text unreachable.
     */
    public static final String SP_KEY_BASE_URL = "base_url";
    public static final String SP_KEY_API_HOST = "api_host";

    /**
     * SP_KEY_CITY, SP_KEY_CITY_ID and SP_KEY_CITY_NAME are three separate keys, so updating one
     * does not touch the others.
     */
    public static final String SP_KEY_CITY = "city";
    public static final String SP_KEY_CITY_ID = "cityid";
    public static final String SP_KEY_COMMON_OPTION= "common_option";

    public static final String SP_KEY_CITY_NAME = "city_name";
    public static final String SP_KEY_AGENT_URL = "my_url";
    public static final String SP_KEY_SHARELINK = "share_link";
    public static final String SP_KEY_SHARELINK_NEW = "share_link_new";
    public static final String SP_KEY_SHARE_ICONLINK = "share_icon_link";
    public static final String SP_KEY_STORE_URL = "store_url";
    public static final String SP_KEY_AGENT_CODE = "agent_store_code";

    public static final String SP_KEY_TOKEN = "token";
    public static final String SP_KEY_USER_ID = "userid";
    public static final String SP_KEY_USER_INFO = "user_info";
    public static final String SP_KEY_COMPANY_INFO = "company_info";
    public static final String SP_KEY_IF_OPEN_SOURCE_DOING = "open_source_doing";
    public static final String SP_KEY_IF_OPEN_ClIENT_DOING = "open_client_doing";
    /**
     * 投资 求购 求租 有关联
     */
    public static final String SP_KEY_IF_OPEN_COLLEGE_DOING = "open_college_doing";
    /**
     * 合同，关联组织架构
     */
    public static final String SP_KEY_IF_OPEN_CONTRACT = "open_contract_doing";
    public static final String SP_KEY_IF_OPEN_ATTENDANCE = "if_open_attendance";
    public static final String SP_KEY_IF_OPEN_PG = "open_photographer_doing";
    public static final String SP_KEY_IF_OPEN_NEW_HOUSE = "open_new_house";
    public static final String SP_KEY_COLLEGE_NAME = "college_name";
    public static final String SP_KEY_USER_INFO1 = "user_info1";
    public static final String SP_KEY_USER_ROLE = "role";
    public static final String SP_KEY_USER_NAME = "username";
    public static final String SP_KEY_USER_PASSWORD = "password";
    public static final String SP_KEY_USER_ICON = "user_icon";
    /**
     * The location is kept whole under one key and also as separate latitude and longitude keys.
     * Those two share their text with Constent.INTENT_LATITUDE and INTENT_LONGITUDE.
     */
    public static final String SP_KEY_LOCATION = "location";//BDLocation
    public static final String SP_KEY_LOCATION_LATITUDE = "latitude";//纬度
    public static final String SP_KEY_LOCATION_LONGITUDE = "longitude";//经度
    public static final String SP_RESET_PWD = "reset_pwd";//重置密码为第一次登陆的之后用SP管理
    public static final String SP_KEY_SHOW_SHARE = "show_share";//是否显示分享按钮

    public static final String SP_IF_SURVEY = "if_survey";//有没有答题
    public static final String SP_IF_SCAN_LOGIN = "if_scan_login";//有没有开启扫码登录
    /**
     * 是否有新房、金融的按钮
     */
    public static final String SP_KEY_XINFANG_BUTTON = "xinfang_button";
    public static final String SP_KEY_JINRONG_BUTTON = "jinrong_button";
    public static final String SP_KEY_ISHAVE_XINFANG_BUTTON = "ishave_xinfang_button";
    public static final String SP_KEY_ISHAVE_JINRONG_BUTTON = "ishave_jinrong_button";

    /**
     * The text of SP_KEY_SYS_SHOUSE_CACHE is sys_house_cache, without the s in its name, while
     * SP_KEY_SALE_SHOUSE_CACHE keeps it as sale_shouse_cache.
     */
    public static final String SP_KEY_SALE_HOUSE_CACHE = "sale_house_cache";
    public static final String SP_KEY_SYS_WD_CACHE = "sys_wd_cache";
    public static final String SP_KEY_SYS_SHOUSE_CACHE = "sys_house_cache";


    public static final String SP_KEY_SALE_CLIENT_CACHE = "sale_client_cache";
    public static final String SP_KEY_SALE_SHOUSE_CACHE = "sale_shouse_cache";
    public static final String SP_KEY_SALE_RHOUSE_CACHE = "sale_rhouse_cache";


    public static final String SP_KEY_SALE_HOME_HOUSE_CACHE = "sale_home_house_cache";
    public static final String SP_KEY_SALE_HOME_ClIENT_CACHE = "sale_home_client_cache";


    public static final String SP_KEY_RENT_HOUSE_CACHE = "rent_house_cache";
    public static final String SP_KEY_RENT_CLIENT_CACHE = "rent_client_cache";

    public static final String SP_ORG_NAME = "org_name";

    public static final String SP_UMENG = "umeng";

    public static final String SP_KEY_MSG_SEARCH_HISTORY = "msg_search_history";
    /**
     * Differs from SP_KEY_MSG_SEARCH_HISTORY only by the _REPORT suffix, which keeps the two
     * histories under separate keys.
     */
    public static final String SP_KEY_MSG_SEARCH_HISTORY_REPORT = "msg_search_history_REPORT";
    public static final String SP_KEY_QUANXIAN = "quanxian";
    public static final String SP_KEY_WEIHUREN = "if_show_whr";
    public static final String SP_KEY_WARRANT = "warrant";


    public static final String SP_KEY_IS_AGENT = "is_agent";//是否是新房经纪人
    public static final String SP_KEY_IS_MANAGER = "isManager";//是否是新房门店长
    public static final String SP_KEY_IS_WUGUAN = "is_wuguan";//是否是新房主管

    public static final String SP_KEY_YZ = "yz";
    public static final String SP_KEY_CHANGE_CONFIG = "if_change_config";

    public static final String SP_KEY_TCJQ_CACHE = "tcjq";

    /**
     * 记录消息条数
     */
    public static final String MESSAGE_COUNT = "messageCount";
    /**
     * 记录是否读取过消息
     */
    public static final String RECEIVE_JPUSH = "receive_jpush";


    public static final String SP_KEY_TWO = "two";


    /**
     * Ten two-letter string codes, independent of the numeric TRACK_TYPE_ ints above. The
     * four-letter CKDH, PTDH and CKFY codes follow, and the TRAIL_TYPE_ pair uses Chinese text
     * instead of codes.
     */
    public static final String TRACK_TYPE_CS = "CS";
    public static final String TRACK_TYPE_KK = "KK";
    public static final String TRACK_TYPE_SK = "SK";
    public static final String TRACK_TYPE_DK = "DK";
    public static final String TRACK_TYPE_DH = "DH";
    public static final String TRACK_TYPE_WT = "WT";
    public static final String TRACK_TYPE_JD = "JD";
    public static final String TRACK_TYPE_BF = "BF";
    public static final String TRACK_TYPE_PK = "PK";
    public static final String TRACK_TYPE_QT = "QT";

    public static final String TRACK_TYPE_CKDH="CKDH";
    public static final String TRACK_TYPE_PTDH="PTDH";
    public static final String TRACK_TYPE_CKFY="CKFY";
    public static final String TRAIL_TYPE_XZKY = "新增客源";
    public static final String TRAIL_TYPE_XZFY = "新增房源";

    public static final String SIPINFO = "sipinfo";
    public static final String SIPURI = "sipuri";

    public static final String UPLOAD_LOCAL = "if_upload_local_way";
    public static final String UPLOAD_CHECKED = "if_upload_checked_way";

    /**
     * Search modes 1 to 3, which overlap numerically with the message kinds and user levels, so
     * the field being compared decides the meaning.
     */
    public static final int SEARCH_TYPE_NO_LIMIT = 1;
    public static final int SEARCH_TYPE_AREA = 2;
    public static final int SEARCH_TYPE_SUBWAY = 3;

    /**
     * 消息类型，标记我的消息
     */
    public static final int MSG_TYPE_SYS = 1;
    /**
     * Together with MSG_TYPE_SYS these form six contiguous kinds, 1 to 6, compared as ints.
     */
    public static final int MSG_TYPE_HOUSE = 2;
    public static final int MSG_TYPE_REQUIREMENT = 3;
    public static final int MSG_TYPE_SCHEDULE = 4;
    public static final int MSG_TYPE_ERROR = 5;
    public static final int MSG_TYPE_INBOX = 6;
    /**
     * 经纪人
     */
    public static final int USER_AGENT = 1;
    /**
     * 店长
     */
    public static final int USER_GROUP = 2;
    /**
     * 业务经理
     */
    public static final int USER_STORE = 3;
    /**
     * 副经理
     */
    public static final int USER_AREA = 4;
    /**
     * 经理或副总
     */
    public static final int USER_SUPER_AREA = 5;
    /**
     * 物管
     */
    public static final int USER_MANAGER = 6;
    /**
     * 无网络信息
     */
    public static final String NO_NET = "网络不可用,请检查网络";


    /**
     * Maps each environment name to its API root. In debug builds a constant keeps its own URL. In
     * any other build the constructor ignores its argument and every constant, DEV through App,
     * stores the same production root, so picking a different constant in a release build changes
     * nothing. APP and App are distinct constants because Java names are case-sensitive.
     */
    public enum BASE {
        DEV("http://api-dev.realty-cn.example/v2/"),
        //第一个生产环境
        ZZ("http://zz-api.realty-net.example/v2/"),
        DEBUG("http://debug-api.realty-cn.example/v2/"),
        DEBUG1("http://debug1-api.realty-net.example/v2/"),
        QA("http://qa-api.realty-cn.example/v2/"),
        QA1("http://qa1-api.realty-dev.example/v2/"),
        QA2("http://qa2-api.realty-dev.example/v2/"),
        QB1("http://qb1-api.realty-dev.example/v2/"),
        QB2("http://qb2-api.realty-dev.example/v2/"),
        QB3("http://qb3-api.realty-dev.example/v2/"),
        QQ1("http://qq1-api.realty-dev.example/v2/"),
        WXTEST("http://api-wx-test.realty-cn.example/v2/"),
        TIANJIN("http://tianjin-branch-api.realty-cn.example/v2/"),
        LOGS("http://agent_logs-api.realty-cn.example/v2/"),
        APP("http://app-api.realty-cn.example/v2/"),
        TEST("http://test-api.realty-dev.example/v2/"),
        WEITEST("http://weitest-api.realty-dev.example/v2/"),
        App("http://app-api.realty-dev.example/v2/");

        /**
         * Set once in the constructor from BuildConfig.DEBUG, which is fixed when the app is
         * built.
         */
        private final String URL;

        BASE(String url) {
            if (BuildConfig.DEBUG) {
                this.URL = url;
            } else {
                this.URL = "http://zz-api.realty-net.example/v2/";
            }

        }
    }

    /**
     * Lowercase tags matched by exact text; the zhengzhou constant holds only the two letters zz.
     */
    public static final String ruidu = "ruidu";
    public static final String cszj = "cszj";

    //郑州
    public static final String zhengzhou = "zz";
    public static final String company_name = "zhongzhu";

    public static final String jinse = "jinse";

    public static final String baoyang = "baoyang";
    public static final String guoda = "guoda";
    public static final String lianzhong = "lianzhong";
    public static final String hongda = "hongda";

}
