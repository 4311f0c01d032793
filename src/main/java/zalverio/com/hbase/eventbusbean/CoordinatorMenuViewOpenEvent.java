/*
 * Empty event class with no data to carry.
 */
package zalverio.com.hbase.eventbusbean;

public class CoordinatorMenuViewOpenEvent {//从播放页面切换到歌单页面，然后如果再次的返回到播放页面的话，进行播放页面的下拉收缩
    public CoordinatorMenuViewOpenEvent(){

    }
}
