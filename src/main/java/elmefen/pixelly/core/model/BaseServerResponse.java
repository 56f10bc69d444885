package elmefen.pixelly.core.model;

/**
 * Reply of the addComplete request: {code}, 200 when the rows were stored.
 */
public class BaseServerResponse {

    private int code;

    public int getCode() {
        return code;
    }
}
