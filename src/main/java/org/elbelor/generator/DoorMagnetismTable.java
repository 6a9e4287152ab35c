/*
 * Entity and column names the generator uses to build DoorMagnetism.
 */
package org.elbelor.generator;

public interface DoorMagnetismTable {
    String name = "DoorMagnetism";
    String did = "did";
    String alarmstatus = "alarmstatus";
    String battery = "battery";
    String isopen = "isopen";
    String status = "status";
}
