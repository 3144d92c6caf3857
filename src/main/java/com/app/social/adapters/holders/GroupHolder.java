package com.app.social.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.app.social.R;
import com.app.social.models.Group;
import com.app.social.widgets.NewOurAppView;
import com.bumptech.glide.Glide;

/**
 * A row of the "our apps" list: the group's photo and name; a tap opens the store page of the
 * group's app.
 */
public class GroupHolder extends BaseHolder<Group> {

    public static final HolderCreator<Group> CREATOR = parent -> new GroupHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.li_group, parent, false));

    @Bind(R.id.iv_group_photo)
    ImageView photo;
    @Bind(R.id.tv_group_name)
    TextView name;

    public GroupHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Group group) {
        name.setText(group.getName());
        Glide.with(itemView.getContext()).load(group.getPhoto()).into(photo);
        itemView.setOnClickListener(v -> NewOurAppView.openStorePage(v.getContext(), group.getPackageName()));
    }
}
