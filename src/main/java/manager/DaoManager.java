package manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dao.AccountDao;
import dao.ContactManagerDao;
import dao.DaoMaster;
import dao.DaoSession;
import dao.DeviceBindDao;
import dao.DoorMagnetismDao;
import dao.DoorMagnetismRecordDao;
import dao.DoorMagnetismSetDao;
import dao.FamilyDoorRecordDao;
import dao.FamilyDoorSetDao;
import dao.FamilyDoorTableDao;
import dao.FulgasDao;
import dao.FulgasRecordDao;
import dao.FulgasSetDao;
import dao.LandMagnetismDao;
import dao.LandMagnetismRecordDao;
import dao.LandMagnetismSetDao;
import dao.MicrowaveDao;
import dao.MicrowaveRecordDao;
import dao.MicrowaveSetDao;
import dao.SealRecordDao;
import dao.SealSetDao;
import dao.SealTableDao;
import dao.SmokeDao;
import dao.SmokeSetDao;
import dao.TrackHomeDao;
import dao.TrackRecordDao;
import dao.TrackSecurityDao;

public class DaoManager
{

    private static void setupDatabase(Context context)
    {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "buckle_base", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static void bindDao(Context context)
    {
        setupDatabase(context);
    }

    private static DaoSession daoSession;

    public static AccountDao getAccountDao()
    {
        return daoSession.getAccountDao();
    }

    public static ContactManagerDao getContactManagerDao()
    {
        return daoSession.getContactManagerDao();
    }

    public static DeviceBindDao getDeviceBindDao()
    {
        return daoSession.getDeviceBindDao();
    }

    // 门磁
    public static DoorMagnetismDao getDoorMagnetismDao()
    {
        return daoSession.getDoorMagnetismDao();
    }

    public static DoorMagnetismRecordDao getDoorMagnetismRecordDao()
    {
        return daoSession.getDoorMagnetismRecordDao();
    }

    public static DoorMagnetismSetDao getDoorMagnetismSetDao()
    {
        return daoSession.getDoorMagnetismSetDao();
    }

    //家庭门钥
    public static FamilyDoorSetDao getFamilyDoorSetDao()
    {
        return daoSession.getFamilyDoorSetDao();
    }

    public static FamilyDoorRecordDao getFamilyDoorRecordDao()
    {
        return daoSession.getFamilyDoorRecordDao();
    }

    public static FamilyDoorTableDao getFamilyDoorTableDao()
    {
        return daoSession.getFamilyDoorTableDao();
    }

    //封条
    public static SealSetDao getSealSetDao()
    {
        return daoSession.getSealSetDao();
    }

    public static SealRecordDao getSealRecordDao()
    {
        return daoSession.getSealRecordDao();
    }

    public static SealTableDao getSealTableDao()
    {
        return daoSession.getSealTableDao();
    }

    //微波探测
    public static MicrowaveDao getMicrowaveDao()
    {
        return daoSession.getMicrowaveDao();
    }

    public static MicrowaveRecordDao getMicrowaveRecordDao()
    {
        return daoSession.getMicrowaveRecordDao();
    }

    public static MicrowaveSetDao getMicrowaveSetDao()
    {
        return daoSession.getMicrowaveSetDao();
    }

    //烟雾传感
    public static SmokeDao getSmokeDao()
    {
        return daoSession.getSmokeDao();
    }

    public static SmokeSetDao getSmokeSetDao()
    {
        return daoSession.getSmokeSetDao();
    }

    //地磁
    public static LandMagnetismDao getLandMagnetismDao()
    {
        return daoSession.getLandMagnetismDao();
    }

    public static LandMagnetismRecordDao getLandMagnetismRecordDao()
    {
        return daoSession.getLandMagnetismRecordDao();
    }

    public static LandMagnetismSetDao getLandMagnetismSetDao()
    {
        return daoSession.getLandMagnetismSetDao();
    }

    //可燃气体
    public static FulgasDao getFulgasDao()
    {
        return daoSession.getFulgasDao();
    }

    public static FulgasSetDao getFulgasSetDao()
    {
        return daoSession.getFulgasSetDao();
    }

    public static FulgasRecordDao getFulgasRecordDao()
    {
        return daoSession.getFulgasRecordDao();
    }

    //定位
    public static TrackSecurityDao getTrackSecurityDao()
    {
        return daoSession.getTrackSecurityDao();
    }

    public static TrackHomeDao getTrackHomeDao()
    {
        return daoSession.getTrackHomeDao();
    }

    public static TrackRecordDao getTrackRecordDao()
    {
        return daoSession.getTrackRecordDao();
    }
}
