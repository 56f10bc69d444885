/*
 * Holds one gift-code request body; it has only setters and each stores its argument unchanged.
 */
package elmefen.pixelly.core.model;

/**
 * Body of the getGift request: {giftId, userId, useTime, userName, userPwd, appId}.
 */
public class GetRewardBean {

    private String giftId;
    private String userId;
    /**
     * Text in whatever format the caller uses; it is not checked here.
     */
    private String useTime;
    private String userName;
    private String userPwd;
    private String appId;

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stored as passed, next to userName.
     */
    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
