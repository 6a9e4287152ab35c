/*
 * Holds the entity name and column names the generator uses for Account. Interface fields are
 * implicitly public static final String constants.
 */
package org.elbelor.generator;

public interface AccountTable {
    String name = "Account";
    String phone = "phone";
    String username = "username";
    String password = "password";
    String image = "image";
    String sex = "sex";
    String signature = "signature";
    String createtime = "createtime";
    String updatetime = "updatetime";
    String status = "status";
    String uid = "uid";
    String token = "token";
    String weixinid = "weixinid";
}
