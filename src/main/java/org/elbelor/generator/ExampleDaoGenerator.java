/*
 * Builds one greenDAO Schema of 26 entities and passes it to greenDAO's DaoGenerator, which writes
 * entity and DAO source files into the directory named on the command line. main creates the
 * schema and hands it to each add* method in turn. Each method registers one entity, gives it an
 * auto-increment Long id and then adds its own columns. The schema is the only shared state, so
 * every add* call has to run before generateAll, which reads whatever the schema holds at that
 * moment. Six builders take their names from the *Table constant interfaces, and the rest spell
 * names as literals.
 */
package org.elbelor.generator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * Has no fields and no instances. All work happens in the static main and the add* helpers, each
 * of which main calls once.
 */
public class ExampleDaoGenerator {

    /**
     * The output directory comes from args[0], so running with no argument throws
     * ArrayIndexOutOfBoundsException before any entity is added. The add* calls fix the order in
     * which the schema lists its entities. No entity refers to another, so reordering the calls
     * leaves every entity's columns unchanged.
     */
    public static void main(String[] args) throws Exception {
        // Version 1 is the schema version greenDAO writes into the generated master class, and
        // bean is the default package for entity classes.
        Schema schema = new Schema(1, "bean");
        String file_path = args[0];

        // DAO classes therefore land in package dao beside the entity classes in bean, both under
        // file_path.
        schema.setDefaultJavaPackageDao("dao"); // 设置dao类存放目录
        addAccountTable(schema);
        addDeviceBindTable(schema);
        addContactManagerTable(schema);
        addDoorMagnetismRecordTable(schema);

        addDoorMagnetismSetTable(schema);
        addDoorMagnetismTable(schema);
        addLandMagneticRecordTable(schema);
        addLandMagneticSetTable(schema);

        addLandMagneticTable(schema);
        addFulgasRecordTable(schema);
        addFulgasSetTable(schema);
        addFulgasTable(schema);

        addMicrowaveRecordTable(schema);
        addMicrowaveSetTable(schema);
        addMicrowaveTable(schema);
        addSmoke(schema);
        addSmokeSet(schema);
        addTrackSecurity(schema);
        addTrackHome(schema);
        addTrackRecord(schema);
        addFamilyDoorRecordTable(schema);
        addFamilyDoorSetTable(schema);
        addFamilyDoorTable(schema);
        addSealRecordTable(schema);
        addSealSetTable(schema);
        addSealTable(schema);
        // greenDAO stops with an exception if file_path does not already exist, so the directory
        // has to be created first.
        new DaoGenerator().generateAll(schema, file_path);
    }

    /**
     * Unlike the other *Set entities, it holds deviceAddress and deviceScene instead of
     * alarminterval, and only did is NOT NULL.
     */
    private static void addSmokeSet(Schema schema){
        Entity smokeSetTable = schema.addEntity("SmokeSet");
        // Every entity starts with this line. greenDAO's id property is a Long primary key, and
        // autoincrement makes SQLite hand out keys that are not reused after rows are deleted.
        smokeSetTable.addIdProperty().primaryKey().autoincrement();
        // A non-null Long did appears on every entity except Account and DeviceBind. No relation
        // is declared on it, so greenDAO generates no joins or linked getters for it.
        smokeSetTable.addLongProperty("did").notNull();
        smokeSetTable.addStringProperty("deviceAddress");
        smokeSetTable.addStringProperty("deviceScene");
    }

    /**
     * All columns besides did are nullable strings, including numeric-looking ones such as
     * latitude, longitude and radius. The generated entity keeps them as text, and any conversion
     * is left to callers.
     */
    private static void addTrackSecurity(Schema schema){
        Entity trackSecurity = schema.addEntity("TrackSecurity");
        trackSecurity.addIdProperty().primaryKey().autoincrement();
        trackSecurity.addLongProperty("did").notNull();
        trackSecurity.addStringProperty("securityname");
        trackSecurity.addStringProperty("addrs");
        trackSecurity.addStringProperty("latitude");
        trackSecurity.addStringProperty("longitude");
        trackSecurity.addStringProperty("radius");
        trackSecurity.addStringProperty("worktime");
        // greenDAO quotes column names in its generated SQL, which lets the SQL keyword index
        // serve as a column name.
        trackSecurity.addStringProperty("index");
        trackSecurity.addStringProperty("effective");
    }

