/*
 * Holds the base URL constants shared by the network components.
 */
package org.jalnovik.network;

public interface URLUtil {
    String SERVICE_BASEURI = "http://203.0.113.10:9005/api/v1/";
    String SERVICE_WXURL = "https://api.weixin.qq.com/sns/";
}
