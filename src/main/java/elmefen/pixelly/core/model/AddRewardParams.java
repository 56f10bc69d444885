/*
 * Holds one reward-claim body; it has only setters and is filled field by field before it is sent.
 */
package elmefen.pixelly.core.model;

/**
 * Body of the addGift request: {coinNum, money, userId, useTime, giftId, createTime, userName,
 * userPwd, appId}.
 */
public class AddRewardParams {

    /**
     * Both amounts are ints and stay 0 when their setters are not called.
     */
    private int coinNum;
    private int money;
    private String userId;
    /**
     * useTime and createTime are text whose format the caller chooses; nothing here parses them.
     */
    private String useTime;
    private String giftId;
    private String createTime;
    private String userName;
    /**
     * Stored as passed, next to userName.
     */
    private String userPwd;
    private String appId;

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
