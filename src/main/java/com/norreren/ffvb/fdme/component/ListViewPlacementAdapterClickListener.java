package com.norreren.ffvb.fdme.component;

import android.view.View;

// Forwards clicks to the adapter's getView handler with the captured values
public final class ListViewPlacementAdapterClickListener implements View.OnClickListener {
   public final ListViewPlacementAdapter adapter;
   public final int firstIndex;
   public final int secondIndex;
   public final long id;

   /**
    * firstIndex and secondIndex share a type, so swapping them compiles but changes behaviour.
    */
   public ListViewPlacementAdapterClickListener(ListViewPlacementAdapter adapter, int firstIndex, int secondIndex, long id) {
      this.adapter = adapter;
      this.firstIndex = firstIndex;
      this.secondIndex = secondIndex;
      this.id = id;
   }

   @Override
   public final void onClick(View view) {
      // Values are fixed when the listener is built, not read again at click time.
      this.adapter._lambda$getView$4$ListViewPlacementAdapter(this.firstIndex, this.secondIndex, this.id, view);
   }
}
