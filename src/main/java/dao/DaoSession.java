/*
 * Wires one working set of DAOs over a shared SQLite database for a single session. The
 * constructor copies each DaoConfig that DaoMaster registered and gives every copy an identity
 * scope of the requested type. It then builds each DAO on its copy with a reference back to this
 * session, and registers the DAO under its entity class for the base class's entity-typed methods.
 * Because the configs are copies, caches live per session: two sessions from the same master keep
 * separate objects for the same row. clear() empties these per-session caches, and the getters
 * hand out the DAOs built once in the constructor.
 */
package dao;

import android.database.sqlite.SQLiteDatabase;

import bean.Account;
import bean.ContactManager;
import bean.DeviceBind;
import bean.DoorMagnetism;
import bean.DoorMagnetismRecord;
import bean.DoorMagnetismSet;
import bean.FamilyDoorRecord;
import bean.FamilyDoorSet;
import bean.FamilyDoorTable;
import bean.Fulgas;
import bean.FulgasRecord;
import bean.FulgasSet;
import bean.LandMagnetism;
import bean.LandMagnetismRecord;
import bean.LandMagnetismSet;
import bean.Microwave;
import bean.MicrowaveRecord;
import bean.MicrowaveSet;
import bean.SealRecord;
import bean.SealSet;
import bean.SealTable;
import bean.Smoke;
import bean.SmokeSet;
import bean.TrackHome;
import bean.TrackRecord;
import bean.TrackSecurity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session, each with its own identity scope.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are this session's own copies of the master's configurations. Each copy holds the
     * identity scope for one DAO, and clear() reaches the scopes through these fields rather than
     * through the DAOs.
     */
    private final DaoConfig accountDaoConfig;
    private final DaoConfig deviceBindDaoConfig;
    private final DaoConfig contactManagerDaoConfig;
    private final DaoConfig doorMagnetismRecordDaoConfig;
    private final DaoConfig doorMagnetismSetDaoConfig;
    private final DaoConfig doorMagnetismDaoConfig;
    private final DaoConfig landMagnetismRecordDaoConfig;
    private final DaoConfig landMagnetismSetDaoConfig;
    private final DaoConfig landMagnetismDaoConfig;
    private final DaoConfig fulgasRecordDaoConfig;
    private final DaoConfig fulgasSetDaoConfig;
    private final DaoConfig fulgasDaoConfig;
    private final DaoConfig microwaveRecordDaoConfig;
    private final DaoConfig microwaveSetDaoConfig;
    private final DaoConfig microwaveDaoConfig;
    private final DaoConfig smokeDaoConfig;
    private final DaoConfig smokeSetDaoConfig;
    private final DaoConfig trackSecurityDaoConfig;
    private final DaoConfig trackHomeDaoConfig;
    private final DaoConfig trackRecordDaoConfig;
    private final DaoConfig familyDoorRecordDaoConfig;
    private final DaoConfig familyDoorSetDaoConfig;
    private final DaoConfig familyDoorTableDaoConfig;
    private final DaoConfig sealRecordDaoConfig;
    private final DaoConfig sealSetDaoConfig;
    private final DaoConfig sealTableDaoConfig;

    /**
     * Each DAO is assigned once in the constructor and never replaced, so every getter call within
     * a session returns the same DAO backed by the same cache.
     */
    private final AccountDao accountDao;
    private final DeviceBindDao deviceBindDao;
    private final ContactManagerDao contactManagerDao;
    private final DoorMagnetismRecordDao doorMagnetismRecordDao;
    private final DoorMagnetismSetDao doorMagnetismSetDao;
    private final DoorMagnetismDao doorMagnetismDao;
    private final LandMagnetismRecordDao landMagnetismRecordDao;
    private final LandMagnetismSetDao landMagnetismSetDao;
    private final LandMagnetismDao landMagnetismDao;
    private final FulgasRecordDao fulgasRecordDao;
    private final FulgasSetDao fulgasSetDao;
    private final FulgasDao fulgasDao;
    private final MicrowaveRecordDao microwaveRecordDao;
    private final MicrowaveSetDao microwaveSetDao;
    private final MicrowaveDao microwaveDao;
    private final SmokeDao smokeDao;
    private final SmokeSetDao smokeSetDao;
    private final TrackSecurityDao trackSecurityDao;
    private final TrackHomeDao trackHomeDao;
    private final TrackRecordDao trackRecordDao;
    private final FamilyDoorRecordDao familyDoorRecordDao;
    private final FamilyDoorSetDao familyDoorSetDao;
    private final FamilyDoorTableDao familyDoorTableDao;
    private final SealRecordDao sealRecordDao;
    private final SealSetDao sealSetDao;
    private final SealTableDao sealTableDao;

    /**
     * daoConfigMap must hold an entry for every DAO class looked up below, as DaoMaster's
     * constructor provides. A missing key makes get return null and the following clone() throw a
     * NullPointerException. The single type argument applies to every DAO alike.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database for its transaction helpers such as runInTx, which
        // wrap work across any of the DAOs below.
        super(db);

        // clone() gives this session its own config, so initialising the identity scope next
        // leaves the master's map entry and every other session's copy untouched.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        // The scope must be set before the DAO is built from this config further down, since the
        // DAO takes its cache from the config when it is constructed.
        accountDaoConfig.initIdentityScope(type);

        deviceBindDaoConfig = daoConfigMap.get(DeviceBindDao.class).clone();
        deviceBindDaoConfig.initIdentityScope(type);

        contactManagerDaoConfig = daoConfigMap.get(ContactManagerDao.class).clone();
        contactManagerDaoConfig.initIdentityScope(type);

        doorMagnetismRecordDaoConfig = daoConfigMap.get(DoorMagnetismRecordDao.class).clone();
        doorMagnetismRecordDaoConfig.initIdentityScope(type);

        doorMagnetismSetDaoConfig = daoConfigMap.get(DoorMagnetismSetDao.class).clone();
        doorMagnetismSetDaoConfig.initIdentityScope(type);

        doorMagnetismDaoConfig = daoConfigMap.get(DoorMagnetismDao.class).clone();
        doorMagnetismDaoConfig.initIdentityScope(type);

        landMagnetismRecordDaoConfig = daoConfigMap.get(LandMagnetismRecordDao.class).clone();
        landMagnetismRecordDaoConfig.initIdentityScope(type);

        landMagnetismSetDaoConfig = daoConfigMap.get(LandMagnetismSetDao.class).clone();
        landMagnetismSetDaoConfig.initIdentityScope(type);

        landMagnetismDaoConfig = daoConfigMap.get(LandMagnetismDao.class).clone();
        landMagnetismDaoConfig.initIdentityScope(type);

        fulgasRecordDaoConfig = daoConfigMap.get(FulgasRecordDao.class).clone();
        fulgasRecordDaoConfig.initIdentityScope(type);

        fulgasSetDaoConfig = daoConfigMap.get(FulgasSetDao.class).clone();
        fulgasSetDaoConfig.initIdentityScope(type);

        fulgasDaoConfig = daoConfigMap.get(FulgasDao.class).clone();
        fulgasDaoConfig.initIdentityScope(type);

        microwaveRecordDaoConfig = daoConfigMap.get(MicrowaveRecordDao.class).clone();
        microwaveRecordDaoConfig.initIdentityScope(type);

        microwaveSetDaoConfig = daoConfigMap.get(MicrowaveSetDao.class).clone();
        microwaveSetDaoConfig.initIdentityScope(type);

        microwaveDaoConfig = daoConfigMap.get(MicrowaveDao.class).clone();
        microwaveDaoConfig.initIdentityScope(type);

        smokeDaoConfig = daoConfigMap.get(SmokeDao.class).clone();
        smokeDaoConfig.initIdentityScope(type);

        smokeSetDaoConfig = daoConfigMap.get(SmokeSetDao.class).clone();
        smokeSetDaoConfig.initIdentityScope(type);

        trackSecurityDaoConfig = daoConfigMap.get(TrackSecurityDao.class).clone();
        trackSecurityDaoConfig.initIdentityScope(type);

        trackHomeDaoConfig = daoConfigMap.get(TrackHomeDao.class).clone();
        trackHomeDaoConfig.initIdentityScope(type);

        trackRecordDaoConfig = daoConfigMap.get(TrackRecordDao.class).clone();
        trackRecordDaoConfig.initIdentityScope(type);

        familyDoorRecordDaoConfig = daoConfigMap.get(FamilyDoorRecordDao.class).clone();
        familyDoorRecordDaoConfig.initIdentityScope(type);

        familyDoorSetDaoConfig = daoConfigMap.get(FamilyDoorSetDao.class).clone();
        familyDoorSetDaoConfig.initIdentityScope(type);

        familyDoorTableDaoConfig = daoConfigMap.get(FamilyDoorTableDao.class).clone();
        familyDoorTableDaoConfig.initIdentityScope(type);

        sealRecordDaoConfig = daoConfigMap.get(SealRecordDao.class).clone();
        sealRecordDaoConfig.initIdentityScope(type);

        sealSetDaoConfig = daoConfigMap.get(SealSetDao.class).clone();
        sealSetDaoConfig.initIdentityScope(type);

        // The same copy-then-scope pair repeats for every DAO. A new DAO needs its own pair here,
        // plus a config field, a DAO field, a construction, a registration, a clear() line and a
        // getter, or one of those steps will miss it.
        sealTableDaoConfig = daoConfigMap.get(SealTableDao.class).clone();
        sealTableDaoConfig.initIdentityScope(type);

        // Each DAO receives its own config copy and this session, binding it to this session's
        // cache rather than to the master or another session.
        accountDao = new AccountDao(accountDaoConfig, this);
        deviceBindDao = new DeviceBindDao(deviceBindDaoConfig, this);
        contactManagerDao = new ContactManagerDao(contactManagerDaoConfig, this);
        doorMagnetismRecordDao = new DoorMagnetismRecordDao(doorMagnetismRecordDaoConfig, this);
        doorMagnetismSetDao = new DoorMagnetismSetDao(doorMagnetismSetDaoConfig, this);
        doorMagnetismDao = new DoorMagnetismDao(doorMagnetismDaoConfig, this);
        landMagnetismRecordDao = new LandMagnetismRecordDao(landMagnetismRecordDaoConfig, this);
        landMagnetismSetDao = new LandMagnetismSetDao(landMagnetismSetDaoConfig, this);
        landMagnetismDao = new LandMagnetismDao(landMagnetismDaoConfig, this);
        fulgasRecordDao = new FulgasRecordDao(fulgasRecordDaoConfig, this);
        fulgasSetDao = new FulgasSetDao(fulgasSetDaoConfig, this);
        fulgasDao = new FulgasDao(fulgasDaoConfig, this);
        microwaveRecordDao = new MicrowaveRecordDao(microwaveRecordDaoConfig, this);
        microwaveSetDao = new MicrowaveSetDao(microwaveSetDaoConfig, this);
        microwaveDao = new MicrowaveDao(microwaveDaoConfig, this);
        smokeDao = new SmokeDao(smokeDaoConfig, this);
        smokeSetDao = new SmokeSetDao(smokeSetDaoConfig, this);
        trackSecurityDao = new TrackSecurityDao(trackSecurityDaoConfig, this);
        trackHomeDao = new TrackHomeDao(trackHomeDaoConfig, this);
        trackRecordDao = new TrackRecordDao(trackRecordDaoConfig, this);
        familyDoorRecordDao = new FamilyDoorRecordDao(familyDoorRecordDaoConfig, this);
        familyDoorSetDao = new FamilyDoorSetDao(familyDoorSetDaoConfig, this);
        familyDoorTableDao = new FamilyDoorTableDao(familyDoorTableDaoConfig, this);
        sealRecordDao = new SealRecordDao(sealRecordDaoConfig, this);
        sealSetDao = new SealSetDao(sealSetDaoConfig, this);
        sealTableDao = new SealTableDao(sealTableDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the base class's entity-typed methods,
        // such as insert(entity) or load(Class, key), pick the DAO from the object's class. An
        // entity class left out here still works through its getter, but those generic methods
        // would fail for it.
        registerDao(Account.class, accountDao);
        registerDao(DeviceBind.class, deviceBindDao);
        registerDao(ContactManager.class, contactManagerDao);
        registerDao(DoorMagnetismRecord.class, doorMagnetismRecordDao);
        registerDao(DoorMagnetismSet.class, doorMagnetismSetDao);
        registerDao(DoorMagnetism.class, doorMagnetismDao);
        registerDao(LandMagnetismRecord.class, landMagnetismRecordDao);
        registerDao(LandMagnetismSet.class, landMagnetismSetDao);
        registerDao(LandMagnetism.class, landMagnetismDao);
        registerDao(FulgasRecord.class, fulgasRecordDao);
        registerDao(FulgasSet.class, fulgasSetDao);
        registerDao(Fulgas.class, fulgasDao);
        registerDao(MicrowaveRecord.class, microwaveRecordDao);
        registerDao(MicrowaveSet.class, microwaveSetDao);
        registerDao(Microwave.class, microwaveDao);
        registerDao(Smoke.class, smokeDao);
        registerDao(SmokeSet.class, smokeSetDao);
        registerDao(TrackSecurity.class, trackSecurityDao);
        registerDao(TrackHome.class, trackHomeDao);
        registerDao(TrackRecord.class, trackRecordDao);
        registerDao(FamilyDoorRecord.class, familyDoorRecordDao);
        registerDao(FamilyDoorSet.class, familyDoorSetDao);
        registerDao(FamilyDoorTable.class, familyDoorTableDao);
        registerDao(SealRecord.class, sealRecordDao);
        registerDao(SealSet.class, sealSetDao);
        registerDao(SealTable.class, sealTableDao);
    }
    
    /**
     * Empties the identity scope of every DAO in this session, so later loads rebuild entities
     * from database rows instead of returning cached objects. Objects already handed to callers
     * are not changed; they simply stop being shared with later loads. The database itself is not
     * touched.
     */
    public void clear() {
        // Each scope comes from this session's config copy, so clearing here leaves the caches of
        // other sessions from the same master intact.
        accountDaoConfig.getIdentityScope().clear();
        deviceBindDaoConfig.getIdentityScope().clear();
        contactManagerDaoConfig.getIdentityScope().clear();
        doorMagnetismRecordDaoConfig.getIdentityScope().clear();
        doorMagnetismSetDaoConfig.getIdentityScope().clear();
        doorMagnetismDaoConfig.getIdentityScope().clear();
        landMagnetismRecordDaoConfig.getIdentityScope().clear();
        landMagnetismSetDaoConfig.getIdentityScope().clear();
        landMagnetismDaoConfig.getIdentityScope().clear();
        fulgasRecordDaoConfig.getIdentityScope().clear();
        fulgasSetDaoConfig.getIdentityScope().clear();
        fulgasDaoConfig.getIdentityScope().clear();
        microwaveRecordDaoConfig.getIdentityScope().clear();
        microwaveSetDaoConfig.getIdentityScope().clear();
        microwaveDaoConfig.getIdentityScope().clear();
        smokeDaoConfig.getIdentityScope().clear();
        smokeSetDaoConfig.getIdentityScope().clear();
        trackSecurityDaoConfig.getIdentityScope().clear();
        trackHomeDaoConfig.getIdentityScope().clear();
        trackRecordDaoConfig.getIdentityScope().clear();
        familyDoorRecordDaoConfig.getIdentityScope().clear();
        familyDoorSetDaoConfig.getIdentityScope().clear();
        familyDoorTableDaoConfig.getIdentityScope().clear();
        sealRecordDaoConfig.getIdentityScope().clear();
        sealSetDaoConfig.getIdentityScope().clear();
        sealTableDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance built in the constructor, the same one for the whole life of the
     * session, so its loads go through this session's cache.
     */
    public AccountDao getAccountDao() {
        return accountDao;
    }

    public DeviceBindDao getDeviceBindDao() {
        return deviceBindDao;
    }

    public ContactManagerDao getContactManagerDao() {
        return contactManagerDao;
    }

    public DoorMagnetismRecordDao getDoorMagnetismRecordDao() {
        return doorMagnetismRecordDao;
    }

    public DoorMagnetismSetDao getDoorMagnetismSetDao() {
        return doorMagnetismSetDao;
    }

    public DoorMagnetismDao getDoorMagnetismDao() {
        return doorMagnetismDao;
    }

    public LandMagnetismRecordDao getLandMagnetismRecordDao() {
        return landMagnetismRecordDao;
    }

    public LandMagnetismSetDao getLandMagnetismSetDao() {
        return landMagnetismSetDao;
    }

    public LandMagnetismDao getLandMagnetismDao() {
        return landMagnetismDao;
    }

    public FulgasRecordDao getFulgasRecordDao() {
        return fulgasRecordDao;
    }

    public FulgasSetDao getFulgasSetDao() {
        return fulgasSetDao;
    }

    public FulgasDao getFulgasDao() {
        return fulgasDao;
    }

    public MicrowaveRecordDao getMicrowaveRecordDao() {
        return microwaveRecordDao;
    }

    public MicrowaveSetDao getMicrowaveSetDao() {
        return microwaveSetDao;
    }

    public MicrowaveDao getMicrowaveDao() {
        return microwaveDao;
    }

    public SmokeDao getSmokeDao() {
        return smokeDao;
    }

    public SmokeSetDao getSmokeSetDao() {
        return smokeSetDao;
    }

    public TrackSecurityDao getTrackSecurityDao() {
        return trackSecurityDao;
    }

    public TrackHomeDao getTrackHomeDao() {
        return trackHomeDao;
    }

    public TrackRecordDao getTrackRecordDao() {
        return trackRecordDao;
    }

    public FamilyDoorRecordDao getFamilyDoorRecordDao() {
        return familyDoorRecordDao;
    }

    public FamilyDoorSetDao getFamilyDoorSetDao() {
        return familyDoorSetDao;
    }

    public FamilyDoorTableDao getFamilyDoorTableDao() {
        return familyDoorTableDao;
    }

    public SealRecordDao getSealRecordDao() {
        return sealRecordDao;
    }

    public SealSetDao getSealSetDao() {
        return sealSetDao;
    }

    /**
     * Like every getter here, this returns the DAO bound to this session. The same table reached
     * through another session's DAO keeps a separate cache, so changes cached in one session are
     * not seen as the same object in the other.
     */
    public SealTableDao getSealTableDao() {
        return sealTableDao;
    }

}
