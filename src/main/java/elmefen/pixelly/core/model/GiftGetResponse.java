package elmefen.pixelly.core.model;

/**
 * Reply of the getGift request: {code, messageid, messagetext, coinNum}. A valid code comes with
 * code 200 and messageid 100000.
 */
public class GiftGetResponse {

    private int code;
    private int messageid;
    private String messagetext;
    private int coinNum;

    public int getCode() {
        return code;
    }

    public int getMessageid() {
        return messageid;
    }

    public String getMessagetext() {
        return messagetext;
    }

    public int getCoinNum() {
        return coinNum;
    }
}