    /**
     * Same nullable-text layout as TrackSecurity. battery and time are strings too, so greenDAO
     * does no numeric or date conversion on them.
     */
    private static void addTrackHome(Schema schema){
        Entity trackHome = schema.addEntity("TrackHome");
        trackHome.addIdProperty().primaryKey().autoincrement();
        trackHome.addLongProperty("did").notNull();
        trackHome.addStringProperty("workmodel");
        trackHome.addStringProperty("battery");
        trackHome.addStringProperty("addrs");
        trackHome.addStringProperty("time");
    }

    /**
     * Unlike TrackHome and TrackSecurity, every column here is NOT NULL, so saving a TrackRecord
     * with any null string field fails with an SQLite constraint error.
     */
    private static void addTrackRecord(Schema schema){
        Entity trackRecord = schema.addEntity("TrackRecord");
        trackRecord.addIdProperty().primaryKey().autoincrement();
        trackRecord.addLongProperty("did").notNull();
        trackRecord.addStringProperty("time").notNull();
        trackRecord.addStringProperty("read").notNull();
        trackRecord.addStringProperty("latitude").notNull();
        trackRecord.addStringProperty("longitude").notNull();
        trackRecord.addStringProperty("isThePolice").notNull();
        trackRecord.addStringProperty("alarmType").notNull();
    }

    /**
     * Only did is required here. The readings and the read and recodeType columns are nullable
     * strings, whereas the *Record entities make read NOT NULL.
     */
    private static void addSmoke(Schema schema){
        Entity smokeTable = schema.addEntity("Smoke");
        smokeTable.addIdProperty().primaryKey().autoincrement();
        smokeTable.addLongProperty("did").notNull();
        smokeTable.addStringProperty("smokeChroma");
        smokeTable.addStringProperty("battery");
        smokeTable.addStringProperty("temperature");
        smokeTable.addStringProperty("humidity");
        smokeTable.addStringProperty("time");
        smokeTable.addStringProperty("alarmType");
        smokeTable.addStringProperty("read");
        smokeTable.addStringProperty("recodeType");
    }

    /**
     * Follows the did-plus-NOT-NULL-strings layout of DoorMagnetism and its siblings, with mode
     * where those have alarmstatus.
     */
    private static void addMicrowaveTable(Schema schema){
        Entity microwaveTable = schema.addEntity("Microwave");
        microwaveTable.addIdProperty().primaryKey().autoincrement();
        microwaveTable.addLongProperty("did").notNull();
        microwaveTable.addStringProperty("battery").notNull();
        microwaveTable.addStringProperty("isopen").notNull();
        microwaveTable.addStringProperty("status").notNull();
        microwaveTable.addStringProperty("mode").notNull();
    }

    /**
     * Besides alarminterval it keeps a timeinterval column, which no other *Set entity has. Both
     * are NOT NULL text.
     */
    private static void addMicrowaveSetTable(Schema schema){
        Entity microwaveSetTable = schema.addEntity("MicrowaveSet");
        microwaveSetTable.addIdProperty().primaryKey().autoincrement();
        microwaveSetTable.addLongProperty("did").notNull();
        microwaveSetTable.addStringProperty("alarminterval").notNull();
        microwaveSetTable.addStringProperty("timeinterval").notNull();
    }

    /**
     * A record layout with a single reason column, where FulgasRecord and the other
     * DoorMagnetism-style records have isopen and status.
     */
    private static void addMicrowaveRecordTable(Schema schema){
        Entity microwaveRecordTable = schema.addEntity("MicrowaveRecord");
        microwaveRecordTable.addIdProperty().primaryKey().autoincrement();
        microwaveRecordTable.addLongProperty("did").notNull();
        microwaveRecordTable.addStringProperty("time").notNull();
        microwaveRecordTable.addStringProperty("read").notNull();
        microwaveRecordTable.addStringProperty("reason").notNull();
    }

