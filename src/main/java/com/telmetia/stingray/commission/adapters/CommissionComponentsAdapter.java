/*
 * Shows a RecyclerView list of component names, each drawn with an icon picked by matching the
 * name against string resources. Names come from lookupList when it is set, otherwise from the
 * components array, and getItemCount and onBindViewHolder use the same order so counts and rows
 * agree. Every card sends taps back to this adapter's onClick, which either reports the row
 * position to the item listener or opens or closes the row's question panel. The auto opener row
 * always takes the panel path, and its two answer buttons report to expandedListener with the
 * answer text as the view tag.
 */
package com.telmetia.stingray.commission.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.ListSelectAdapter;
import com.telmetia.stingray.databinding.ComponentRowBinding;
import com.telmetia.stingray.databinding.ListExpandQuestionBinding;

import java.util.List;

/**
 * Adapter that contains a list of components
 */
@Deprecated(forRemoval = true)
public class CommissionComponentsAdapter extends ListSelectAdapter<CommissionComponentsAdapter.CommissionComponentViewHolder>
        implements View.OnClickListener{
    /**
     * Used for resource lookups while binding and clicking; binding skips icons and the auto
     * opener panel when it is null, but onClick reads it without a check.
     */
    public final Context context;

    /**
     * Fallback row source, read only while lookupList is null.
     */
    public final String[] components;

    /**
     * When non-null this list wins over components even if it is empty, in which case the list
     * shows zero rows.
     */
    public List<LookupModel> lookupList;

    /**
     * Receives collapse taps and the auto opener answer buttons; may be null.
     */
    public View.OnClickListener expandedListener;

    /**
     * adapter class to list all the components.
     * @param context   Context
     * @param components    String array
     * @param listener  handles clicks on list items
     * @param expandedListener  handles clicks in expanded views
     */
    public CommissionComponentsAdapter(Context context, String[] components, onListItemClickListener listener,
                                       @Nullable View.OnClickListener expandedListener
                                       ) {
        this.context = context;
        this.components = components;
        this.expandedListener = expandedListener;
        // Goes through the overridden setListener, which casts the listener to
        // onListItemClickListener.
        setListener(listener);
    }

    @Override
    public int getItemCount() {
        // lookupList is checked first so the count matches the source onBindViewHolder reads.
        if (lookupList != null) {
            return lookupList.size();
        }
        if (components != null) {
            return components.length;
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        // The tag is the holder set in onBindViewHolder, so this click handler only works on card
        // views bound there.
        CommissionComponentViewHolder viewHolder = (CommissionComponentViewHolder) view.getTag();

        // Rows named the auto opener never go to the item listener, so a tap on them always opens
        // or closes the question panel; with no listener set, every row takes that path.
        if (listener != null && !viewHolder.itemName.getText().equals(context.getResources().getString(R.string.ui_CTE_aux_auto_opener)) ) {
            int position = viewHolder.getAdapterPosition();
            // getAdapterPosition gives NO_POSITION for a row being removed or not yet laid out,
            // and such taps are dropped.
            if (position != RecyclerView.NO_POSITION) listener.onItemClicked(position);
        } else {
            // isCellExpanded is not declared here, so it comes from ListSelectAdapter and is one
            // value for the whole adapter rather than one per holder.
            if (isCellExpanded) {
                // On collapse the tap goes to expandedListener, when set, except for the auto opener row,
                // whose answers report through its own buttons.
                if (expandedListener != null && !viewHolder.itemName.getText().equals(context.getResources().getString(R.string.ui_CTE_aux_auto_opener))) {
                    expandedListener.onClick(view);
                }
                collapse(viewHolder.expandedLayout);
            } else {
                expand(viewHolder.expandedLayout);
            }
        }
    }

    @Override
    public void setListener(Object listener) {
        // The cast throws ClassCastException if the object is not an onListItemClickListener.
        this.listener = (onListItemClickListener) listener;
    }

    public void setLookupList(List<LookupModel> modelList) {
        // Replaces the row source without notifying the RecyclerView; passing null falls back to
        // components.
        this.lookupList = modelList;
    }

    @Override
    public void onBindViewHolder(@NonNull CommissionComponentViewHolder holder, int position) {
        String itemName;
        if (lookupList != null) {
            // LookupModel.getValue supplies the display text, so icon matching and the auto opener
            // check both work on that text.
            itemName = lookupList.get(position).getValue();
        } else {
            itemName = components[position];
        }

        holder.itemName.setText(itemName);

        if (context != null) {
            // Matching compares the exact localized string text, so a name that differs even in
            // case or spacing falls through to the logo icon in the final else. Example: a name
            // equal to the ui_CTE_strike_mag_lock string gets the maglock drawable.
            if (itemName.equals( context.getResources().getString(R.string.ui_CTE_reader_with_keypad) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reader_keypad));
            } else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_reader_without_keypad) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reader));
            } else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_strike_mag_lock) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.maglock));
            } else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_strike_electric_exit) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.electric_exit));
            } else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_strike_electric_lock) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.electric_lock));
            } else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_strike_electric_strike) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.electric_strike));
            } else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_other) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dots_horizontal_black_48dp));
            } else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_aux_nothing_connected) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_do_not_disturb_black_48dp));
            }  else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_aux_auto_opener) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.autooperator));
            }   else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_aux_monitoring_system_card) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.monitor_system));
            }  else if (itemName.equals( context.getResources().getString(R.string.ui_CTE_horn_connected) )) {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.horn));
            } else {
                holder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_telmetia_logo));
            }
        }

        // Tagging the card with its holder lets the one shared onClick get back the row's views
        // and position.
        holder.cardView.setOnClickListener(this);
        holder.cardView.setTag(holder);

        // Only the auto opener row gets a question and two answers; each button's tag holds its
        // answer text, so expandedListener can tell which answer was chosen by reading the tag of
        // the clicked view.
        if (context != null && itemName.equals(context.getResources().getString(R.string.ui_CTE_aux_auto_opener))) {
            holder.question.setText(context.getResources().getString(R.string.ui_CTE_aux_auto_opener_question));
            holder.response1.setText(context.getResources().getString(R.string.ui_CTE_aux_everyone));
            holder.response1.setTag(context.getResources().getString(R.string.ui_CTE_aux_everyone));
            holder.response1.setOnClickListener(expandedListener);

            holder.response2.setText(context.getResources().getString(R.string.ui_CTE_aux_ada));
            holder.response2.setTag(context.getResources().getString(R.string.ui_CTE_aux_ada));
            holder.response2.setOnClickListener(expandedListener);
        }

    }

    @NonNull
    @Override
    public CommissionComponentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ComponentRowBinding binding = ComponentRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CommissionComponentViewHolder(binding);
    }

    public static final class CommissionComponentViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView itemName;
        public CardView cardView;
        public LinearLayout expandedLayout;
        public TextView question;
        public Button response1;
        public Button response2;

        /**
         * Caches the bound views, taking the question, answer buttons and expanding panel from the
         * nested listExpand binding.
         */
        public CommissionComponentViewHolder(ComponentRowBinding binding) {
            super(binding.getRoot());
            this.iconImage = binding.iconImage;
            this.itemName = binding.itemName;
            this.cardView = binding.cardView;
            ListExpandQuestionBinding listExpand = binding.listExpand;
            this.expandedLayout = listExpand.expandedView;
            this.question = listExpand.question;
            this.response1 = listExpand.leftButton;
            this.response2 = listExpand.rightButton;
        }
    }

}
