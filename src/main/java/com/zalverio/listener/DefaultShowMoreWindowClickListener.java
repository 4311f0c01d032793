/*
 * Implements the share window's click handling so a subclass supplies only the offline, favorite,
 * open and delete actions. Each of the five share buttons fills an empty title and text with a
 * default string through setShareData. It then builds a Umeng ShareAction for one platform with
 * the text, the link and an optional image. The outcome is reported as toasts through one shared
 * listener. The copy button puts the text and link on the clipboard. Favorite, open and delete run
 * their subclass hook only when the network is up, then dismiss the window if one was supplied.
 */
package com.zalverio.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.utilscollection.info.AppCheckUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;
import zalverio.com.resource.widget.ShareMoreWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 默认的日记和相册的处理类的监听方法
 */
public abstract class DefaultShowMoreWindowClickListener implements ShareMoreWindow.OnShareMoreWindowClickListener {

  /**
   * Used to build each ShareAction and UMImage, to read default strings and as the clipboard
   * context; it has no setter, so only the argument constructors give it a value.
   */
  private Activity mActivity;
  /**
   * setShareData may overwrite the title and text with the default share string, and once replaced
   * that value stays for every later click.
   */
  private String mCurrentShareTitle;
  private String mCurrentShareText;
  private String mCurrentShareImg;
  private String mCurrentShareUrl;
  /**
   * Optional window to close after the copy, cancel, favorite, open and delete actions; each use
   * is null-checked.
   */
  private ShareMoreWindow mShareWindow;

  public DefaultShowMoreWindowClickListener() {
    super();
  }

  /**
   * This form leaves mShareWindow null, so every dismiss is skipped until setShareWindow is
   * called.
   */
  public DefaultShowMoreWindowClickListener(Activity activity, String currentShareTitle, String currentShareText, String currentShareImg,
                                            String currentShareUrl) {
    super();
    mActivity = activity;
    mCurrentShareTitle = currentShareTitle;
    mCurrentShareText = currentShareText;
    mCurrentShareImg = currentShareImg;
    mCurrentShareUrl = currentShareUrl;
  }

  public DefaultShowMoreWindowClickListener(Activity activity, String currentShareTitle, String currentShareText,
                                            String currentShareImg, String currentShareUrl, ShareMoreWindow shareMoreWindow) {
    super();
    mActivity = activity;
    mCurrentShareTitle = currentShareTitle;
    mCurrentShareText = currentShareText;
    mCurrentShareImg = currentShareImg;
    mCurrentShareUrl = currentShareUrl;
    mShareWindow = shareMoreWindow;
  }

  public ShareMoreWindow getShareWindow() {
    return mShareWindow;
  }

  public void setShareWindow(ShareMoreWindow shareWindow) {
    mShareWindow = shareWindow;
  }

  @Override
  public void onCircleClick() {
    // The WeChat check runs before setShareData, so when the client is missing only a toast
    // appears and the fields stay unchanged.
    if (!AppCheckUtils.isWeixinAvilible(ZalveRioApplication.getInstance())) {
      ToastUtils.showShort("请安装微信客户端");
    } else {
      setShareData();
      // The result goes to defaultUmListener toasts, not to the subclass.
      ShareAction umShareAction = new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(defaultUmListener)
          .withText(mCurrentShareText)
          .withTitle(mCurrentShareTitle)
          .withTargetUrl(mCurrentShareUrl);
      // An image is attached only when mCurrentShareImg is non-empty; otherwise the share carries
      // only text, title and link.
      if (!TextUtils.isEmpty(mCurrentShareImg)) {
        umShareAction.withMedia(new UMImage(mActivity, mCurrentShareImg));
      }
      // The window is not dismissed after a share, unlike the copy, favorite, open and delete
      // actions.
      umShareAction.share();
    }
  }

  @Override
  public void onWechatClick() {
    if (!AppCheckUtils.isWeixinAvilible(ZalveRioApplication.getInstance())) {
      ToastUtils.showShort("请安装微信客户端");
    } else {
      setShareData();
      ShareAction umShareAction = new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(defaultUmListener)
          .withText(mCurrentShareText)
          .withTitle(mCurrentShareTitle)
          .withTargetUrl(mCurrentShareUrl);
      if (!TextUtils.isEmpty(mCurrentShareImg)) {
        umShareAction.withMedia(new UMImage(mActivity, mCurrentShareImg));
      }
      umShareAction.share();
    }
  }