    /**
     * Takes its entity and column names from DoorMagnetismTable, so editing a constant there
     * renames the generated property. FamilyDoorTable, SealTable, LandMagnetism and Fulgas spell
     * the same five columns as literals and would not follow such an edit.
     */
    private static void addDoorMagnetismTable(Schema schema){
        Entity doorMagnetismTable = schema.addEntity(DoorMagnetismTable.name);
        doorMagnetismTable.addIdProperty().primaryKey().autoincrement();
        doorMagnetismTable.addLongProperty(DoorMagnetismTable.did).notNull();
        doorMagnetismTable.addStringProperty(DoorMagnetismTable.alarmstatus).notNull();
        doorMagnetismTable.addStringProperty(DoorMagnetismTable.battery).notNull();
        doorMagnetismTable.addStringProperty(DoorMagnetismTable.isopen).notNull();
        doorMagnetismTable.addStringProperty(DoorMagnetismTable.status).notNull();
    }

    /**
     * The entity name keeps its Table suffix, so greenDAO generates a class FamilyDoorTable and a
     * FamilyDoorTableDao, unlike FamilyDoorSet and FamilyDoorRecord.
     */
    private static void addFamilyDoorTable(Schema schema){
        Entity familyDoorTable = schema.addEntity("FamilyDoorTable");
        familyDoorTable.addIdProperty().primaryKey().autoincrement();
        familyDoorTable.addLongProperty("did").notNull();
        familyDoorTable.addStringProperty("alarmstatus").notNull();
        familyDoorTable.addStringProperty("battery").notNull();
        familyDoorTable.addStringProperty("isopen").notNull();
        familyDoorTable.addStringProperty("status").notNull();
    }

    /**
     * As with FamilyDoorTable, the generated classes are named SealTable and SealTableDao.
     */
    private static void addSealTable(Schema schema){
        Entity sealTable = schema.addEntity("SealTable");
        sealTable.addIdProperty().primaryKey().autoincrement();
        sealTable.addLongProperty("did").notNull();
        sealTable.addStringProperty("alarmstatus").notNull();
        sealTable.addStringProperty("battery").notNull();
        sealTable.addStringProperty("isopen").notNull();
        sealTable.addStringProperty("status").notNull();
    }

    /**
     * The entity is named LandMagnetism, not LandMagnetic as in the method name. The generated
     * classes and the LandMagnetismSet and LandMagnetismRecord siblings use that spelling.
     */
    private static void addLandMagneticTable(Schema schema){
        Entity landMagneticTable = schema.addEntity("LandMagnetism");
        landMagneticTable.addIdProperty().primaryKey().autoincrement();
        landMagneticTable.addLongProperty("did").notNull();
        landMagneticTable.addStringProperty("alarmstatus").notNull();
        landMagneticTable.addStringProperty("battery").notNull();
        landMagneticTable.addStringProperty("isopen").notNull();
        landMagneticTable.addStringProperty("status").notNull();
    }

    /**
     * Same five-column layout as DoorMagnetism, with the names written as literals.
     */
    private static void addFulgasTable(Schema schema){
        Entity fulgasTable = schema.addEntity("Fulgas");
        fulgasTable.addIdProperty().primaryKey().autoincrement();
        fulgasTable.addLongProperty("did").notNull();
        fulgasTable.addStringProperty("alarmstatus").notNull();
        fulgasTable.addStringProperty("battery").notNull();
        fulgasTable.addStringProperty("isopen").notNull();
        fulgasTable.addStringProperty("status").notNull();
    }

    /**
     * Names come from DoorMagnetismSetTable. FamilyDoorSet, SealSet, LandMagnetismSet and
     * FulgasSet repeat this did plus alarminterval layout with literal strings.
     */
    private static void addDoorMagnetismSetTable(Schema schema){
        Entity doorMagnetismSetTable = schema.addEntity(DoorMagnetismSetTable.name);
        doorMagnetismSetTable.addIdProperty().primaryKey().autoincrement();
        doorMagnetismSetTable.addLongProperty(DoorMagnetismSetTable.did).notNull();
        doorMagnetismSetTable.addStringProperty(DoorMagnetismSetTable.alarminterval).notNull();
    }

