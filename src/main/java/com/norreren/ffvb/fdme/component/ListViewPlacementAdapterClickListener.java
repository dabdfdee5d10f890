package com.norreren.ffvb.fdme.component;

import android.view.View;

// Forwards edit clicks to the adapter's handler with the captured values
public final class ListViewPlacementAdapterClickListener implements View.OnClickListener {
   public final ListViewPlacementAdapter adapter;
   public final int listViewId;
   public final int position;
   public final long playerId;

   /**
    * listViewId and position share a type, so swapping them compiles but changes behaviour.
    */
   public ListViewPlacementAdapterClickListener(ListViewPlacementAdapter adapter, int listViewId, int position, long playerId) {
      this.adapter = adapter;
      this.listViewId = listViewId;
      this.position = position;
      this.playerId = playerId;
   }

   @Override
   public final void onClick(View view) {
      // Values are fixed when the listener is built, not read again at click time.
      this.adapter.onEditClick(this.listViewId, this.position, this.playerId, view);
   }
}
