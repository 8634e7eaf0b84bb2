/*
 * Draws a water-level wave onto a Canvas from values measured upward from the bottom, turning each
 * y into canvas space as height minus y. drawWaveSegment fills the area under one line segment
 * down to the bottom edge, drawWaveLine draws a line ending at the current level, and drawDot
 * draws a circle of radius at positionX on that level.
 */
package com.aldero.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draw wave path
 * 
 */
public final class WaveDrawer
{
    private int stepWidth                        = 10;
    /**
     * Canvas height in pixels that y values are flipped against; setHeight must match the canvas
     * for the fill to reach its bottom.
     */
    private int height                           = 300;
    private float positionX                      = 0;
    private int radius                           = 6;
    /**
     * Height of the wave's end point above the bottom; 0 until setLevel is called.
     */
    private float level;
    
    public final float getPositionX()
    {
      return positionX;
    }
    
    public final void setPositionX(float positionX)
    {
      this.positionX = positionX;
    }
    
    /*
     *  Draw wave curve segment
     */
    public final void drawWaveSegment(float startX, float startY, float stopX, float stopY, Canvas drawCanvas, Paint paint)
    {  
      // The filled triangle sits between the segment and the horizontal through its lower end:
      // with height 300, startY 100 and stopY 150 its corners are (startX, 200), (stopX, 150) and
      // (stopX, 200).
      if( startY < stopY ) {
      
          Path p = new Path();
          
          p.moveTo(startX,  height - startY);
          p.lineTo(stopX,   height - stopY);
          p.lineTo(stopX,   height - startY);
      
          p.close();
              
          paint.setStyle(Paint.Style.FILL);
          drawCanvas.drawPath(p, paint);
      }
      else
      {
          Path p = new Path();
          
          p.moveTo(startX,  height - startY);
          p.lineTo(stopX,   height - stopY);
          p.lineTo(startX,  height - stopY);
              
          p.close();
              
          paint.setStyle(Paint.Style.FILL);
        
          drawCanvas.drawPath(p, paint);
      }
      
      paint.setStyle(Paint.Style.FILL);
      
      // The rectangle runs from the lower end's level down to the bottom; equal ends take the else
      // branch, which gives the same rectangle.
      if( startY > stopY )
      {  
        drawCanvas.drawRect( startX, height - stopY, stopX, height, paint);
      }
      else
      {
        drawCanvas.drawRect( startX,  height - startY,  stopX, height,  paint);
      }
    }
    
    /**
     * Straight Wave Line
     */
    public final void drawWaveLine(float startX, float startY, float stopX, Canvas drawCanvas, Paint paint)
    {
        // Ends at level rather than at a separate stop height, so the line meets the dot from
        // drawDot when stopX equals positionX.
        drawCanvas.drawLine(startX, 
                            height - startY, 
                            stopX, 
                            height - level,
                            paint);
    }
    
    /**
     * Set moving dot's radius
     */
    public final void setRadius(int radius)
    {
        this.radius = radius;
    }
    
    /*
     *  Draw moving dot
     */
    public final void drawDot(Canvas drawCanvas, Paint paint) 
    {
        drawCanvas.drawCircle(positionX, 
                                    height - level, 
                                    this.radius, 
                                    paint);
    }
    
    /**
     * Setup wave level
     */
    public final void setLevel(float level)
    {
        this.level = level;
    }
    
    /**
     * Setup wave height
     */
    public final void setHeight(int height)
    {
        this.height = height;
    }
}