    private static void addFamilyDoorSetTable(Schema schema){
        Entity familyDoorSetTable = schema.addEntity("FamilyDoorSet");
        familyDoorSetTable.addIdProperty().primaryKey().autoincrement();
        familyDoorSetTable.addLongProperty("did").notNull();
        familyDoorSetTable.addStringProperty("alarminterval").notNull();
    }

    private static void addSealSetTable(Schema schema){
        Entity sealSetTable = schema.addEntity("SealSet");
        sealSetTable.addIdProperty().primaryKey().autoincrement();
        sealSetTable.addLongProperty("did").notNull();
        sealSetTable.addStringProperty("alarminterval").notNull();
    }

    private static void addLandMagneticSetTable(Schema schema){
        Entity landMagneticSetTable = schema.addEntity("LandMagnetismSet");
        landMagneticSetTable.addIdProperty().primaryKey().autoincrement();
        landMagneticSetTable.addLongProperty("did").notNull();
        landMagneticSetTable.addStringProperty("alarminterval").notNull();
    }

    private static void addFulgasSetTable(Schema schema){
        Entity fulgasSetTable = schema.addEntity("FulgasSet");
        fulgasSetTable.addIdProperty().primaryKey().autoincrement();
        fulgasSetTable.addLongProperty("did").notNull();
        fulgasSetTable.addStringProperty("alarminterval").notNull();
    }

    /**
     * Names come from DoorMagnetismRecordTable. All four string columns are NOT NULL, so every
     * stored record must carry time, read, isopen and status.
     */
    private static void addDoorMagnetismRecordTable(Schema schema){
        Entity doorMagnetismRecordTable = schema.addEntity(DoorMagnetismRecordTable.name);
        doorMagnetismRecordTable.addIdProperty().primaryKey().autoincrement();
        doorMagnetismRecordTable.addLongProperty(DoorMagnetismRecordTable.did).notNull();
        doorMagnetismRecordTable.addStringProperty(DoorMagnetismRecordTable.time).notNull();
        doorMagnetismRecordTable.addStringProperty(DoorMagnetismRecordTable.read).notNull();
        doorMagnetismRecordTable.addStringProperty(DoorMagnetismRecordTable.isopen).notNull();
        doorMagnetismRecordTable.addStringProperty(DoorMagnetismRecordTable.status).notNull();
    }

    /**
     * Copies the DoorMagnetismRecord columns using literal names. Renaming a constant in
     * DoorMagnetismRecordTable does not reach this entity, nor SealRecord, LandMagnetismRecord or
     * FulgasRecord.
     */
    private static void addFamilyDoorRecordTable(Schema schema){
        Entity familyDoorRecordTable = schema.addEntity("FamilyDoorRecord");
        familyDoorRecordTable.addIdProperty().primaryKey().autoincrement();
        familyDoorRecordTable.addLongProperty("did").notNull();
        familyDoorRecordTable.addStringProperty("time").notNull();
        familyDoorRecordTable.addStringProperty("read").notNull();
        familyDoorRecordTable.addStringProperty("isopen").notNull();
        familyDoorRecordTable.addStringProperty("status").notNull();
    }

    private static void addSealRecordTable(Schema schema){
        Entity sealRecordTable = schema.addEntity("SealRecord");
        sealRecordTable.addIdProperty().primaryKey().autoincrement();
        sealRecordTable.addLongProperty("did").notNull();
        sealRecordTable.addStringProperty("time").notNull();
        sealRecordTable.addStringProperty("read").notNull();
        sealRecordTable.addStringProperty("isopen").notNull();
        sealRecordTable.addStringProperty("status").notNull();
    }

    private static void addLandMagneticRecordTable(Schema schema){
        Entity landMagnticRecordTable = schema.addEntity("LandMagnetismRecord");
        landMagnticRecordTable.addIdProperty().primaryKey().autoincrement();
        landMagnticRecordTable.addLongProperty("did").notNull();
        landMagnticRecordTable.addStringProperty("time").notNull();
        landMagnticRecordTable.addStringProperty("read").notNull();
        landMagnticRecordTable.addStringProperty("isopen").notNull();
        landMagnticRecordTable.addStringProperty("status").notNull();
    }

