package com.gd.gdlib.dto;

/** The role a user last reported; both fields are null before any report. */
public class GDRoleIdInfo {
    private final String roleId;
    private final String roleName;

    public GDRoleIdInfo(String roleId, String roleName) {
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
