/*
 * Shows a user's credentials as selectable rows with a name, a type or function, and a
 * pending-update icon. Each row's view stores its own holder as a tag, and the adapter itself
 * handles clicks and long clicks, forwarding the holder's position to the listener set through
 * setListener; selection highlighting comes from the base adapter's isSelected.
 */
package com.telmetia.stingray.user.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.user.data.Credential;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.ListSelectAdapter;
import com.telmetia.stingray.databinding.ListRowUsercredentialBinding;

import java.util.List;

@Deprecated(forRemoval = true)
public class CredentialListItemAdapter extends ListSelectAdapter<CredentialListItemAdapter.CredentialViewHolder> implements View.OnClickListener {
    public final Context mContext;
    /**
     * Lookup pairs used to turn a credential's function key into its display value; may be null.
     */
    public final List<LookupModel> credentialFunctionList;
    public List<Credential> items;

    public CredentialListItemAdapter(Context context, List<Credential> list, List<LookupModel> functionList) {
        mContext = context;
        items = list;
        credentialFunctionList = functionList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        final CredentialViewHolder holder = (CredentialViewHolder) v.getTag();
        // Clicks are forwarded only for positions inside the list, so a row being removed or a
        // stale holder is ignored.
        if (listener != null && holder.getAdapterPosition() > -1 && holder.getAdapterPosition() < getItemCount()) {
            listener.onItemClicked(holder.getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        CredentialViewHolder holder = (CredentialViewHolder) v.getTag();
        if (listener != null) {
            // The listener's return value decides whether the long press is consumed; with no
            // listener it is not.
            return listener.onItemLongClicked(holder.getAdapterPosition());
        }
        return false;
    }


    @Override
    public void setListener(Object activity) {
        // The argument must implement onListItemClickListener, otherwise the cast throws
        // ClassCastException.
        listener = (onListItemClickListener) activity;
    }

    public void updateList(List<Credential> credentials) {
        // A null list is ignored, keeping the current rows.
        if (credentials != null) {
            this.items = credentials;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CredentialViewHolder holder, int position) {
        if (holder.credentialName != null)
            holder.credentialName.setText(items.get(position).getCredentialName());

        // The type is written first as a fallback; the function text below replaces it whenever
        // the credential has a function key.
        if (holder.credentialFunction != null)
            holder.credentialFunction.setText(items.get(position).getCredentialType());

        if (holder.credentialPending != null)
            holder.credentialPending.setVisibility(items.get(position).getPendingIndicator() != null &&
                    items.get(position).getPendingIndicator() ? View.VISIBLE : View.INVISIBLE);

        String credentialFunctionKeyDisplay = items.get(position).getCredentialFunction();
        // Looks up the credential's function key and uses the first matching lookup value, falling
        // back to the raw key when none matches.
        if (holder.credentialFunction != null && credentialFunctionList != null)
            for (int i = 0; i < credentialFunctionList.size(); i++)
                if (credentialFunctionList.get(i).getKey().equals(items.get(position).getCredentialFunction())) {
                    credentialFunctionKeyDisplay = credentialFunctionList.get(i).getValue();
                    break;
                }
        if (credentialFunctionKeyDisplay != null)
            holder.credentialFunction.setText(credentialFunctionKeyDisplay.replaceAll("(\\p{Ll})(\\p{Lu})", "$1 $2"));

        // Highlighted rows use the list highlight colour and all others white, so a recycled row
        // never keeps a stale highlight.
        holder.itemView.setBackgroundColor(isSelected(holder.getAdapterPosition()) ?
                ContextCompat.getColor(mContext, R.color.list_bg_highlight) :
                ContextCompat.getColor(mContext, android.R.color.white));
    }

    @NonNull
    @Override
    public CredentialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListRowUsercredentialBinding mBinding = ListRowUsercredentialBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        CredentialViewHolder holder = new CredentialViewHolder(mBinding);

        // The tag lets the shared click handlers find the holder from the clicked view.
        holder.itemView.setTag(holder);

        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }

    public class CredentialViewHolder extends RecyclerView.ViewHolder {
        public TextView credentialName;
        public TextView credentialFunction;
        public ImageView credentialPending;

        public CredentialViewHolder(ListRowUsercredentialBinding mBinding) {
            super(mBinding.getRoot());
            credentialName = mBinding.userCredentialName;
            credentialFunction = mBinding.userCredentialValue;
            credentialPending = mBinding.imageUpdate;
        }
    }
}
