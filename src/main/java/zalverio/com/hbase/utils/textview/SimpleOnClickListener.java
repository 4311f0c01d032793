/*
 * Link-click callback whose default does nothing; subclasses override onClickLinkContent.
 */
package zalverio.com.hbase.utils.textview;

/**
 * 链接文字的点击回调, 空实现, 重写需要的方法
 */
public class SimpleOnClickListener {

    public void onClickLinkContent() {
    }
}
