/*
 * Entity and column names for the DoorMagnetismSet entity.
 */
package org.elbelor.generator;

public interface DoorMagnetismSetTable {
    String name = "DoorMagnetismSet";
    String did = "did";
    String alarminterval = "alarminterval";
}
