/*
 * Shows users as selectable rows with a name, a first-letter icon and a pending marker, and
 * filters them by name. users is the list being shown and usersCopy is a snapshot of the full
 * list, taken in the constructor and in updateList; filter rebuilds users from that snapshot. Row
 * clicks, long clicks and icon clicks are forwarded by adapter position to the listener inherited
 * from ListSelectAdapter.
 */
package com.telmetia.stingray.user.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.user.data.User;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.ListSelectAdapter;
import com.telmetia.stingray.databinding.ListRowDevicesBinding;

import java.util.ArrayList;
import java.util.List;

@Deprecated(forRemoval = true)
public class UserListItemAdapter extends ListSelectAdapter<UserListItemAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Unfiltered snapshot; it is a separate list, so clearing users in filter does not lose the
     * full set.
     */
    public final ArrayList usersCopy = new ArrayList();
    public final Context mContext;
    public List<User> users;

    public UserListItemAdapter(Context context, List<User> users) {
        this.users = users;
        mContext = context;
        usersCopy.clear();
        usersCopy.addAll(users);
    }

    /**
     * Clears and refills users in place, which is the very list the caller passed in, so the
     * caller sees the filtered contents. Matching is a case-insensitive substring test: with
     * usersCopy holding Ana and Bob, the filter A becomes a and keeps only Ana; an empty filter
     * restores both.
     */
    public void filter(String Filter) {
        if (Filter == null) {
            return;
        }
        if (users == null || usersCopy == null) {
            return;
        }
        users.clear();
        if (Filter.isEmpty()) {
            users.addAll(usersCopy);
        } else {
            Filter = Filter.toLowerCase();
            for (User name : (ArrayList< User >) usersCopy) {
                if (name.getName().toLowerCase().contains(Filter)) {
                    users.add(name);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    public User getSelectedUser(int position) {
        return users.get(position);
    }

    @Override
    public void onClick(View v) {
        final RecyclerView.ViewHolder holder = (ViewHolder) v.getTag();
        // getAdapterPosition is -1 when the holder is no longer bound, so the range check drops
        // clicks that land during a data change.
        if (listener != null && holder.getAdapterPosition() > -1 && holder.getAdapterPosition() < getItemCount()) {
            listener.onItemClicked(holder.getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final RecyclerView.ViewHolder holder = (ViewHolder) v.getTag();
        return listener != null && listener.onItemLongClicked(holder.getAdapterPosition());
    }

    @Override
    public void setListener(Object listener) {
        // The listener must be an onListItemClickListener, or the cast throws ClassCastException.
        this.listener = (onListItemClickListener) listener;
    }

    public void updateList(List<User> userList) {
        if (userList != null) {
            // Takes the new list by reference and re-snapshots it, so later filter calls clear and
            // refill this new list.
            users = userList;
            usersCopy.clear();
            usersCopy.addAll(userList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder != null && position >= 0) {
            holder.getItemName().setText(users.get(position).getName());
            // Uses the first character of the name, so every name must be non-empty or substring
            // throws.
            holder.getIconText().setText(users.get(position).getName().substring(0, 1));
            if (users.get(position).getPendingIndicator()) {
                holder.pendingIndLayout.setVisibility(View.VISIBLE);
            } else {
                holder.pendingIndLayout.setVisibility(View.GONE);
            }

            holder.itemView.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(mContext, R.color.list_bg_highlight) : ContextCompat.getColor(mContext, android.R.color.white));
            applyIconAnimation(mContext, holder, position);

            // Set again on every bind so the click reports the position of the current bind.
            holder.getIconContainer().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onIconClicked(position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ListRowDevicesBinding binding = ListRowDevicesBinding.inflate(inflater, parent, false);

        ViewHolder viewHolder = new ViewHolder(binding);

        viewHolder.itemView.setOnClickListener(this);
        // The holder is stored as the row's tag so the shared onClick and onLongClick can recover
        // it from the clicked view.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnLongClickListener(this);
        return viewHolder;
    }

    public class ViewHolder extends ListSelectAdapter.ListViewHolder {

        public LinearLayout pendingIndLayout;

        public ViewHolder(ListRowDevicesBinding binding) {
            super(binding);
            pendingIndLayout = binding.listIconPendingLayout.imageParent;
        }
    }
}
