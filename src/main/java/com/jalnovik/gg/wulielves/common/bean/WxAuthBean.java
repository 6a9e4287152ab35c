package com.jalnovik.gg.wulielves.common.bean;

/**
 * What WeChat's OAuth answers carry to the screen: the access token and open id, then the user's
 * head image and nickname.
 */
public class WxAuthBean {
    private String accessToken;
    private String openId;
    private String headImgUrl;
    private String nickname;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
