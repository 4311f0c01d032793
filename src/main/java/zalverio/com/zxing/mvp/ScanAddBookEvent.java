package zalverio.com.zxing.mvp;

/**
 * 描述:添加到书架成功的信号
 * 自己添加一本书
 * 添加一套书
 */
public class ScanAddBookEvent {
}
