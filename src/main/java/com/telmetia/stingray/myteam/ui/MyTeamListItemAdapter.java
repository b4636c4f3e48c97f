/*
 * Adapts a list of operators and invites for a RecyclerView, with role group headers, name
 * display, selection highlighting and text filtering. Two lists are kept: operators, the displayed
 * list shared with the caller, and operatorsCopy, the unfiltered master from which filter rebuilds
 * operators. Row clicks reach the adapter itself, which maps them to positions and forwards them
 * to the listener. updateList replaces both lists together so later filtering starts from the new
 * data.
 */
package com.telmetia.stingray.myteam.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.user.data.Invite;
import com.telmetia.orcalib.user.data.Operator;
import com.telmetia.stingray.common.ui.ListSelectAdapter;
import com.telmetia.stingray.databinding.ListRowMyteamBinding;

import java.util.ArrayList;
import java.util.List;

@Deprecated(forRemoval = true)
public class MyTeamListItemAdapter extends ListSelectAdapter<MyTeamListItemAdapter.MyTeamViewHolder> implements View.OnClickListener
{
    /**
     * Unfiltered master list; filter always rebuilds the displayed list from this copy.
     */
    public final ArrayList operatorsCopy = new ArrayList<>();
    public List<Operator> operators;
    public final Context mContext;

    public MyTeamListItemAdapter(Context context, List<Operator> operators)
    {
        super();
        // Keeps the caller's list instance rather than a copy, so filtering also changes the list
        // the caller holds.
        this.operators = operators;
        operatorsCopy.addAll(operators);
        mContext = context;
    }

