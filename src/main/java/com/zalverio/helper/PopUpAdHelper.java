/*
 * Fetches ad settings from the server, downloads the images of the splash ad (position 1) and the
 * pop-up ad (position 2) to external storage, and stores each cached ad as JSON in shared
 * preferences under MAIN_ADS_PATH or POP_ADS_PATH. getPopUpAd does the fetching, downloading and
 * clearing off the main thread; getMainAd and getPopAd later read that cache, and getPopAd shows
 * the pop-up at most once per calendar day using LAST_SHOW_TIME. isInTimeLimit decides what gets
 * cached and read, and an ad found past its end time when read is deleted. The dialog field keeps
 * the current pop-up so a second one is not stacked on top of it.
 */
package com.zalverio.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zalverio.R;
import com.socks.library.KLog;

import zalverio.com.api.data.response.global.AdLinkBean;
import zalverio.com.api.service.ActivityApiApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PopUpAdHelper {

     /**
      * The pop-up currently built by showUpdateDialog; checked so only one is shown at a time.
      */
     private Dialog dialog;
     private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * 获取广告并缓存到本地
     */
    public void getPopUpAd() {
        // Both subscribeOn and observeOn use the io scheduler, so the downloads inside flatMap run
        // on a background thread and only the callback result moves to the main thread.
        ActivityApiApiWrapper.getInstance()
                .GetActivityPopAd()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<List<AdLinkBean>, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(List<AdLinkBean> adLinkBeans) {
                        // A null or empty response clears both cached ads and deletes their image
                        // files.
                        if (adLinkBeans == null || adLinkBeans.isEmpty()) {
                            KLog.d("adLinkBeans == null");
                            clearLocalAdsPath("MAIN_ADS_PATH", "POP_ADS_PATH");
                            return null;
                        }

                        //清除过期数据
                        if (!isContain(adLinkBeans, 1)) clearLocalAdsPath("MAIN_ADS_PATH");
                        // Together with the check above, a position missing from the response has
                        // its cached entry and file removed; for example a list holding only a
                        // position-1 ad clears POP_ADS_PATH.
                        if (!isContain(adLinkBeans, 2)) clearLocalAdsPath("POP_ADS_PATH");

                        // Beans are handled in list order; if two in-time beans share a position
                        // with different images, the later one replaces the earlier cache entry
                        // and its file.
                        for (int i = 0; i < adLinkBeans.size(); i++) {
                            AdLinkBean adLinkBean = adLinkBeans.get(i);
                            if (adLinkBean != null) {
                                KLog.d(adLinkBean);
                                int position = adLinkBean.getPosition();
                                //开屏页广告
                                if (position == 1) {
                                    dealWithAdBean(adLinkBean, "MAIN_ADS_PATH");
                                } else if (position == 2) {//弹窗广告
                                    dealWithAdBean(adLinkBean, "POP_ADS_PATH");
                                }
                            }
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                KLog.d("Ad下载出错");
            }

            @Override
            public void onCallNext(Void v) {
                KLog.d("Ad下载成功");
            }
        });

    }


    /**
     * Any exception during the scan, such as from a null element, ends it with false.
     */
    private boolean isContain(List<AdLinkBean> adLinkBeans , int position) {
        try {
            for (int i = 0; i < adLinkBeans.size(); i++) {
                if (adLinkBeans.get(i).getPosition() == position) {
                    return true;
                }
            }
        }catch (Exception e) {}
        return false;
    }

    /**
     * 处理对应位置的bean
     */
    private void dealWithAdBean(AdLinkBean adLinkBean, String sharedKey) {
        // The cached bean for this key is read before anything else, so it can be compared with
        // the incoming one.
        AdLinkBean value = getAdLinkBean(sharedKey);

        String img_path = adLinkBean.getImg_path();

        // Ads that have not started or have already ended are skipped here and never downloaded.
        boolean isInTimeLimit = isInTimeLimit(adLinkBean) == 0;

        //只处理符合时间要求的数据
        if (!isInTimeLimit) return;

        // A new download happens when there is no cached entry, the image URL changed, the stored
        // local path is empty, or no file exists at that path; the old file is deleted only when
        // the URL changed.
        if (value == null || !TextUtils.equals(value.getImg_path(), img_path) || TextUtils.isEmpty(value.getLocal_image_path()) || !new File(value.getLocal_image_path()).exists()) {
            if (value != null && !TextUtils.equals(value.getImg_path(), img_path)) {
                //清除原文件
                clearLocalAdsPath(sharedKey);
            }
            String ad_pic = startToDownloadAndSave(img_path);
            if (TextUtils.isEmpty(ad_pic)) return;
            ad_pic = "file://" + ad_pic;
            adLinkBean.setLocal_image_path(ad_pic);
            // The whole incoming bean, now carrying the local path, replaces the previous entry
            // for this key; a failed download returns early and leaves the old entry as it was.
            SharedPreferencesUtils.setString(sharedKey, new Gson().toJson(adLinkBean, AdLinkBean.class));
        }

    }

    /**
     * 清除本地缓存
     * @param sharedKeys 如果不同的Key 则存在不同的文件
     */
    private void clearLocalAdsPath(@NonNull String... sharedKeys ) {
        // For each key, the cached file is deleted and the entry set to an empty string, which
        // getAdLinkBean treats as no entry; keys with no entry are left alone.
        for (String sharedKey : sharedKeys) {
            AdLinkBean value2 = getAdLinkBean(sharedKey);
            if (value2 != null) {
                String local_image_path = value2.getLocal_image_path();
                if (!TextUtils.isEmpty(local_image_path))  new File(local_image_path).delete();
                SharedPreferencesUtils.setString(sharedKey, "");
            }
        }
    }

    /**
     * 判断广告是否在有效时间内
     *
     * @return 0 ： 没过期
     * 1:  没开始
     * -1:  已经结束
     */
    private int isInTimeLimit(AdLinkBean adLinkBean) {
        // Times are in seconds and both ends are inclusive: with start 100 and end 200, now 150 or
        // 200 gives 0, now 201 gives -1 and now 99 gives 1.
        long now = System.currentTimeMillis() / 1000;
        long end_time = adLinkBean.getEnd_time();
        long start_time = adLinkBean.getStart_time();

        if (end_time >= now && now >= start_time) return 0;

        if (now > end_time) return -1;

        return 1;
    }

    /**
     * 下载并保存图片，返回保存的路径，空字符串表示失败
     */
    private String startToDownloadAndSave(String uri) {
        // Runs the HTTP call on the calling thread with a fresh OkHttpClient, decodes the body to
        // a Bitmap and saves it as PNG at quality 100 whatever the extension; an IOException or a
        // NullPointerException, such as from an undecodable image, leaves the result empty.
        Request request = new Request.Builder().url(uri).build();
        String savePicPath = "";
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(new OkHttpClient().newCall(request).execute().body().byteStream());
            String fileName = "";
            // The file name is the last path segment, so a URL ending in /img/banner.jpg is saved
            // as banner.jpg under ayb/ad on external storage; with no slash a timestamp name
            // ending in .jpg is used.
            int lastIndex = uri.lastIndexOf("/");
            if (lastIndex != -1 && uri.length() >= (lastIndex + 1)) {
                fileName = uri.substring(lastIndex + 1);
            } else {
                fileName = System.currentTimeMillis() + ".jpg";
            }
            String ad_pic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/ad";
            File file = new File(ad_pic, fileName);
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) fileParent.mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                KLog.d(e.getMessage());
                return "";
            }
            savePicPath = file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return savePicPath;
    }

    /**
     * @return 返回启动页图片
     */
    public AdLinkBean getMainAd() {
        // Reading through getAdLocalString clears an expired splash ad; an ad without a local
        // image path is not returned.
        AdLinkBean mainAdLinkBean = getAdLocalString("MAIN_ADS_PATH");
        if (mainAdLinkBean != null) {
            String local_image_path = mainAdLinkBean.getLocal_image_path();
            if (!TextUtils.isEmpty(local_image_path) && isInTimeLimit(mainAdLinkBean) == 0) {
                return mainAdLinkBean;
            }
        }
        return null;
    }

    /**
     * 主页弹框
     */
    public void getPopAd(Context context) {
        // The stored date is year, 1-based month and day joined by dashes without zero padding,
        // and the pop-up shows only when it differs from today's string.
        KLog.d("getPopAd");
        String s = SharedPreferencesUtils.getStringValue("LAST_SHOW_TIME");
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        String now = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        if (TextUtils.isEmpty(s) || !now.equals(s)) {
            AdLinkBean adLinkBean = getAdLocalString("POP_ADS_PATH");
            if (adLinkBean != null && !TextUtils.isEmpty(adLinkBean.getLocal_image_path())) {
                KLog.d("showUpdateDialog!");
                showUpdateDialog(context, adLinkBean);
                // The day is marked as shown right after showUpdateDialog is called, even if that
                // method returned early without showing anything.
                SharedPreferencesUtils.setString("LAST_SHOW_TIME", now);
            } else {
                KLog.d("ad bean is null!!");
            }
        } else {
            KLog.d("no ad display!!");
        }
    }

    @Nullable
    private AdLinkBean getAdLocalString( String sharedKey) {
        AdLinkBean adLinkBean = getAdLinkBean(sharedKey);
        if (adLinkBean != null) {
            //如果已经结束
            int inTimeLimit = isInTimeLimit(adLinkBean);
            if (inTimeLimit == -1) {
                clearLocalAdsPath(sharedKey);
            }
            if (inTimeLimit == 0) {
                return adLinkBean;
            }
        }
        return null;
    }


    /**
     * A missing or empty preference string yields null; otherwise the JSON is parsed back into an
     * AdLinkBean.
     */
    private AdLinkBean getAdLinkBean(String sharedKey) {
        String value = SharedPreferencesUtils.getStringValue(sharedKey);
        if (!TextUtils.isEmpty(value))
            return new Gson().fromJson(value, AdLinkBean.class);
        return null;
    }


    /**
     * Nothing is shown if the activity is finishing or a pop-up is already visible; the dialog is
     * not cancelable, so only the image or the cancel button closes it.
     */
    private void showUpdateDialog(Context context, AdLinkBean adLinkBean) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            return;
        }

        try {
            dialog = new Dialog(context);

            View popDialog = LayoutInflater.from(context).inflate(R.layout.pop_add_dialog, null);

            SimpleDraweeView imgAD = (SimpleDraweeView) popDialog.findViewById(R.id.img_ad);
            Button btnCancel = (Button) popDialog.findViewById(R.id.btn_cancel_update_dialog);

            String imgPath = adLinkBean.getLocal_image_path();

            imgAD.setImageURI(imgPath);

            final String url = adLinkBean.getLink();

            imgAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty link opens the web view route with the URL under it_url; the
                    // dialog closes on any image tap.
                    if (!TextUtils.isEmpty(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("it_url", url);
                        ARouter.getInstance()
                                .build("/hybrid/webviewactivity")
                                .with(bundle)
                                .navigation();
                    }
                    if (null != dialog) dialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != dialog) dialog.dismiss();

                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(popDialog);
            Window w = dialog.getWindow();
            // Width is set to nine tenths of the display width only when the context is an
            // Activity; otherwise the window keeps its default size.
            if (w != null && context instanceof Activity) {
                w.setBackgroundDrawableResource(android.R.color.transparent);
                int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 9 / 10;
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.width = width;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                w.setAttributes(lp);
            }
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
