/*
 * Shows a searchable list of groups on top of BaseSearchAdapter and reports a tapped group to a
 * GroupSelectionListener. The constructor copies the groups into the inherited items list and
 * builds one SearchFilter over the original groups, which getFilter returns every time. Each row
 * shows the group name, styled and coloured as selected when the group's id equals selectedId,
 * followed by its member count in brackets when there are members.
 */
package app.ui.chat;

import callbacks.GroupListCallbacks;
import callbacks.GroupSelectionListener;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.SpanUtils;
import com.freshchat.agent.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseSearchAdapter {

    private final SearchFilter<Group> groupFilter;

    public GroupAdapter(Context context, List<Group> groups,
                        GroupSelectionListener listener, long selectedGroupId,
                        GroupListCallbacks callbacks){
        super(context, selectedGroupId, callbacks);
        List<Object> objects = new ArrayList<>();
        // Copied into a List<Object> because the inherited items list holds plain objects.
        objects.addAll(groups);
        items = objects;
        this.listener = listener;
        // Created once so every search runs against the full group list passed in here.
        this.groupFilter = new SearchFilter<>(this, groups);
    }

    @Override
    public Filter getFilter() {
        return groupFilter;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Group group = (Group) getItemAt(position);
        // Nothing is bound when no group is found at the position.
        if(group == null){
            return;
        }

        holder.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGroupClicked(group);
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A negative selectedId means no group is selected; otherwise only the group with that id
        // gets the selected style and indicator.
        if(selectedId < 0 || selectedId != group.getGroupId()){
            ViewUtils.hide(holder.getIndicator());
            holder.getRoot().setSelected(false);
            TextViewCompat.setTextAppearance(holder.getText(), R.style.Autocomplete);
            holder.getText().setTextColor(defaultColor);

            builder.append(group.getGroupName());

        }else{
            TextViewCompat.setTextAppearance(holder.getText(), R.style.AutocompleteSelected);
            ViewUtils.show(holder.getIndicator());
            holder.getRoot().setSelected(true);

            CharSequence name = SpanUtils.spanColorOnly(group.getGroupName(), selectedColor);
            builder.append(name);
        }


        int count = CollectionUtils.collectionSize(group.getUserIds());
        // The member count comes from the group's user ids; a group with 3 users reads "Sales
        // (3)", and a group with none shows just its name.
        if(count > 0){
            builder.append(" (");
            builder.append(String.valueOf(count));
            builder.append(")");
        }

        holder.getText().setText(builder);
    }

    protected void onGroupClicked(Object item){
        if(listener != null){
            listener.onGroupSelected((Group) item);
        }
    }
}
