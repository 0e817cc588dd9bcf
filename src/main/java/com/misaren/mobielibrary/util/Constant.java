package com.misaren.mobielibrary.util;

import android.os.Environment;

import java.io.File;

/**
 * These strings are keys and file names for stored data. Changing one makes data already saved
 * under the old value unreadable. The NETWORK value "neckwork" is such a file name and must stay
 * as it is. SERVER_ERROR and CAN_NOT_USE are both "-1", so a result code cannot tell them apart.
 * TABLE_PIC and PIC_VALUE are both "picture". BOOK_FILE is computed once, when this interface is
 * first initialized.
 */
public interface Constant {
    String ENCRYPT = "encrypt";

    /**
     * Reload dish information flag labels.
     */
    String INFORMATION_FLAG = "information_flag";
    /**
     * Reload dish category information tag.
     */
    String RESOURCE_FLAG = "resource_flag";

    /**
     * Reload recommended description of the contents flag.
     */
    String RECOMMEND_FLAG = "recommend_flag";

    /**
     * Reload the public tag.
     */
    String MESSAGE_FLAG = "message_flag";
    /**
     * The access is successful.
     */
    String HTTP_SUCCESS = "000000";
    /**
     * Access to the server error.
     */
    String HTTP_ERROR = "888888";
    /**
     * Unknown error.
     */
    String SERVER_ERROR = "-1";
    /**
     * Add a device is not available or the deviceID is empty.
     */
    String CAN_NOT_USE = "-1";

    /**
     * Read the database error.
     */
    String DATABASE_ERROR = "777777";
    /**
     * Add a program in the address is incorrect, the MAC error.
     */
    String MAC_ERROR = "999999";
    /**
     * Current working directory, absolute path.
     */
    String WORK_DIR = "/data/data/com.misaren.mobielibrary/";
    /**
     * Image directory, absolute path.
     */
    String WORK_DIR_IMAGES = "/data/data/com.misaren.mobielibrary/images";
    /**
     * Skin images directory, absolute path.
     */
    String WORK_DIR_IMAGES_SKIN = "/data/data/com.misaren.mobielibrary/images/skin";
    /**
     * Unlike the other directory paths, this one ends with a separator, so a file name can be
     * appended directly.
     */
    String NEWS_PIC="/data/data/com.misaren.mobielibrary/images/news/";
    /**
     * Image directory category, absolute path.
     */
    String WORK_DIR_IMAGES_CATEGORY = "/data/data/com.misaren.mobielibrary/images/category";
    /**
     * Start image directory, absolute path.
     */
    String WORK_DIR_IMAGES_DISH = "/data/data/com.misaren.mobielibrary/images/start";
    /**
     * Device identification code.
     */
    String DEVICE_ID = "deviceID";
    /**
     * Device model.
     */
    String MODEL = "model";
    /**
     * Client version number.
     */
    String CLIENT_VERSION = "ClientVersion";
    /**
     * Skins identifier.
     */
    String SKIN_ID = "SkinID";
    /**
     * Login user name.
     */
    String LOGIN_NAME = "LoginName";
    /**
     * User name.
     */
    String FULL_NAME = "FullName";
    /**
     * The user ID.
     */
    String USER_ID = "UserID";
    /**
     * Client type.
     */
    String CLIENT_TYPE = "ClientType";
    /**
     * Session number.
     */
    String SESSION_ID = "SessionID";
    /**
     * User password.
     */
    String USER_PASSWORD = "UserPassword";
    /**
     * Server address.
     */
    String SERVER_ADDRESS = "ServerAddress";
    /**
     * Server port.
     */
    String SERVER_PORT = "ServerPort";
    /**
     * The server IP.
     */
    String SERVER_IP = "ServerIP";


    /**
     * The inner server IP.
     */
    String SERVER_IP_INNER = "ServerIPInner";
    /**
     * The inner serverPort.
     */
    String SERVER_PORT_INNER = "ServerPortInner";

    /**
     * The user is logged in identification.
     */
    String LOGIN_FLAG = "login_flag";
    /**
     * User login saved in the file name.
     */
    String LOGIN_SHAREPREFERENCES = "login_preference";
    /**
     * User login image file name.
     */
    String LOGIN_PIC = "login.jpg";
    /**
     * Password flag.
     */
    String PASSWORD = "password";
    /**
     * The user's login id.
     */
    String ID_NO = "IdNo";
    /**
     * The date user registered.
     */
    String REGISTER_DATE = "regieter_date";
    /**
     * User effective date.
     */
    String EFFECTIVE_DATE = "effective_date";
    /**
     * User expiration date.
     */
    String EXPIRATION_DATE = "expiration_date";
    /**
     * Greeting.
     */
    String WELCOME_WORDS = "welcomeWords";
    /**
     * Photograph and identification code.
     */
    String PIC_KEY = "picKey";
    /**
     * Stored in the picture database file name.
     */
    String PIC_VALUE = "picture";
    /**
     * Picture url.
     */
    String PIC_URL = "pic_url";
    /**
     * Last update time.
     */
    String LAST_UPDATE_TIME = "last_update_time";
    /**
     * Information update time.
     */
    String UPDATE_TIME = "updateTime";
    /**
     * Picture table name.
     */
    String TABLE_PIC = "picture";
    /**
     * Download table name.
     */
    String TABLE_DOWNLOAD = "t_download";
    /**
     * Background picture table name.
     */
    String TABLE_BG_PIC = "";

    /**
     * The storage location for the id number of the bar code.
     */
    String BAR_CODE = "bar_code";
    /**
     * Network setting shared preference file name.
     */
    String NETWORK = "neckwork";
    /**
     * The setting case current network use no network flag.
     */
    String NET_FLAG = "net_flag";

    /**
     * This key is stored in the login preference file. It is true when the outer server was last
     * chosen, and false or absent for the inner one.
     */
    String IS_OUT_FLAG = "is_out";
    /**
     * Book store location.
     */
    String BOOK_FILE = Environment.getExternalStorageDirectory().toString()
            + File.separator + "mobielibrary/images" + "/download";

}
