/*
 * Runnable that holds two captured values and picks its action from $r8$classId. Id 0 hands an
 * AlBleDevice to a BleEngageScanner's commissioned-devices listener. Any other id expands the
 * tapped card in a CardListItemAdapter.
 */
package com.telmetia.blecore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.stingray.device.ui.CardListItemAdapter;

public final /* synthetic */ class BleEngageScanner$$ExternalSyntheticLambda0 implements Runnable {
    /**
     * Selects the branch in run. f$0 and f$1 are cast to the types that branch expects, so a
     * mismatched pairing fails with ClassCastException.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ BleEngageScanner$$ExternalSyntheticLambda0(int classId, Object first, Object second) {
        this.$r8$classId = classId;
        this.f$0 = first;
        this.f$1 = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                BleEngageScanner bleEngageScanner = (BleEngageScanner) this.f$0;
                BleEngageScanner.BleScanCommissionedDevicesListener listener = bleEngageScanner.bleScanCommissionedDevicesListener;
                if (listener != null) {
                    listener.onBleDeviceFound((AlBleDevice) this.f$1, null);
                }
                return;
            default:
                final CardListItemAdapter cardListItemAdapter = (CardListItemAdapter) this.f$0;
                final RecyclerView.ViewHolder viewHolder = (CardListItemAdapter.ViewHolder) ((View) this.f$1).getTag();
                int expandedCellPos = cardListItemAdapter.getExpandedCellPos();
                // A negative position means no card is open, so only an open card is redrawn and
                // remembered as the previous click before it is replaced.
                if (expandedCellPos >= 0) {
                    cardListItemAdapter.notifyItemChanged(expandedCellPos);
                    cardListItemAdapter.setPrevClickPos(cardListItemAdapter.getExpandedCellPos());
                }
                // The tag of the clicked View must hold the ViewHolder. Its position becomes the
                // open card, which is then redrawn.
                cardListItemAdapter.setExpandedCellPos(viewHolder.getAdapterPosition());
                cardListItemAdapter.notifyItemChanged(cardListItemAdapter.getExpandedCellPos());
                return;
        }
    }
}
