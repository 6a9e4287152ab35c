/*
 * Collects the app's shared constants in one interface, so every field is implicitly public,
 * static and final and any class can read it by name. The values fall into blocks: string keys for
 * data maps, intents and preferences; device type names; Handler message codes in the 40000 and
 * 50000 ranges; codes from 60000 marked for broadcasts; result codes from 70000; device state
 * numbers; and server status codes from 100000. Nothing here holds logic except FILE_BASE_PATH,
 * which is computed when the interface is initialized.
 */
package com.jalnovik.gg.wulielves.common.comm;

import android.os.Environment;

public interface Constans {
    /*共有的字符串Key*/
    String KEY_ALARMSTATE = "alarmState";
    String KEY_DATA = "data";
    String KEY_PARAS = "paras";
    String KEY_TOKEN = "token";
    String KEY_ID = "id";
    String KEY_DATATYPE = "dataType";
    String KEY_DEVICEDID = "deviceDid";
    String KEY_STATUS = "status";
    String KEY_ADDRS="addrs";
    /*指令类型*/
    String KEY_CMD_DATATYPE = "parameterSetting";
    /*电子围栏*/
    String KEY_AREACMD_DATATYPE = "electronEnclosure";
    String KEY_CMD_SETPASSWORD = "setPassword";
    String KEY_IMAGE = "image";
    String KEY_MESSAGE = "message";

    /*设备类型$ deviceType*/
    /*红外*/
    String DEVICE_INFRARED = "Infrared";
    /*家用门磁*/
    String DEVICE_MAGNETIC = "MagneticSensor";
    /*家用门锁*/
    String DEVICE_FAMILYDOOR = "DoorLock";
    /*烟感*/
    String DEVICE_SMOKEALARM = "SmokeAlarm";
    /*燃气*/
    String DEVICE_GAS = "Gas";
    /*拖车防盗*/
    String DEVICE_TRACKER = "Tracker";
    /*门磁*/
    String DEVICE_DOORMAGNETISM = "DoorMagnetism";
    /**
     * Like the device type names above, this is a plain string, so code that matches it with
     * equals must use the exact case shown.
     */
    String DEVICE_SEAL = "Seal";

    /*门锁相关的字段*/
    String KEY_DOORLOCKIOT = "DoorLockIot";
    String KEY_RAWDATA = "RawData";
    String KEY_BATTERYLEVEL = "BatteryLevel";
    String KEY_LOCKSTATE = "lockState";

    /*红外部分相关字段*/
    String EXTRA_DEVICEID = "EXTRA_DEVICEID";
    String KEY_INFRAREDSERVICEID = "InfraredIot";
    String KEY_DEVICESCENE = "scene";
    String KEY_ITEMINDEX = "itemIndex";

    /*门磁部分字段*/
    String KEY_DOORSERVICEID = "DoorMagnetismIot";
    /**
     * Service identifiers here share one pattern of a device name plus "Iot": DoorLockIot,
     * InfraredIot, DoorMagnetismIot, GasIot and TrackerIot.
     */
    String KEY_GasSERVICEID = "GasIot";
    /**
     * Codes 60000 to 60004 each belong to one name, and ERRORRECEIVE sits apart at 66666; as ints
     * they can travel as Message.what values.
     */
    int DOORABNORMALSTATE = 60001;//注册广播4门磁异常状态
    int DOORNORMALSTATE = 60002;//注册广播3门磁打开门状态
    String KEY_ALARMTYPE = "alarmType";
    String KEY_BATTERY = "battery";
    String KEY_EFFECTIVE = "effective";
    int  ERRORRECEIVE = 66666;
    int JPUSHRECEIVER = 60000;//jpush广播接收处理
    int EXITACTIVITY  = 60003;//退出activity的界面
    int BACKSECURITYBEAN     = 60004;//待处理

    String KEY_TRACKSERVICEID = "TrackerIot";
    String KEY_MAGNETICCUR    = "MagneticCur";

    /**
     * Built once, when the interface is first initialized, from the external storage directory
     * plus "/jalnovik". Later changes to that directory are not picked up.
     */
    String FILE_BASE_PATH         = Environment.getExternalStorageDirectory() + "/jalnovik";
    String FILE_PORTRAIT_NANE    = "jalnovik_portrait.png";//m name save portrait

