package zalverio.com.hbase.eventbusbean;

/**
 * description：补充注册信息成功
 */
@SuppressWarnings("all")
public class RegisterSetDataEvent {
}
