/*
 * A mutable holder of the reported role's id, name, level and server, whose fields start as "" or
 * 0 so a role that was never reported reads as blank instead of null.
 */
package sdk.core.data;

/**
 * The game role last reported through /c/reportGameRoleInfo.
 */
public class RoleInfo {
    private String roleId = "";
    private String roleName = "";
    private int level = 0;
    private String serverId = "";
    private String serverName = "";

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
