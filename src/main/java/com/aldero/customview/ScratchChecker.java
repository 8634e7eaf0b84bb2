package com.aldero.customview;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Counts transparent pixels in the mask and, past half the area, reveals the card and sends only
 * the callback.
 */
final class ScratchChecker implements Runnable {
    
    private int[] pixels;
    final ScratchCardView owner;
    
    ScratchChecker(ScratchCardView view) {
      owner = view;
    }
    
    @Override
    public final void run(){
      
      //We need check how much of the surface has been scratched,
      //then I choose to find the transparent pixels
      int width = owner.getWidth();
      int height = owner.getHeight();
      // int multiplication, so a very large view could overflow before the float conversion.
      float totalArea = width * height;
      Bitmap b = owner.maskBitmap;
      
      // Needs the mask bitmap to be at least as large as the view, or getPixels throws.
      pixels = new int[width * height];
      
      //get all pixels of the mask bitmap
      b.getPixels(pixels, 0, width, 0, 0, width, height);
      
      float wipeArea = 0;
      
      //find out how many pixels are transparent
      for(int i=0;i<width;i++){
        for(int j=0;j<height;j++){
          int index = j * width + i;
          if(pixels[index] == Color.TRANSPARENT){
            wipeArea++;
          }
        }
      }
      
      if(wipeArea > 0 && totalArea > 0){
        // Example: 100x100 view with 5100 cleared pixels gives 51, which passes the check.
        int percent = (int) (wipeArea * 100 / totalArea);
        //check wether to show the result
        if(percent > 50 && !owner.revealed){
          //do the clean work
          owner.revealAll();
          // drop the pending full reveal (2) and only run the callback (1)
          owner.handler.removeMessages(2);
          owner.handler.sendEmptyMessage(1);
          owner.postInvalidate();
        }
      }
    }
}
