/*
 * Creates adapters, a fragment and a checkout dialog from other modules by looking up each class
 * or method by its fully qualified name and exact parameter list through reflection. Reflection
 * failures are printed and turned into a null return, or false in jumpAppReflect.
 * provideCheckOutDialog returns the dialog as a plain Object, and refectCheckOutDialogMethod later
 * calls address methods on that same object. Class names and signatures must match the target
 * classes exactly, because a mismatch shows up only at runtime.
 */
package zalverio.com.hbase.reflect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalverio.widget.audioplay.MediaManager;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.hbase.widget.CommentView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * HBase 反射
 */

public class HBaseProvider{
    /**
     * 阅读圈 适配器
     * 是由多个 viewType 实现的ui
     *
     * @param context
     * @param list
     * @param bookCommentCount
     * @param bookId
     * @param courseType
     * @return
     */
    public static MultiItemTypeAdapter getReadCircleAdapter(final Context context,
                                                            final List<Content> list,
                                                            final int bookCommentCount,
                                                            final int bookId,
                                                            final int courseType) {
        // getConstructor finds only a public constructor whose parameter types match exactly;
        // int.class matches a primitive int parameter, not Integer. On any listed failure the
        // method returns null, so callers must check for null.
        try {
            Class aClass = Class.forName("com.zalverio.circle.read_circle.adapter.ReadCircleAdapter2");//通过classLoader 进行加载
            // The order of this array must match the argument order passed to newInstance below;
            // the boxed ints are unboxed for the int parameters.
            Class[] classes = new Class[]{Context.class, List.class, int.class, int.class, int.class};
            Constructor constructor = aClass.getConstructor(classes);//获取构造器
            // An exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException and also yields null. A ClassCastException from the cast
            // is not caught and propagates.
            return (MultiItemTypeAdapter) constructor.newInstance(context, list, bookCommentCount, bookId, courseType);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 任务圈 适配器
     * 是由多个 viewType 实现的ui
     *
     * @param context
     * @param list
     * @param bookCommentCount
     * @param bookId
     * @param courseType
     * @return
     */
    public static MultiItemTypeAdapter getMissionsReadCircleAdapter2(final Context context,
                                                                     final List<Content> list,
                                                                     final int bookCommentCount,
                                                                     final int bookId,
                                                                     final int courseType,
                                                                     final UserMissions userMissions) {
        // Same lookup as getReadCircleAdapter, with a sixth UserMissions parameter appended.
        try {
            Class aClass = Class.forName("com.zalverio.circle.missions.adapter.MissionsReadCircleAdapter2");//通过classLoader 进行加载
            Class[] classes = new Class[]{Context.class, List.class, int.class, int.class, int.class, UserMissions.class};
            Constructor constructor = aClass.getConstructor(classes);//获取构造器
            return (MultiItemTypeAdapter) constructor.newInstance(context, list, bookCommentCount, bookId, courseType, userMissions);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 评论详情中 的列表适配器
     *
     * @param context
     * @param commentList
     * @return
     */
    public static MultiItemTypeAdapter getDetailCommentAdapter(final Context context, final List<LastComment> commentList, final CommentView mCommentView) {
        try {
            Class aClass = Class.forName("com.zalverio.circle.read_circle.adapter.DetailCommentAdapter");//通过classLoader 进行加载
            // The constructor must declare two MediaManager parameters; both receive null in the
            // newInstance call.
            Class[] classes = new Class[]{Context.class, List.class, MediaManager.class, MediaManager.class, CommentView.class};
            Constructor constructor = aClass.getConstructor(classes);//获取构造器
            return (MultiItemTypeAdapter) constructor.newInstance(context, commentList, null, null, mCommentView);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only URLs with scheme zalverio or ayb and host hb are handled. Anything else returns false
     * without any reflection.
     */
    public static boolean jumpAppReflect(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (("zalverio".equals(scheme) || "ayb".equals(scheme)) && "hb".equals(host)) {
            try {

                Class aClass = Class.forName("com.zalverio.helper.JumpAppHelper");
                Class clazz = Uri.class;
                Method method = aClass.getMethod("parseUri", clazz);
                // parseUri is static, so the receiver is null. If it returns null or something
                // other than an Intent, nothing is started, but the method still returns true.
                Object invoke = method.invoke(null, uri);
                //如果是意图界面切换
                if (invoke != null && (invoke instanceof Intent)) {
                    // The current activity is finished only after the returned Intent has been
                    // started.
                    activity.startActivity((Intent) invoke);
                    activity.finish();
                }
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
                return false;
            } catch (InvocationTargetException e2) {
                e2.printStackTrace();
                return false;
            } catch (IllegalAccessException e3) {
                e3.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 任务 阅读圈 详情 fragment
     *
     * @param missions
     */
    public static OverLayoutFragment getMissionsReadDynamicFragment(UserMissions missions) {
        // Catches Exception broadly, so a ClassCastException on the cast also becomes null here,
        // unlike in the adapter factories.
        try {
            Class aClass = Class.forName("com.zalverio.circle.missions.MissionsReadDynamicFragment");
            Class clazz = UserMissions.class;
            // Looks for a public static factory method newInstance(UserMissions).
            Method method = aClass.getMethod("newInstance", clazz);
            Object invoke = method.invoke(null, missions);
            return (OverLayoutFragment) invoke;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the static no-argument clearData on the same helper class that jumpAppReflect uses.
     * Failures are only printed.
     */
    public static void jumpAppClearReflect() {
        try {
            Class aClass = Class.forName("com.zalverio.helper.JumpAppHelper");
            Method method = aClass.getMethod("clearData");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反射创建结算对话框并初始化订单数据
     *
     * @param courseType
     * @param goodId
     * @param title         //标题
     * @param selectedBooks
     * @param selectedTools
     * @param context
     */
    public static Object provideCheckOutDialog(Context context, int courseType, int goodId, String title, ArrayList<Book> selectedBooks, ArrayList<Book> selectedTools) {
        // Builds the dialog with its Context constructor and calls the five setters before
        // initOrderData, so the course id, title, type and both goods lists are set when the order
        // data is initialized.
        try {
            Class aClass = Class.forName("zalverio.com.course.dialog.CheckOutDialog");
            Constructor constructor = aClass.getConstructor(Context.class);

            Object checkOutDialog = constructor.newInstance(context);

            Method setCourse_id = aClass.getMethod("setCourse_id", int.class);
            // goodId is passed to setCourse_id.
            setCourse_id.invoke(checkOutDialog, goodId);

            Method setTitle = aClass.getMethod("setTitle", String.class);
            setTitle.invoke(checkOutDialog, title);

            Method setCourseType = aClass.getMethod("setCourseType", int.class);
            setCourseType.invoke(checkOutDialog, courseType);

            // The lookup uses ArrayList.class, so the target method must declare ArrayList
            // exactly, not List.
            Method bindBookAsGoodsId = aClass.getMethod("bindBookAsGoodsId", ArrayList.class);
            bindBookAsGoodsId.invoke(checkOutDialog, selectedBooks);

            Method bindToolsAsGoodsId = aClass.getMethod("bindToolsAsGoodsId", ArrayList.class);
            bindToolsAsGoodsId.invoke(checkOutDialog, selectedTools);

            Method initOrderData = aClass.getMethod("initOrderData");
            initOrderData.invoke(checkOutDialog);
            // Returned as Object; pass it to refectCheckOutDialogMethod to change the address
            // selection.
            return checkOutDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void refectCheckOutDialogMethod(Object dialog, String id, boolean selected) {
        // dialog must be non-null, because getClass runs before the try. Methods are looked up on
        // the runtime class of the passed object.
        Class aClass = dialog.getClass();
        try {
            // true calls setSelectedAddressId(id); false calls delectedAddressId(id). Lookup or
            // invocation failures are only printed.
            if (selected) {
                Method setSelectedAddressId = aClass.getMethod("setSelectedAddressId", String.class);
                setSelectedAddressId.invoke(dialog, id);
            } else {
                Method delectedAddressId = aClass.getMethod("delectedAddressId", String.class);
                delectedAddressId.invoke(dialog, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
