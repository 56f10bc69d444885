/*
 * Names the database tables and their columns as public string constants, column names first and
 * table names after. Nothing in the class links a column to a table, so a shared prefix is the
 * only link. Several constants with different prefixes hold the same string, such as image_name,
 * image_extend and image_iscollection, so editing one value leaves the others unchanged. Code
 * refers to each constant by name, but only its string reaches the database, so changing a value
 * changes the table or column that queries name.
 */
package elmefen.pixelly.core.database;

/**
 * Being final blocks subclassing, and the class holds no instance state.
 */
public final class TableManager {
    // 主键ID
    public static final String _ID = "_id";
    /**
     * By prefix these pair with LOCK_TABLE_NAME and MISSION_TABLE below; LOCK_IS_UNLOCK holds
     * is_unlock, with no lock_ part in the value.
     */
    public static final String LOCK_IS_UNLOCK = "is_unlock";
    public static final String MISSION_INDEX = "mission_index";
    public static final String MISSION_UNLOCK_TYPE = "mission_unlock_type";
    public static final String MISSION_COMPLETE_TYPE = "mission_complete_type";

    /**
     * LEVEL_IMAGE_NAME holds image_name, the same value as the IMPORT_, LOCK_, DOWNLOAD_, SERVER_
     * and DRAW_ image name constants and IMAGE_DB_NAME. They are equal by value only, so renaming
     * the column for one table means editing that table's own constant.
     */
    public static final String LEVEL_IMAGE_NAME = "image_name";
    public static final String LEVEL_IMAGE_COMPLETE = "image_complete";
    public static final String LEVEL_IMAGE = "image_level";
    public static final String LEVEL_IMAGE_COLLECTION = "image_collection";

    /**
     * IMPORT_IMAGE_ISCOLLECTION holds image_iscollection, the same string as
     * IMAGE_DB_ISCOLLECTION.
     */
    public static final String IMPORT_IMAGE_NAME = "image_name";
    public static final String IMPORT_IMAGE_ISCOLLECTION = "image_iscollection";

    public static final String LOCK_IMAGE_NAME = "image_name";

    /**
     * The WRONG_ column values all begin with wrong_level_, as does the WRONG_TABLE value
     * wrong_level_table.
     */
    public static final String WRONG_ORDER = "wrong_level_order";
    public static final String WRONG_IMAGE = "wrong_level_image";
    public static final String WRONG_SUCCESS = "wrong_level_success";

    /**
     * USER_LEVEL_NAME holds user_level, a column name, while USER_LEVEL_TABLE holds
     * user_level_table; the database treats them as separate names.
     */
    public static final String USER_LEVEL_NAME = "user_level";
    public static final String USER_LEVEL_NUMBER = "user_level_number";

    /**
     * These DAILY_MISSION_ columns share their prefix with DAILY_MISSION_TABLE below.
     */
    public static final String DAILY_MISSION_RECEIVE = "daily_mission_receive";
    public static final String DAILY_MISSION_TODAY = "daily_mission_today";
    public static final String DAILY_MISSION_YEARS = "daily_mission_years";
    public static final String DAILY_MISSION_MONTH_PROGRESS = "daily_mission_month_progress";
    public static final String COIN_NAME = "coin";
    public static final String COIN_NUMBER = "coin_number";

    public static final String DATE_DAY_NUMBER = "date_day_number";
    public static final String DATE_DAY_RECEIVE = "date_day_receive";
    public static final String DATE_FROM_THAT_YEARS = "date_from_that_years";

    public static final String SIGN_DATE = "sign_date";

    public static final String DATE_DAY_STAR = "date_day_star";

    /**
     * GOT_COIN_NAME holds picture_name, so its value follows neither its own prefix nor the image_
     * pattern of the other name columns.
     */
    public static final String GOT_COIN_NAME = "picture_name";

    /**
     * The DOWNLOAD_, SERVER_ and DRAW_ image extend constants all hold image_extend, while
     * IMAGE_DB_EXTEND1 holds image_extend1, a different column name.
     */
    public static final String DOWNLOAD_IMAGE_NAME = "image_name";
    public static final String DOWNLOAD_IMAGE_IS_SUCCESS = "image_downsuccess";
    public static final String DOWNLOAD_IMAGE_TOTALSIZE = "image_totalsize";
    public static final String DOWNLOAD_IMAGE_EXTEND = "image_extend";

    public static final String SERVER_IMAGE_NAME = "image_name";
    public static final String SERVER_IMAGE_USER_DEVICEID = "user_deviceid";
    public static final String SERVER_IMAGE_IS_SUCCESS = "image_issuccess";
    public static final String SERVER_IMAGE_EXTEND = "image_extend";
    public static final String SERVER_IMAGE_START_TIME = "image_starttime";
    public static final String SERVER_IMAGE_END_TIME = "image_endtime";
    /**
     * SERVER_IMAGE_TOTAL_TIME holds total_time, without the image_ start its neighbours have.
     */
    public static final String SERVER_IMAGE_TOTAL_TIME = "total_time";

    public static final String DRAW_IMAGE_NAME = "image_name";
    public static final String DRAW_IMAGE_EXTEND = "image_extend";
    /**
     * DRAW_IMAGE_NEEDMAKE holds video_neekmake. Code uses the constant name, but only this exact
     * string reaches the database, so it must stay as written to keep naming the same column.
     */
    public static final String DRAW_IMAGE_NEEDMAKE = "video_neekmake";

    public static final String JOURNEY_DATA_NAME = "journey_data_name";

    /**
     * 收藏表，存储收藏信息
     */
    public static final String WISH_TABLE = "wish_table";// 表名
    public static final String WISH_NAME = "wish_name";// 图片名字
    public static final String WISH_CATEGORY = "wish_category";// 图片分类
    public static final String WISH_COLLECTION = "wish_collection";// 图片收藏