    private static void addFulgasRecordTable(Schema schema){
        Entity fulgasRecordTable = schema.addEntity("FulgasRecord");
        fulgasRecordTable.addIdProperty().primaryKey().autoincrement();
        fulgasRecordTable.addLongProperty("did").notNull();
        fulgasRecordTable.addStringProperty("time").notNull();
        fulgasRecordTable.addStringProperty("read").notNull();
        fulgasRecordTable.addStringProperty("isopen").notNull();
        fulgasRecordTable.addStringProperty("status").notNull();
    }

    /**
     * Adds did before cid, so the generated properties come in that order even though
     * ContactManagerTable declares cid first. Both are non-null Longs with no relation declared.
     */
    private static void addContactManagerTable(Schema schema){
        Entity contactManagerTable = schema.addEntity(ContactManagerTable.name);
        contactManagerTable.addIdProperty().primaryKey().autoincrement();
        contactManagerTable.addLongProperty(ContactManagerTable.did).notNull();
        contactManagerTable.addLongProperty(ContactManagerTable.cid).notNull();
        contactManagerTable.addStringProperty(ContactManagerTable.contactname).notNull();
        contactManagerTable.addStringProperty(ContactManagerTable.contactphone).notNull();
    }

    /**
     * The only entity built with implementsSerializable, so generated DeviceBind objects can pass
     * through Java serialization, for example as an Android Intent extra. It carries a non-null
     * aid instead of did.
     */
    private static void addDeviceBindTable(Schema schema){
        Entity deviceBindTable = schema.addEntity(DeviceBindTable.name);
        deviceBindTable.implementsSerializable();
        deviceBindTable.addIdProperty().primaryKey().autoincrement();
        deviceBindTable.addLongProperty(DeviceBindTable.aid).notNull();
        deviceBindTable.addStringProperty(DeviceBindTable.deviceid);
        // Property names are the constant values, not the constant names. deviceName yields
        // devicename, while alarmStatus, imageUrl and createTime keep their capitals.
        deviceBindTable.addStringProperty(DeviceBindTable.deviceName);
        deviceBindTable.addStringProperty(DeviceBindTable.devicetype);
        deviceBindTable.addStringProperty(DeviceBindTable.deviceAds);
        deviceBindTable.addStringProperty(DeviceBindTable.alarmStatus);
        deviceBindTable.addStringProperty(DeviceBindTable.scene);
        deviceBindTable.addStringProperty(DeviceBindTable.IMEI);
        deviceBindTable.addStringProperty(DeviceBindTable.imageUrl);
        deviceBindTable.addStringProperty(DeviceBindTable.createTime);
        deviceBindTable.addStringProperty(DeviceBindTable.latiTude);
        deviceBindTable.addStringProperty(DeviceBindTable.longiTude);
        // remove, status and state are int properties without notNull, so the generated fields are
        // boxed Integer values that may be null.
        deviceBindTable.addIntProperty(DeviceBindTable.remove);
        deviceBindTable.addIntProperty(DeviceBindTable.status);
        deviceBindTable.addIntProperty(DeviceBindTable.state);
    }

    /**
     * Only phone is NOT NULL. uid is stored as a String, while did and cid on the other entities
     * are Long.
     */
    private static void addAccountTable(Schema schema){
        Entity accountTable = schema.addEntity(AccountTable.name);
        accountTable.addIdProperty().primaryKey().autoincrement();
        accountTable.addStringProperty(AccountTable.phone).notNull();
        accountTable.addStringProperty(AccountTable.username);
        accountTable.addStringProperty(AccountTable.password);
        accountTable.addStringProperty(AccountTable.image);
        accountTable.addStringProperty(AccountTable.sex);
        accountTable.addStringProperty(AccountTable.signature);
        accountTable.addStringProperty(AccountTable.createtime);
        accountTable.addStringProperty(AccountTable.updatetime);
        accountTable.addStringProperty(AccountTable.status);
        accountTable.addStringProperty(AccountTable.uid);
        accountTable.addStringProperty(AccountTable.token);
        accountTable.addStringProperty(AccountTable.weixinid);
    }
}
