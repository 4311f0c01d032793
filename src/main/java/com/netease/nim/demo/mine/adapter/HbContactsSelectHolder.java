/*
 * Renders one row of a contact picker: an avatar, the display name and, in multi-select mode, a
 * selection icon. inflate must run before refresh, because it fills the view fields that refresh
 * writes to. refresh reads disabled and selected state from the ContactDataAdapter to choose one
 * of three icons. It then loads a buddy avatar or a team icon by contact type.
 */
package com.netease.nim.demo.mine.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;

public class HbContactsSelectHolder extends AbsContactViewHolder<ContactItem> {
    /**
     * Fixed at construction; the no-argument constructor selects multi mode.
     */
    private final boolean multi;
    private HeadImageView image;
    private TextView nickname;
    private ImageView select;
    private Drawable defaultBackground;

    public HbContactsSelectHolder() {
        this(true);
    }

    public HbContactsSelectHolder(boolean multi) {
        this.multi = multi;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, ContactItem item) {
        // In single mode the select icon is not touched, so its visibility stays as the layout set
        // it.
        if (multi) {
            boolean isDisabled = !contactAdapter.isEnabled(position);
            boolean isSelected = false;
            // Only a ContactSelectAdapter can report selection; with any other adapter, every
            // enabled row shows as unselected.
            if (contactAdapter instanceof ContactSelectAdapter) {
                isSelected = ((ContactSelectAdapter) contactAdapter).isSelected(position);
            }

            {
                select.setVisibility(View.VISIBLE);
                // Disabled takes precedence: a disabled row shows the chat_selected icon whether
                // or not it is selected.
                if (isDisabled) {
                    select.setImageResource(R.mipmap.chat_selected);
                } else {
                    if (isSelected) {
                        select.setImageResource(R.mipmap.chat_chose);
                    } else {
                        select.setImageResource(R.drawable.hb_ring_unselected);
                    }
                }
            }
        }

        IContact contact = item.getContact();
        nickname.setText(contact.getDisplayName());

        // contact types 1 and 3 show a buddy avatar, type 2 a team icon
        if (contact.getContactType() == 1 ||
                contact.getContactType() == 3)
        {
            nickname.setText(contact.getDisplayName());
            // 设置图像
            image.loadBuddyAvatar(contact.getContactId());
        } else if (contact.getContactType() == 2) {
            image.setImageBitmap(NimUIKit.getUserInfoProvider().getTeamIcon(contact.getContactId()));
        }

        // The avatar view is made visible for every contact, even when neither branch loaded an
        // image.
        image.setVisibility(View.VISIBLE);
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        // inflate layout
        View view = inflater.inflate(R.layout.hb_contacts_select_item, null);
        image = (HeadImageView) view.findViewById(R.id.img_head);
        nickname = (TextView) view.findViewById(R.id.tv_nickname);
        select = (ImageView) view.findViewById(R.id.imgSelect);
        return view;
    }

    private void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
