// Stand-in for the 4399 operate (login) SDK (cn.m4399.operate): the signed-in 4399 account.
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String name;
    private final String nick;
    private final String state;

    public User(String uid, String name, String nick, String state) {
        this.uid = uid;
        this.name = name;
        this.nick = nick;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + ", name=" + name + ", nick=" + nick + "}";
    }
}