    /*Handler msg.what == STATUS*/
    /*获取红外信息短信uname phone*/
    int HANDLER_GETINFRAREDRUN = 40004;
    /**
     * In this 40000 block three values are shared by two names each: 40002
     * (HANDLER_GETINFRAREDFAIL, HANDLER_LOADIMAGEFAIL), 40003 (HANDLER_GETINFRAREDSUCCESS,
     * HANDLER_GETCODEFAIL) and 40004 (HANDLER_GETINFRAREDRUN, HANDLER_GETCODESUCCESS). A handler
     * reading msg.what cannot tell such a pair apart, and one switch statement can list only one
     * name of each pair, since Java rejects duplicate case constants.
     */
    int HANDLER_GETINFRAREDSUCCESS = 40003;
    int HANDLER_GETINFRAREDFAIL = 40002;
    int HANDLER_GETCODEFAIL = 40003;
    int HANDLER_GETCODESUCCESS = 40004;
    int HANDLER_LOADIMAGEFAIL = 40002;
    int HANDLER_LOADIMAGESUCCESS = 40005;
    int HANDLER_UPDATEPWDSUCCESS = 40006;
    int HANDLER_UPDATEPWDFAIL     = 40007;
    /*输入框输入进程*/
    int HANDLER_INPUT             = 40008;

    int HANDLER_ERRORNET            = 40000;
    int HANDLER_ERRORANALYSIS       = 40001;
    int HANDLER_OUTSIGN             = 40009;
    /**
     * Each value from 50000 to 50048 is used by exactly one name in this interface, though they
     * are not listed in numeric order; check the whole list before taking a new number.
     */
    int HANDLER_NULLDEVNAME  = 50000;
    int HANDLER_NULLNAME     = 50001;
    int HANDLER_NULLPHONE    = 50002;
    int HANDLER_NULLDEVADS   = 50003;
    int HANDLER_ACTIVATIONFAIL    = 50004;
    int HANDLER_ACTIVATIONSUCCESS = 50005;

    int HANDLER_LENGTHDEVICE      = 50036;
    int HANDLER_LENGTHPASSWORD    = 50037;
    int HANDLER_NOTAGREEMENT      = 50038;
    int HANDLER_BIND_SUCCESS      = 50044;
    int HANDLER_LOCATIONSUCCESS   = 50006;
    int HANDLER_BINDSUCCESS       = 50007;
    int HANDLER_BINDFAIL          = 50008;
    int HANDLER_GETBINDSUCCESS    = 50009;
    int HANDLER_UNBIND            = 50010;
    int HANDLER_UNBIND_BACKSET    = 50011;
    int HANDLER_FAILURE_BACKSET   = 50012;
    int HANDLER_UP_SET_SUCCESS    = 50013;
    int HANDLER_UP_SET_NOT_SUCCESS = 50014;
    int HANDLER_REQUEST_NOT_SUCCESS= 50015;
    int HANDLER_REQUEST_SUCCESS= 50016;
    int HANDLER_REQUEST_NOTSUCCESS= 50017;
    //根据deviceid获取设备位置信息 成功返回
    int HANDLER_LAND_DEVICEINFO_SUCCESS = 50018;
    int HANDLER_SCENE             = 50019;
    int HANDLER_ADDCONTACT_SUCCESS = 50020;
    int HANDLER_DELETECONTACT_SUCCESS = 50021;
    int HANDLER_DELETECONTACT_NOTSUC = 50022;
    int HANDLER_ADDCONTACT_NOTSUC = 50023;
    //实时判断请求的结果 需要传递过来的int
    int HANDLER_QUERYSMS_SUCCESS = 50024;
    int HANDLER_QUERYSMS_NOTSUCCESS = 50025;


    //test SP PhoneFormat Error
    int HANDLER_PHONEFORMAT_ERROR = 50026;
    //null smscode case Handler post
    int HANDLER_NULLSMSCODE = 50027;
    //null password case Handler post
    int HANDLER_NULLPASSWORD = 50028;
    //null jpush id case Handler post
    int HANDLER_NULLJPID = 50029;

    int HANDLER_PHONEISNOT = 50030;
    int HANDLER_REQCMDSUCCESS = 50031;
    int HANDLER_NULLLOCATION = 50032;
    int HANDLER_POLICEMINTIME = 50033;
    int HANDLER_POLICEMAXTIME = 50034;
    int HANDLER_NULLCMD       = 50035;

    //returl to Pass AreaEditionActivity
    int HANDLER_AREA_SUCCESS = 50045;
    int HANDLER_REQADDRS_SUCCESS =50046;
    int HANDLER_WXREGIS_SUCCESS = 50047;
    int HANDLER_WXREGIS_NOSUCCESS = 50048;

    //begin Login get request message sucess
    int HANDLER_REQUEST_WXINFO_SUCCESS = 50041;
    //前往联系人界面
    int HANDLER_GOCONTACT = 50040;
    //后台返回错误提示
    int HANDLER_BACKERROSTR = 50039;

    //日历点击对象
    int HANDLER_RILI_CLICK_TIME = 50042;
    //定时开启过程msg
    int HANDLER_THE_TIMER = 50043;

    String EXTRA_DEVICEBIND   = "EXTRA_DEVICEBIND";
    String EXTRA_PORTRAIT     = "EXTRA_PORTRAIT";
    String EXTRA_PORTRAIT_CLIP = "EXTRA_PORTRAIT_CLIP";