  @Override
  public void onQQClick() {
    // QQ and Qzone skip the installed-client check that the two WeChat actions make.
    setShareData();
    ShareAction umShareAction = new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ).setCallback(defaultUmListener)
        .withText(mCurrentShareText)
        .withTitle(mCurrentShareTitle)
        .withTargetUrl(mCurrentShareUrl);
    if (!TextUtils.isEmpty(mCurrentShareImg)) {
      umShareAction.withMedia(new UMImage(mActivity, mCurrentShareImg));
    }
    umShareAction.share();
  }

  @Override
  public void onWeiboClick() {
    setShareData();
    // Weibo gets text and target url but no title, so a title defaulted by setShareData is unused
    // here.
    ShareAction umShareAction = new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA).setCallback(defaultUmListener)
        .withText(mCurrentShareText)
        .withTargetUrl(mCurrentShareUrl);
    if (!TextUtils.isEmpty(mCurrentShareImg)) {
      umShareAction.withMedia(new UMImage(mActivity, mCurrentShareImg));
    }
    umShareAction.share();
  }

  @Override
  public void onQzoneClick() {
    setShareData();
    ShareAction umShareAction = new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE).setCallback(defaultUmListener)
        .withText(mCurrentShareText)
        .withTitle(mCurrentShareTitle)
        .withTargetUrl(mCurrentShareUrl);
    if (!TextUtils.isEmpty(mCurrentShareImg)) {
      umShareAction.withMedia(new UMImage(mActivity, mCurrentShareImg));
    }
    umShareAction.share();
  }

  @Override
  public void onUrlClick() {
    // Built from the raw text without setShareData, so text "A" and url "u" copy the prefix
    // followed by "A,u", and an empty text leaves just the prefix, a comma and the url.
    String content = "孩宝小镇：" + mCurrentShareText + ",";
    String urlContent = content + mCurrentShareUrl;
    SimpleSystemServiceUtils.copyContent(mActivity, urlContent);
    ToastUtils.shortToast(R.string.has_copied_to_clipboard);
    if (mShareWindow != null) mShareWindow.dismiss();
  }

  @Override
  public void onCancelClick() {
    if (mShareWindow != null) {
      mShareWindow.dismiss();
    }
  }

  @Override
  public void onOfflineClick(View v) {
    // Passed straight to the subclass with the clicked view, with no network check and no dismiss,
    // unlike the three actions below.
    CallOffline(v);
  }

  @Override
  public void onFavoriteClick(View v) {
    // Without a connection only a toast shows, the hook is not called and the window stays open.
    if (!NetWorkUtils.isNetConnected()) {
      ToastUtils.shortToast(R.string.check_http_failure);
    } else {
      // The subclass hook runs before the dismiss, so it still sees the window open.
      CallFavorite();
      if (mShareWindow != null) {
        mShareWindow.dismiss();
      }
    }
  }

  @Override
  public void onOpenClick(View v) {
    if (!NetWorkUtils.isNetConnected()) {
      ToastUtils.shortToast(R.string.check_http_failure);
    } else {
      CallOpen();
      if (mShareWindow != null) {
        mShareWindow.dismiss();
      }
    }
  }

  @Override
  public void onDeleteClick() {
    if (!NetWorkUtils.isNetConnected()) {
      ToastUtils.shortToast(R.string.check_http_failure);
    } else {
      CallDeleteDiary();
      if (mShareWindow != null) {
        mShareWindow.dismiss();
      }
    }
  }

  /**
   * Only an empty or null title or text is replaced, both with the same default string; image and
   * url are never defaulted.
   */
  private void setShareData() {
    if (TextUtils.isEmpty(mCurrentShareTitle))
      mCurrentShareTitle = mActivity.getString(R.string.default_share_content);
    if (TextUtils.isEmpty(mCurrentShareText))
      mCurrentShareText = mActivity.getString(R.string.default_share_content);
  }

  /**
   * The matching click methods call these hooks; this one runs whatever the network state, while
   * the other three run only when connected.
   */
  public abstract void CallOffline(View v);

  public abstract void CallFavorite();

  public abstract void CallOpen();

  public abstract void CallDeleteDiary();

  /**
   * 分享回调
   */
  private final UMShareListener defaultUmListener = new UMShareListener() {
    /**
     * 分享成功的回调
     * @param platform 平台类型
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
      ToastUtils.shortToast(R.string.share_success);
    }

    /**
     * 分享失败的回调
     * @param platform 平台类型
     * @param t 错误原因
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      ToastUtils.shortToast(R.string.share_fail);
    }

    /**
     * 分享取消的回调
     * @param platform 平台类型
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
      ToastUtils.shortToast(R.string.share_cancel);
    }
  };
}
