/*
 * Entity and column names the generator uses for ContactManager.
 */
package org.elbelor.generator;

public interface ContactManagerTable {
    String name = "ContactManager";
    String cid = "cid";
    String did = "did";
    String contactname = "contactname";
    String contactphone = "contactphone";
}
