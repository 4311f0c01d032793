package zalverio.com.baseui.base;

/**
 * @param <T> 管理对象的基类或者泛型标识
 * @desc：数据缓存接口
 */
public interface CacheManageFactory<T> {
    /**
     * 按key进行缓存
     */
    void putCache(String keyTag, T target);

    /**
     * 清除所有的缓存数据
     */
    void clearAll();
}
