package zalverio.com.hbase.cons;

/**
 * @描述 网络请求 辅助类
 */

public interface HttpCommon {

         /**
          * Interface fields are implicitly public static final.
          */
         String KEY_HBSID = "";
}
