/*
 * Dispatches ScratchCardView's reveal work by message code on the looper this handler was created
 * on; other codes are ignored.
 */
package com.aldero.customview;

import android.os.Handler;
import android.os.Message;

final class ScratchHandler extends Handler {
    
    final ScratchCardView owner;
    
    ScratchHandler(ScratchCardView view){
      owner = view;
    }
    
    @Override
    public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case 2:
        //clean up and invalidation
        owner.revealAll();
        owner.postInvalidate();
        owner.notifyResult();
        break;
      case 1:
        //do the call back without show the result
        owner.notifyResult();
        break;
      // Reveals and redraws without calling notifyResult.
      case 3:
        owner.revealAll();
        owner.postInvalidate();
        break;
      }
    }
}
