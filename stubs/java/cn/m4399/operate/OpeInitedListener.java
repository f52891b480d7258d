// Stand-in for the 4399 operate (login) SDK (cn.m4399.operate): the end of the single-mode start.
package cn.m4399.operate;

public interface OpeInitedListener {
    void onInitFinished();
}
