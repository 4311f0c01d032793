/*
 * Opens a full-screen picture viewer when a chat image message is tapped, and reuses the thumbnail
 * loading it inherits from ChatMsgViewHolderThumbBase. On click it measures the content container
 * on screen and puts its centre point, its size and a one-element image list into a Bundle. It
 * then routes to the picture viewer. When a thumbnail has to come from the source file, the source
 * path itself is used.
 */
package com.netease.nim.demo.mine.viewholder;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.socks.library.KLog;

import zalverio.com.api.data.response.global.ImagesBean;

import java.util.ArrayList;

public class ChatMsgViewHolderPicture extends ChatMsgViewHolderThumbBase {

    public ChatMsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void onItemClick() {
        int[] position = new int[2];
        contentContainer.getLocationOnScreen(position);
        int locationX = position[0];
        int locationY = position[1];

        int height = contentContainer.getMeasuredHeight();
        int width = contentContainer.getMeasuredWidth();

        // Moves the on-screen origin to the container's centre, so "left" and "top" hold centre
        // coordinates: a container at (100, 200) measuring 300 by 400 gives left 250 and top 400.
        locationX += width / 2;
        locationY += height / 2;

        Bundle bundle = new Bundle();
        bundle.putInt("left", locationX);
        bundle.putInt("top", locationY);
        bundle.putInt("it_img_width", width);
        bundle.putInt("it_img_height", height);
        bundle.putBoolean("it_should_animation", true);


        KLog.d("content="+message.getContent());

        MsgAttachment attachment = message.getAttachment();
        // Only image attachments open the viewer; for any other attachment the click does nothing
        // after logging the content.
        if (attachment instanceof ImageAttachment){
            ImageAttachment imgAttachment = (ImageAttachment) attachment;
            final String url = imgAttachment.getUrl();
            final String thumbPath = imgAttachment.getThumbPath();
            KLog.d("url="+url);
            KLog.d("thumbPath="+thumbPath);

            ImagesBean imgBean = new ImagesBean();
            imgBean.url = url;
            imgBean.thumb_url = thumbPath;
            ArrayList<ImagesBean> img_list = new ArrayList<>();
            img_list.add(imgBean);

            bundle.putSerializable("it_images", img_list);
            bundle.putInt("it_position",0);
            bundle.putBoolean("it_img_loader",true);

            ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle).navigation();

        }
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // Returns the original image path unchanged, and the base class then loads it with
        // fromSourceFile set to true.
        return path;
    }
}
