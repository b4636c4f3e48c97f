/*
 * Base RecyclerView adapter that tracks a multi-selection by row position and animates each row's
 * selection icon between a front and a back face, with separate helpers that grow or shrink a
 * view's height. toggleSelection records the position in both selectedItems and
 * animationItemsIndex and sets currentSelectedIndex, then rebinds that row so applyIconAnimation
 * plays the flip once and resets the index to -1. clearSelection sets reverseAllAnimations and
 * rebinds everything, so rows still in animationItemsIndex flip back to the front. Until
 * resetAnimationIndex clears the flag and the index, each rebind of such a row flips again.
 */
package com.telmetia.stingray.common.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.stingray.R;
import com.telmetia.stingray.databinding.ListIconSelectBinding;
import com.telmetia.stingray.databinding.ListRowDevicesBinding;
import com.telmetia.stingray.databinding.ListRowSiteBinding;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSelectAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnLongClickListener {

    /**
     * Static, so it is shared by every adapter instance; -1 means no row is waiting for a flip
     * animation.
     */
    public static int currentSelectedIndex = -1;
    /**
     * Static as well and only written by toggleSelection, so it keeps the last toggled position
     * even after clearSelection.
     */
    public static int selectedIndex = -1;
    public onListItemClickListener listener;
    /**
     * Only true values are ever stored, so size() is the selected count and the keys are the
     * selected positions.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Positions whose icon was flipped to the back by toggleSelection, kept after clearSelection
     * so those rows can be flipped back.
     */
    public SparseBooleanArray animationItemsIndex = new SparseBooleanArray();
    public boolean reverseAllAnimations = false;
    public boolean isCellExpanded = false;

    public ListSelectAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Chooses the icon face from selectedItems: selected rows show the back face, unselected rows
     * the front face with a tinted profile image. A flip only plays when the row is the one just
     * toggled, or, for unselected rows, when a clear is being reversed and the row is in
     * animationItemsIndex.
     */
    public void applyIconAnimation(Context context, ListViewHolder holder, int position) {
        if (selectedItems.get(position, false)) {
            holder.getIconFront().setVisibility(View.GONE);
            RelativeLayout iconBack = holder.getIconBack();
            // A recycled holder can still carry a rotation from an earlier flip, so the face is
            // squared up before it is shown.
            if (iconBack.getRotationY() != 0) {
                iconBack.setRotationY(0);
            }
            holder.getIconBack().setVisibility(View.VISIBLE);
            holder.getIconBack().setAlpha(1);
            if (currentSelectedIndex == position) {
                FlipAnimator2.flipView(context, holder.getIconBack(), holder.getIconFront(), true);
                // Resetting here makes the flip play once; later rebinds of the same row show the
                // static face.
                currentSelectedIndex = -1;
            }
        } else {
            holder.getIconBack().setVisibility(View.GONE);
            RelativeLayout iconFront = holder.getIconFront();
            if (iconFront.getRotationY() != 0) {
                iconFront.setRotationY(0);
            }
            holder.getIconFront().setVisibility(View.VISIBLE);
            holder.getIconProfile().setColorFilter(ContextCompat.getColor(context, R.color.md_indigo_200));
            holder.getIconFront().setAlpha(1);
            // Example: toggle row 3 on, then clearSelection; selectedItems is empty but
            // animationItemsIndex still holds 3, so row 3 takes this branch and flips back.
            if ((reverseAllAnimations && animationItemsIndex.get(position, false)) || currentSelectedIndex == position) {
                FlipAnimator2.flipView(context, holder.getIconBack(), holder.getIconFront(), false);
                currentSelectedIndex = -1;
            }
        }
    }

    /**
     * Clears the list selection
     */
    public void clearSelection() {
        // Set before notifyDataSetChanged so every rebind sees the reverse flag.
        reverseAllAnimations = true;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void collapse(final View view) {
        isCellExpanded = false;
        // Uses the height from the last layout pass; each frame sets height to h minus h times
        // progress, and the final frame hides the view instead.
        int measuredHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = measuredHeight - ((int) (((float) measuredHeight) * interpolatedTime));
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // One millisecond per dp of height: 300 px at density 2 gives 150 ms.
        anim.setDuration((long) ((int) (((float) measuredHeight) / view.getContext().getResources().getDisplayMetrics().density)));
        view.startAnimation(anim);
    }

    public void expand(final View view) {
        isCellExpanded = true;
        // Measures with the parent's exact width and an unbounded height to get the full content
        // height before the view is visible; the parent must already be laid out for its width to
        // be meaningful.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = view.getMeasuredHeight();
        view.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT so the view can still resize if its
                // content changes after expanding.
                view.getLayoutParams().height = interpolatedTime == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) ((float) measuredHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        int duration = ((int) (((float) measuredHeight) / view.getContext().getResources().getDisplayMetrics().density));
        // Twelve milliseconds per dp, so 150 dp takes 1800 ms, twelve times as long as collapse
        // takes for the same height.
        anim.setDuration(12 * duration);
        view.startAnimation(anim);
    }

    /**
     * Return the selected item index
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * @see SparseBooleanArray#size()
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the positions of all selected items
     */
    public List<Integer> getSelectedItems() {
        // Keys come out in ascending position order, as SparseBooleanArray keeps its keys sorted.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Checks if item at currently selected or not
     */
    public boolean isSelected(int pos) {
        // Builds a fresh list on each call, so the cost grows with the number of selected rows.
        return getSelectedItems().contains(pos);
    }

    public abstract void setListener(Object listener);

    /**
     * reset animation flags to re-run
     */
    public void resetAnimationIndex() {
        reverseAllAnimations = false;
        animationItemsIndex.clear();
    }

    /**
     * Flips the item at currently selected
     *
     * @param selected_index
     * @return true if cell with selected index is selected
     */
    public boolean toggleSelection(int selected_index) {
        // Both sparse arrays are updated together; then only this row is rebound, and
        // applyIconAnimation sees it in currentSelectedIndex and flips it. Toggling row 5 twice
        // returns true, then false.
        boolean state;
        selectedIndex = selected_index;
        currentSelectedIndex = selected_index;
        if (selectedItems.get(selected_index, false)) {
            selectedItems.delete(selected_index);
            animationItemsIndex.delete(selected_index);
            state = false;
        } else {
            selectedItems.put(selected_index, true);
            animationItemsIndex.put(selected_index, true);
            state = true;
        }
        notifyItemChanged(selected_index);
        return state;
    }

    public interface onListItemClickListener {
        /**
         * onItemClicked
         */
        void onItemClicked(int position);
        /**
         * onItemLongClicked
         */
        boolean onItemLongClicked(int position);
        /**
         * onIconClicked
         */
        void onIconClicked(int position);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long clicks unconsumed; onItemLongClicked is not called from
        // here.
        return false;
    }


    /**
     * Both constructors read the same fields from two row layouts that embed the same icon-select
     * layout, so applyIconAnimation works with either row type.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName;
        public TextView itemDescription;
        public CardView rowView;

        public TextView iconText;
        public RelativeLayout iconContainer;
        public RelativeLayout iconBack;
        public RelativeLayout iconFront;
        public ImageView iconProfile;

        public ListViewHolder(ListRowSiteBinding binding) {
            super(binding.getRoot());
            itemName = binding.itemName;
            itemDescription = binding.itemDescription;
            rowView = binding.cardView;

            ListIconSelectBinding listIconSelectBinding = binding.iconSelectLayout;
            iconText = listIconSelectBinding.iconText;
            iconContainer = listIconSelectBinding.iconContainer;
            iconBack = listIconSelectBinding.iconBack;
            iconFront = listIconSelectBinding.iconFront;
            iconProfile = listIconSelectBinding.iconProfile;
        }

        // For devices
        public ListViewHolder(ListRowDevicesBinding binding) {
            super(binding.getRoot());
            itemName = binding.itemName;
            itemDescription = binding.itemDescription;
            rowView = binding.cardView;

            ListIconSelectBinding listIconSelectBinding = binding.iconSelectLayout;
            iconText = listIconSelectBinding.iconText;
            iconContainer = listIconSelectBinding.iconContainer;
            iconBack = listIconSelectBinding.iconBack;
            iconFront = listIconSelectBinding.iconFront;
            iconProfile = listIconSelectBinding.iconProfile;
        }

        public RelativeLayout getIconBack() {
            return iconBack;
        }

        public RelativeLayout getIconContainer() {
            return iconContainer;
        }

        public RelativeLayout getIconFront() {
            return iconFront;
        }

        public ImageView getIconProfile() {
            return iconProfile;
        }

        public TextView getIconText() {
            return iconText;
        }

        public TextView getItemDescription() {
            return itemDescription;
        }

        public TextView getItemName() {
            return itemName;
        }

        public CardView getRowView() {
            return rowView;
        }

    }
}
