/*
 * Keeps process-wide state for the live course being viewed, its price and whether it was bought,
 * and decides from it whether access needs a purchase check. getLimitApi asks the server about a
 * course's paid status and reports through a CallBack, and showDialog offers an upgrade prompt
 * whose buttons report through one as well. release() unsubscribes pending requests and drops the
 * singleton, so the next getInstance() builds a fresh helper with price 0 and isBuy false.
 */
package zalverio.com.course.presenter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.eventbusbean.UpdateEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CourseLivePriceHelper {
  /**
   * Created lazily in getInstance() and cleared by release(), after which a new instance replaces
   * this one.
   */
  private static CourseLivePriceHelper INSTANCE;

  private double price;
  private boolean isBuy;

  /**
   * Holds requests started by getLimitApi; release() unsubscribes it, and the helper built
   * afterwards gets a new one.
   */
  CompositeSubscription mCompositeSubscription = new CompositeSubscription();

  private CourseLivePriceHelper() {
  }

  public static CourseLivePriceHelper getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new CourseLivePriceHelper();
    }
    return INSTANCE;
  }

  public void setCurrentCourseIsBuy(boolean isBuy) {
    this.isBuy = isBuy;
  }

  public void getLimitApi(String courseId, CallBack callBack) {
    Subscription subscribe = CourseApiApiWrapper.getInstance()
        .GetCoursesCourseIdPaid(courseId)
        .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
          @Override
          public void onCallError(Exception e) {
            if (callBack != null) {
              callBack.onError();
            }
          }

          // Runs the base handling first, then forwards a non-null exception bean to the
          // callback's onError(HttpExceptionBean); a null bean stops after the base call.
          @Override
          public void onCallHttpException(HttpExceptionBean httpExceptionMessage) {
            super.onCallHttpException(httpExceptionMessage);
            if (httpExceptionMessage == null) {
              return;
            }
            if (callBack != null) {
              callBack.onError(httpExceptionMessage);
            }
          }

          @Override
          public void onCallNext(Void aVoid) {
            if (callBack != null) {
              callBack.onSuccess();
            }
          }
        });
    mCompositeSubscription.add(subscribe);
  }

  /**
   * Returns false when the course is bought or its price is exactly 0; for example price 9.9 with
   * isBuy false gives true, while price 0 gives false even when not bought.
   */
  public boolean isNeedPermissionRequest() {
    if (isBuy || price == 0){
      return false;
    }
    return true;
  }

  public void setCurrentCoursePrice(double currentCourseClassPrice) {
    price = currentCourseClassPrice;
  }

  public interface CallBack {
    public void onError();
    public void onError(HttpExceptionBean httpExceptionBean);
    public void onSuccess();
  }
  /**
   * No-op CallBack, so a caller can override only the methods it needs.
   */
  public static class SimpleCallBack implements CallBack{

    @Override public void onError() {

    }

    @Override public void onError(HttpExceptionBean httpExceptionBean) {

    }

    @Override public void onSuccess() {

    }
  }

  public void release() {
    mCompositeSubscription.unsubscribe();
    INSTANCE = null;
  }

  /**
   * The cancel button reports onError(); the confirm button posts an UpdateEvent on the default
   * EventBus, navigates to the /main/main route, then reports onSuccess().
   */
  public void showDialog(Context context,CallBack callBack){
    DialogManager.getInstance().createConfirmDialog(context,"您未购买课程，请升级到最新版本完成购买","取消","去升级",new View.OnClickListener(){

      @Override public void onClick(View v) {
        if (callBack!=null){
          callBack.onError();
        }
      }
    },new View.OnClickListener(){

      @Override public void onClick(View v) {
        EventBus.getDefault().post(new UpdateEvent());
        ARouter.getInstance().build("/main/main").navigation();
        if (callBack!=null){
          callBack.onSuccess();
        }
      }
    }).show();
  }

  public void setCurrentLiveStatus(Integer liveStatus) {
  }
}