    public void filter(String query){
        operators.clear();
        // A blank or whitespace-only query restores every operator; a non-blank query is matched
        // as typed, spaces included.
        if (TextUtils.isEmpty(query.trim())) {
            operators.addAll(operatorsCopy);
            notifyDataSetChanged();
        } else {
            // Names are compared in lower case, so the query is too
            String lowerQuery = query.toLowerCase();
            ArrayList<Operator> filterList = new ArrayList<>();
            for (Operator op : (ArrayList<Operator>) operatorsCopy) {
                String name, lastName;
                if (op instanceof Invite) {
                    Invite invite = (Invite) op;
                    name =
                            (invite.getFirstName() != null) ? invite.getFirstName().toLowerCase() : "";
                    lastName =
                            (invite.getLastName() != null) ? invite.getLastName().toLowerCase() : "";
                }
                else {
                    name =
                            (op.getFirstName() != null) ? op.getFirstName().toLowerCase() : "";
                    lastName =
                            (op.getLastName() != null) ? op.getLastName().toLowerCase() : "";
                }
                // Each operator is added at most once: "ee" matches last name "Lee" here, and the
                // second test skips it; "an" matches first name "Ann" only through the second
                // test.
                if (lastName.contains(lowerQuery)) {
                    filterList.add(op);
                }
                if (name.contains(lowerQuery) && !lastName.contains(lowerQuery)) {
                    filterList.add(op);
                }
            }
            operators.addAll(filterList);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount()
    {
        return operators != null ? operators.size() : 0;
    }

    @Override
    public void onClick(final View v)
    {
        MyTeamViewHolder holder = (MyTeamViewHolder)v.getTag();

        // Positions of -1 or beyond the current count are ignored, such as for a row being removed
        // or after a filter shrank the list.
        if (listener != null && holder.getAdapterPosition() > -1 &&
                holder.getAdapterPosition() < getItemCount()) {
            listener.onItemClicked(holder.getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        MyTeamViewHolder holder = (MyTeamViewHolder)view.getTag();

        // Returns the listener's answer so a consumed long press does not also fire a click.
        return listener != null && listener.onItemLongClicked(holder.getAdapterPosition());
    }


    @Override
    public void setListener(Object listener)
    {
        this.listener = (onListItemClickListener)listener;
    }

    public void updateList(List<Operator> operators)
    {
        if(operators != null) {
            // Adopts the new list instance, so later filtering changes the caller's new list.
            this.operators = operators;

            // Update the original list to keep in sync the original and working copies...
            operatorsCopy.clear();
            operatorsCopy.addAll(operators);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyTeamViewHolder holderOp, int position)
    {
        String currentRoleName;
        String nextRoleName;
        boolean isSameName;

        // A role header is shown only where the role differs from the previous row's
        if(holderOp.roleName != null) {
            // Headers mark each change of role from the row above, so the list must be sorted by
            // role for one header per group; roles Manager, Manager, Operator give headers
            // "MANAGERS" at row 0 and "OPERATORS" at row 2.
            if (position != 0 && position > 0) {
                currentRoleName = operators.get(position - 1).getRoleName();
                nextRoleName = operators.get(position).getRoleName();
                isSameName = TextUtils.equals(currentRoleName, nextRoleName);
                if (isSameName) {
                    holderOp.roleName.setVisibility(View.GONE);
                } else {
                    holderOp.roleName.setVisibility(View.VISIBLE);
                    holderOp.roleName.setText(roleHeader(operators.get(position).getRoleName()));
                }
            } else if (position != 0) {
                holderOp.roleName.setVisibility(View.GONE);
            } else {
                holderOp.roleName.setVisibility(View.VISIBLE);
                holderOp.roleName.setText(roleHeader(operators.get(position).getRoleName()));
            }
            if (holderOp.name != null) {
                // Shows first and last name joined and trimmed, so first "Ann" with a null last
                // name gives "Ann"; when both are null or empty the email is shown.
                if ((operators.get(position).getFirstName() != null
                        && !operators.get(position).getFirstName().isEmpty())
                        || (operators.get(position).getLastName() != null
                        && !operators.get(position).getLastName().isEmpty()))
                    holderOp.name
                            .setText(((operators.get(position).getFirstName() != null
                                    ? operators.get(position).getFirstName() : "") + " "
                                    + (operators.get(position).getLastName() != null
                                    ? operators.get(position).getLastName() : "")).trim());
                else
                    holderOp.name.setText(operators.get(position).getEmail());
            }

            // The expiration label is shown only for Invite rows.
            holderOp.expirationString.setVisibility(
                    operators.get(position) instanceof Invite ? View.VISIBLE : View.GONE);
        }

        // Set on every bind, outside the header block, so recycled rows never keep a stale
        // highlight.
        holderOp.itemView.setBackgroundColor(isSelected(position) ? mContext.getResources().getColor(android.R.color.holo_orange_dark) : Color.TRANSPARENT);
    }

    private static String roleHeader(String role)
    {
        if (role == null) return "";
        // "SiteAdmin" becomes "MY TEAM"; other roles are upper-cased and pluralised, so "Manager"
        // becomes "MANAGERS".
        return role.equals("SiteAdmin") ? "MY TEAM" : role.toUpperCase().concat("S");
    }

    @NonNull
    @Override
    public MyTeamViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        ListRowMyteamBinding itemBinding =
                ListRowMyteamBinding.inflate(LayoutInflater.from(viewGroup.getContext()),
                        viewGroup, false);
        MyTeamViewHolder mHolder = new MyTeamViewHolder(itemBinding);

        // The tag lets onClick and onLongClick get the holder back from the clicked view.
        mHolder.itemView.setTag(mHolder);
        mHolder.itemView.setOnClickListener(this);
        mHolder.itemView.setOnLongClickListener(this);

        return mHolder;
    }

    public final static class MyTeamViewHolder extends RecyclerView.ViewHolder
    {
        public TextView name;
        public TextView expirationString;
        public TextView roleName;

        /**
         * Takes the three text views from the generated view binding of the row layout.
         */
        public MyTeamViewHolder(ListRowMyteamBinding binding)
        {
            super(binding.getRoot());
            this.name = binding.nameId;
            this.expirationString = binding.expirationId;
            this.roleName = binding.roleName;
        }
    }
}
