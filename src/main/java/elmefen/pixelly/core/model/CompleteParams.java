/*
 * Holds the login pair and the list of completed pictures sent in one request.
 */
package elmefen.pixelly.core.model;

import java.util.List;

/**
 * Body of the addComplete request (ImageComplete): {userName, userPwd, datalist:[ServerDataBean]}.
 */
public class CompleteParams {

    private String userName;
    private String userPwd;
    private List<ServerDataBean> datalist;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show here.
     */
    public void setDatalist(List<ServerDataBean> datalist) {
        this.datalist = datalist;
    }
}
