/*
 * Entity and column names the generator reads for DoorMagnetismRecord.
 */
package org.elbelor.generator;

public interface DoorMagnetismRecordTable {
    String name = "DoorMagnetismRecord";
    String did = "did";
    String time = "time";
    String read = "read";
    String isopen = "isopen";
    String status = "status";
}
