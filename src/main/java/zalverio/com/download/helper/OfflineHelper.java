/*
 * Adds two steps around a download: confirming before downloading when not on Wi-Fi, and
 * registering a record with the offline list API. addOffline posts the record's source ids and
 * writes the server's reply back into the same DownloadInfo, then saves it by id. Each of the two
 * dialog methods caches one AlertDialog in its own field and clears it when either button is
 * pressed. As a result, a later call builds a fresh dialog with the new listener.
 */
package zalverio.com.download.helper;

import android.content.Context;
import android.view.View;

import com.asdf.app_download.R;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.param.offline.OfflinelistRequestParam;
import zalverio.com.api.data.response.offline.OfflinelistResponse;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.OfflineApiApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import rx.subscriptions.CompositeSubscription;

public class OfflineHelper {
    /**
     * Confirmation shown by checkNetToDownload; null whenever none of its dialogs is pending.
     */
    private AlertDialog mDownloadDialog;
    /**
     * Separate cached dialog, used only by showDownLoadDialog.
     */
    AlertDialog dialog;
    /**
     * Posts the record's source ids to the offline list API. On success it copies the server's
     * offline id, type, source, covers, lyrics URL and video size into downloadInfo, then saves it
     * with update(getId()). Errors and HTTP failures are ignored, leaving downloadInfo unchanged.
     */
    public void addOffline( final DownloadInfo downloadInfo){

        OfflinelistRequestParam offlinelistRequestParams = new OfflinelistRequestParam();
        offlinelistRequestParams.source_form = downloadInfo.getSource_form();
        offlinelistRequestParams.source_type_id = downloadInfo.getSource_type_id();
        // resource_id is sent only when it is positive; otherwise the request field keeps its
        // default.
        if(downloadInfo.getResource_id() > 0 )
        offlinelistRequestParams.resource_id = downloadInfo.getResource_id();
        // Each call creates a fresh CompositeSubscription, which holds the request and is also
        // handed to the callback.
        CompositeSubscription mSubscription = new CompositeSubscription();
        mSubscription.add(OfflineApiApiWrapper.getInstance().PostOfflinelist(offlinelistRequestParams)
                .subscribe(new SimpleCommonCallBack<OfflinelistResponse>(mSubscription) {
                    @Override
                    public void onCallNext(OfflinelistResponse data) {
                        downloadInfo.setOffline_id(data.offline_id);
                        // The server's offline_type overwrites the content type, which
                        // getAllAudioTask and getAllVideoTask filter on.
                        downloadInfo.setContentType(data.offline_type);
                        downloadInfo.setSource_form(data.source_form);
                        downloadInfo.setSource_type_id(data.source_type_id);
                        downloadInfo.setSource_name(data.source_name);
                        downloadInfo.setIconUrl(data.source_cover);
                        downloadInfo.setSource_cover(data.source_cover);
                        downloadInfo.setResource_cover(data.resource_cover);
                        downloadInfo.setSource_name(data.source_name);
                        downloadInfo.setAudio_lrc_url(data.audio_lrc_url);

                        // The width and height arrive as values that NumberFormatterUtils.parseInt
                        // converts before storing.
                        downloadInfo.setVideo_width(NumberFormatterUtils.parseInt(data.video_width));
                        downloadInfo.setVideo_height(NumberFormatterUtils.parseInt(data.video_height));
                        downloadInfo.update(downloadInfo.getId());
                    }

                    @Override
                    public void onCallError(Exception e) {
                    }

                    @Override
                    public void onCallHttpException(HttpExceptionBean httpExceptionBean) {

                    }
                }));
    }
    /**
     * With no network it only shows a toast. On Wi-Fi it calls the listener at once with a null
     * View, so the listener must not rely on v. Otherwise it shows a confirm dialog whose OK
     * button runs the listener and then dismisses.
     */
    public void checkNetToDownload(Context context, View.OnClickListener onPositiveButtonClickListener) {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.showShort(R.string.check_http_failure);
            return;
        }
        if (!NetWorkUtils.isWifiConnected()) {
            // If a dialog was closed without either button, it stays in mDownloadDialog. It is
            // then shown again with the listener it was built with, not the one passed now.
            if (mDownloadDialog == null) {
                mDownloadDialog = DialogManager.getInstance().createAlertDialog(
                        context,
                        context.getString(R.string.wifi_and_4g_download_msg),
                        context.getString(R.string.wifi_and_4g_ok),
                        context.getString(R.string.wifi_and_4g_cancle),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener runs before the dismiss, so it sees the dialog
                                // still open.
                                if (onPositiveButtonClickListener != null) {
                                    onPositiveButtonClickListener.onClick(v);
                                }
                                if (mDownloadDialog != null) {
                                    mDownloadDialog.dismiss();
                                    mDownloadDialog = null;
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDownloadDialog != null) {
                                    mDownloadDialog.dismiss();
                                    mDownloadDialog = null;
                                }
                            }
                        });
            }
            mDownloadDialog.show();
        } else {
            if (onPositiveButtonClickListener != null) {
                onPositiveButtonClickListener.onClick(null);
            }
        }
    }

    /**
     * Shows the same confirm prompt without checking the network. OK runs the listener and then
     * dismisses, cancel only dismisses, and both clear the field.
     */
    public void showDownLoadDialog(Context mContext, View.OnClickListener mOnPositiveButtonClickListener) {
        if (dialog == null) {
            dialog = DialogManager.getInstance().createAlertDialog(
                    mContext,
                    mContext.getString(R.string.wifi_and_4g_download_msg),
                    mContext.getString(R.string.wifi_and_4g_ok),
                    mContext.getString(R.string.wifi_and_4g_cancle),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnPositiveButtonClickListener != null) {
                                mOnPositiveButtonClickListener.onClick(v);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    });
        }
        dialog.show();

    }
}