    /**
     * Result codes use 70000 to 70002, a range apart from the Handler and broadcast codes.
     */
    int RESULT_PERSONALINFO_CAMEIA  = 70001;
    int RESULT_PERSONALINFO_PHONE   = 70000;
    int RESULT_PERSONALINFO_CLIP_BITMAP = 70002;

    /**
     * Device state numbers run 0 to 9 and then jump to 15; nothing from 10 to 14 is defined.
     */
    int DEVICE_STATE_NORMAL       = 0;
    int DEVICE_STATE_UNREAD       = 1;
    int DEVICE_STATE_OUTOFCONTACT = 2;
    int DEVICE_STATE_LOCKOPEN     = 3;
    int DEVICE_STATE_MAGNETOMETEROPEN     = 4;
    int DEVICE_STATE_PARKINGLOCKOPEN     = 5;
    int DEVICE_STATE_FIREALARM     = 6;
    int DEVICE_STATE_LOCKCAR     = 7;
    int DEVICE_STATE_FULGAS       = 8;
    int DEVICE_STATE_MAGNETIC       = 9;
    int DEVICE_STATE_TEXTTUISONG   = 15;

    String KEY_ALARM          = "alarm";

    /*key*/
    String EXTRA_PHONE            = "phone";
    /**
     * EXTRA_PHONE, EXTRA_BINDTYPEPHONE and KEY_PHONE all hold "phone", so they name the same entry
     * in any one bundle or preference file; KEY_PHONE is the key ApplicationModule reads the saved
     * phone from.
     */
    String EXTRA_BINDTYPEPHONE    = "phone";
    String EXTRA_BINDTYPE         = "wechat";
    String KEY_PHONE              = "phone";
    String KEY_IF_FORCE           = "if_force";
    String KEY_USERNAME           = "username";
    String KEY_NAME               = "name";
    String KEY_SEX                = "sex";
    String KEY_COMMAND            = "command";
    String KEY_STATE              = "state";
    String KEY_LONGITUDE          = "longitude";
    String KEY_LATITUDE           = "latitude";
    String KEY_SIGNATURE          = "signature";
    String KEY_CREATETIME         = "createTime";
    String KEY_LATITUDINAL        = "latitudinal";
    String KEY_BDLATITUDE         = "bdLatitude";
    String KEY_BDLONGITUDE        = "bdLongitude";
    String KEY_WEIXIN_ID          = "weixinId";
    String KEY_NORMALREPORT       = "normalReport";
    String KEY_NORMALREPORTRATE   = "normalReportRate";
    String KEY_URGENTREPORT       = "urgentReport";
    String KEY_SERVERTIME         = "ServerTime";

    String KEY_TIME               = "time";
    String KEY_SERVICEID          = "serviceId";
    String KEY_UPDATE_TIME        = "update_time";
    String KEY_CREATE_TIME        = "create_time";
    String KEY_VERSION_CODE       = "version_code";
    String KEY_UPGRADE_POINT      = "upgrade_point";
    String KEY_APP_TYPE           = "app_type";
    String KEY_IS_UPDATE          = "is_update";
    String KEY_APK_URL            = "apk_url";
    /**
     * A date pattern, not a map key: read as a SimpleDateFormat pattern it gives a four-digit
     * year, two-digit month and day, then 24-hour hours, minutes and seconds, 19 characters in
     * all.
     */
    String KEY_DATA_YEAR_MOUN_DAY = "yyyy-MM-dd HH:mm:ss";
    String KEY_DEVICENAME         = "deviceName";
    String KEY_DEVICEADDR         = "addr";
    /**
     * Differs from EXTRA_DEVICEID, whose value is "EXTRA_DEVICEID", and from KEY_DEVICEDID
     * ("deviceDid"); an entry stored under one of these keys is not found under the others.
     */
    String KEY_DEVICEID           = "deviceId";
    String KEY_REGITSTEID         = "regitsteid";
    String KEY_PASSWORD           = "password";

    /*请求码*/
    int STATUS_SERVICE_ERROR  = 100001;//服务器开小差
    /**
     * The status codes sit in two runs, 100000 to 100003 and 100403 to 100419, and the second run
     * leaves gaps (100405 to 100415, and 100418).
     */
    int STATUS_SUCCESS2       = 100000;//OK
    int STATUS_SUCCESS        = 100002;//注册/登录成功
    int STATUS_SUCCESS3       = 100003;//垃圾码，需要注册的 您注册的手机号码不存在
    int STATUS_DEVICENOEXIS   = 100403;//设备不存在
    int STATUS_NOTSUCCESS     = 100404;//您长时间没登录，请重新登录
    int STATUS_DEVICEBIND     = 100416;//设备已绑定
    int STATUS_NOBIND         = 100417;//设备未绑定
    int STATUS_DATANULL       = 100419;//数据为空


    /*User inforamtion*/
    /*微信*/
    String WX_ID              = "YOUR_WECHAT_APP_ID";
    String WX_SERET           = "YOUR_WECHAT_APP_SECRET";
}
