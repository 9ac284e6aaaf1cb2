/*
 * Reply to a version check: whether to show an update, whether the user may cancel it, where to
 * download it, and its size.
 */
package be.solbetix.pickapp.Models;

public class VersionGetResponse {

    private boolean ShowUpdate;
    private boolean AllowCancel;
    private String UpdateURL;
    private int UpdateSize;

    public boolean isShowUpdate() {
        return ShowUpdate;
    }

    public boolean isAllowCancel() {
        return AllowCancel;
    }

    public String getUpdateURL() {
        return UpdateURL;
    }

    public int getUpdateSize() {
        return UpdateSize;
    }

}