    /**
     * 购买金币表，存储金币购买信息
     */
    public static final String COIN_TABLE_NAME = "coin_table";// 表名

    /**
     * 商店调整金币，表名
     */
    public static final String GOT_COIN_TABLE_NAME = "got_coin_table";// 表名

    /**
     * 数据库表名，通过url，数据库表结构
     */
    public static final String TABLE_DB_NAME = "image_db_table";// 表名
    public static final String IMAGE_DB_NAME = "image_name";// 图片名字
    public static final String IMAGE_WEEK_ID = "image_week_id";// 图片所在周
    public static final String IMAGE_DB_CATEGORY = "image_category";// 图片分类
    public static final String IMAGE_DB_ISNEW = "image_isnew";// 图片是否是新的
    public static final String IMAGE_DB_ISCOLLECTION = "image_iscollection";// 图片收藏
    public static final String IMAGE_DB_RECOMMEND = "image_recommend";// 图片推荐
    public static final String IMAGE_DB_PRICE = "image_price";// 图片价格
    public static final String IMAGE_DB_EXTEND1 = "image_extend1";// 扩展字段

    /**
     * 签到表，是否签到成功
     */
    public static final String SIGN_TABLE_NAME = "sign_table";// 表名

    /**
     * 任务表，任务信息
     */
    public static final String MISSION_TABLE = "mission_table";// 表名

    /**
     * 任务表，每日任务信息
     */
    public static final String DAILY_MISSION_TABLE = "daily_mission_table";// 表名

    public static final String DATE_TABLE = "date_table";// 表名

    public static final String LEVEL_TABLE = "image_level_table";// 表名

    public static final String USER_LEVEL_TABLE = "user_level_table";// 表名

    /**
     * 锁定图片数据表
     */
    public static final String LOCK_TABLE_NAME = "image_lock_table";

    /**
     * 导入的图片数据表
     */
    public static final String IMPORT_TABLE_NAME = "image_import_db_table";

    public static final String WRONG_TABLE = "wrong_level_table";

    /**
     * 图片下载相关信息
     */
    public static final String DOWNLOAD_TABLE_NAME = "image_download_table";// 表名

    /**
     * 图片绘制相关信息
     */
    public static final String DRAW_TABLE_NAME = "image_draw_table";// 表名

    /**
     * 服务器后台(BI)获取的数据
     */
    public static final String SERVER_TABLE_NAME = "image_serverdata_table";// 表名

    /**
     * 每周数据表
     */
    public static final String WEEKLY_TABLE = "weekly_table";
    /**
     * Every WEEKLY_ column value begins with weekly_, which keeps it apart from the image_ columns
     * listed earlier.
     */
    public static final String WEEKLY_NAME = "weekly_name";
    public static final String WEEKLY_BGCOLOR = "weekly_bgcolor";
    public static final String WEEKLY_FONTCOLOR = "weekly_fontcolor";
    public static final String WEEKLY_STARTTIME = "weekly_start";
    public static final String WEEKLY_ENDTIME = "weekly_end";
    public static final String WEEKLY_FREELIMIT = "weekly_freelimit";
    public static final String WEEKLY_IMG = "weekly_img";
    public static final String WEEKLY_FILE_ID = "weekly_fileid";
    public static final String WEEKLY_BGIMG = "weekly_bgimg";
    public static final String WEEKLY_COLLECT = "weekly_collect";
    public static final String WEEKLY_UNLOCK = "weekly_unlock";
    public static final String WEEKLY_BGURL = "weekly_bgurl";
    public static final String WEEKLY_UNITPRICE = "weekly_unitprice";
    public static final String WEEKLY_IMAGE_COUNT = "weekly_image_count";
    public static final String WEEKLY_DRAW_FINISHED = "weekly_draw_finished";
    public static final String WEEKLY_WATCH_VIDEO = "weekly_watch_video";
    public static final String WEEKLY_INSERTTIME = "weekly_inserttime";
    /**
     * WEEKLY_UPLOADTIME holds weekly_unloadtime; as with DRAW_IMAGE_NEEDMAKE, the database sees
     * the value and never the constant name.
     */
    public static final String WEEKLY_UPLOADTIME = "weekly_unloadtime";

    /**
     * 专题活动表
     */
    public static final String JOURNEY_TABLE = "journey_table";
    public static final String JOURNEY_NAME = "journey_name";
    public static final String JOURNEY_TOPICIMG = "journey_topicimg";
    public static final String JOURNEY_BG_IMG = "journey_bg_img";
    public static final String JOURNEY_ISCOLLECTION = "journey_iscollection";
    public static final String JOURNEY_UNLOCK = "journey_unlock";
    /**
     * JOURNEY_W and JOURNEY_H hold jouney_w and jouney_h, the only journey columns whose value
     * does not begin with journey_.
     */
    public static final String JOURNEY_W = "jouney_w";
    public static final String JOURNEY_H = "jouney_h";
    public static final String JOURNEY_DRAW_IMG = "journey_draw_img";
    public static final String JOURNEY_MOVE_TO_LEFT = "journey_move_to_left";
    public static final String JOURNEY_MOVE_TO_UP = "journey_move_to_up";
    public static final String JOURNEY_BG_IMG_DISTANCE = "journey_bg_img_distance";
    /**
     * JOURNEY_DATA_TABLE sits after the JOURNEY_TABLE columns but is a separate table name;
     * JOURNEY_DATA_NAME near the top shares its prefix.
     */
    public static final String JOURNEY_DATA_TABLE = "journey_data_table";
}
