/*
 * Click listener that swaps the SubProductFragment's bottom sheet to bsMaterialInfo. The sheet the
 * holder currently shows is dismissed first, and nothing happens when the holder is null.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.view.View;

class SubProductFragment$45 implements View.OnClickListener {
    final /* synthetic */ SubProductFragment this$0;

    SubProductFragment$45(SubProductFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View view) {
        if (this.this$0.materialBottomSheetHolder != null) {
            // Dismissing before showing means bsMaterialInfo is shown through a holder that has
            // just closed its previous sheet.
            this.this$0.materialBottomSheetHolder.dismissSheet();
            this.this$0.materialBottomSheetHolder.showWithSheetView(this.this$0.bsMaterialInfo);
        }
    }
}
