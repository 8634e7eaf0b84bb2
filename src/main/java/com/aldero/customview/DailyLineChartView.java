/*
 * Custom view that draws a daily chart: day labels along the bottom, a grid of vertical and
 * horizontal lines, then, for each day up to todayIndex, a filled area, a connecting line, dots
 * and value labels. Geometry comes from the view size on the first onDraw and is cached. Values
 * are scaled against maxValue into the grid height, and the WaveDrawer carries the current x and
 * level between segments. Only the constructor taking values and labels fills the data; with the
 * other two, itemCount stays 0 and nothing is plotted.
 */
package com.aldero.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.aldero.traffic.FileSizeFormatter;

import java.util.ArrayList;

public class DailyLineChartView extends View {
	
    private ArrayList<Long> values = new ArrayList<Long>();
    private ArrayList<String> labels = new ArrayList<String>();    
    private long maxValue = 0;
    /**
     * Last index plotted; values after it are skipped, and its label is replaced by the word for
     * today. -1 plots nothing.
     */
    private int todayIndex = -1;
    /**
     * Index that always gets a dot and a value label when labels are sparse.
     */
    private int selectedIndex = -1;
    /**
     * Horizontal distance in pixels between consecutive columns.
     */
    private float columnSpacing = 50;
    private int barLabelOffset = 20;
    
    private int paddingTop = 35;
    private int paddingLeft = 20;
    private int paddingBottom = 35;
        
    private int startX = paddingLeft;
    private int endX = 350;    
    
    private int viewWidth = 0;
    private int viewHeight = 0;
    
    private int gridTop = paddingBottom;
    private int gridBottom = 300;
    
    /**
     * Number of labels (columns) and number of values; a column is plotted only when it has a
     * value.
     */
    private int itemCount = 0;
    private float drawX = 0;
    
    private float valueY = 0;    
    private float xCursor = 0;
    
    private int valueCount = 0;
    
    /**
     * Recomputed in onDraw as the view height less top and bottom padding; values are scaled into
     * this many pixels.
     */
    private int gridHeight = 150;
    private int gridSlotCount = 10;
    private int gridY = gridHeight;
    private int gridStepSize = gridHeight / gridSlotCount;
    
    private float minLineWidth = 1;
    private float maxLineWidth = 8;
    private float dotStrokeWidth = 6;    
    private float gridLineWidth = 1;
    private float barWidth = 1;
    private float fontSize = 12;
    
    /**
     * Cleared after the first draw, so the geometry is computed once from the size at that time.
     */
    private boolean changeSize = true;
    
    private Rect textBounds = null;
    private int textWidth = 0;
    private int textHeight = 0;
    private String text = null;

    private int defaultCount = 5;
    private int textSize = 12;
    private int slotCount = 1;
    
    private int textColor = Color.parseColor("#c2c2c2");
    private int lineColor = Color.parseColor("#3ab47a");
    private int gridColor = Color.argb(255, 228, 228, 228);
    private int dotColor = Color.parseColor("#3ab47a");
    private int barColor = Color.parseColor("#2a4740");
    
    /**
     * 0 draws every label and value. A positive n draws labels only at multiples of n, and dots
     * and value labels at those plus today and the selected index.
     */
    private int itemInterval = 0;
   
    private WaveDrawer waveDrawer;
    private int defStyle;
    private Paint paint;
    
    public DailyLineChartView(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	    	
        this.waveDrawer = new WaveDrawer();        
        
    	paint = new Paint();
    	paint.setAntiAlias(true);
    	    	
    }
    
    public DailyLineChartView(Context context, AttributeSet attrs, int defStyle)
    {
    	super(context, attrs, defStyle);
    	
    	this.defStyle = defStyle;
        this.waveDrawer = new WaveDrawer();        
                
    	paint = new Paint();
    	paint.setAntiAlias(true);
    	    	
    }        
    
    public DailyLineChartView(Context context, 
    		ArrayList<Long> values, 
    		ArrayList<String> labels,
    		int todayIndex,
    		long maxValue,
    		int selectedIndex)
    {
    	super(context);
    	    	
    	waveDrawer = new WaveDrawer();
    	    	
    	this.values = values;
    	this.labels = labels;
    	this.maxValue = maxValue;    	
    	this.selectedIndex = selectedIndex;
    	this.todayIndex = todayIndex;
    	
    	itemCount = labels.size();
    	valueCount = values.size();
    	
    	paint = new Paint();
    	paint.setAntiAlias(true);
    	// slotCount sets endX, the right end of the horizontal grid lines.
    	slotCount = labels.size();
    	textBounds = new Rect();
    	
    }
    
    /**
     * Shows labels every 9 columns, plus dots and values for today and the selected index.
     */
    public final void enableSparseLabels() {
    	
    	this.itemInterval = 9;
    
    }
    
    public final void setColumnSpacing(float spacing) {
    	
    	this.columnSpacing = spacing;
    	
    }
    
    public final void setTextColor(int color) {
    	
    	this.textColor = color;
    	
    }
    
    public final void enlargeText() {
    	
    	this.fontSize = 20;
    	
    }
    
    public final void setLineColor(int color) {
    	
    	this.lineColor = color;
    	
    }
    
    public final void setGridColor(int color) {
    	
    	this.gridColor = color;
    	
    }
    
    public final void setPointColor(int color) {
    	
    	this.dotColor = color;
    	
    }
    
    public final void setBarColor(int color) {
    	
    	this.barColor = color;
    	
    }    
    
    private void drawChart(Canvas canvas) {
    	        
        paint.setStrokeWidth(barWidth);
        paint.setStyle(Paint.Style.FILL);  
        
        // First pass fills the area under each segment in barColor, from the previous column's
        // level to this one.
        drawX = startX;
        xCursor =startX;
        valueY = gridTop;
        
        for (int i = 0; i< itemCount; i++) {
        	if ((i < valueCount)) {
        		
        		float fixedValue = 0;
        		if (maxValue > 0) {
        			// Scaled with integer arithmetic before the float conversion: value 300,
        			// gridHeight 150 and maxValue 1000 give 45, while value 7 gives 1 rather than
        			// 1.05.
        			fixedValue = (values.get(i) * gridHeight)/maxValue;
        		}
        		waveDrawer.setLevel(fixedValue);
                if (i <= todayIndex) {
                	
			        waveDrawer.setPositionX(drawX);
			        // Column 0 draws no segment; it only seeds valueY with the first level for the
			        // next column.
			        if (i > 0) {
			        	paint.setColor(barColor);
			        	waveDrawer.drawWaveSegment(drawX - columnSpacing,
			        			valueY, 
			        			drawX, 
			        			fixedValue, 
			        			canvas, 
			        			paint);			        	
			        }
			        
			        valueY = fixedValue;	
			        // drawX continues from the position the drawer reports, plus columnSpacing.
			        drawX = waveDrawer.getPositionX();
			        drawX += columnSpacing;
			        xCursor += columnSpacing;
                }
        	}
        }
        
        // Second pass draws the connecting line over the filled area, reset to the same start so
        // both passes line up.
        drawX = startX;
        xCursor =startX;
        valueY = gridTop;
        
        for (int i = 0; i< itemCount; i++) {
        	if ((i < valueCount)) {
        		
        		float fixedValue = 0;
        		if (maxValue > 0) {
        			fixedValue = (values.get(i) * gridHeight)/maxValue;
        		}
        		waveDrawer.setLevel(fixedValue);
                if (i <= todayIndex) {
                	
			        waveDrawer.setPositionX(drawX);
			        if (i > 0) {
			        	paint.setColor(dotColor);
			        	paint.setStrokeWidth(maxLineWidth);
			        	waveDrawer.drawWaveLine(drawX - columnSpacing,
			        			valueY, 
			        			drawX, 
			        			canvas, 
			        			paint);
			        }
			        
			        valueY = fixedValue;	
			        
			        // With itemInterval 0, no dots are drawn; otherwise dots mark every
			        // itemInterval-th column, today and the selected column.
			        if (itemInterval > 0
			             && (((i % itemInterval == 0)
			               || i == this.todayIndex)||i == this.selectedIndex)) {
			        	
			        	paint.setColor(dotColor);
			        	paint.setStrokeWidth(dotStrokeWidth);
			        	waveDrawer.drawDot(canvas, paint);			        	
			        	
			        }			        
			        
			        drawX = waveDrawer.getPositionX();
			        drawX += columnSpacing;
			        xCursor += columnSpacing;
                }
        	}
        }        

        
        // Third pass writes each value, formatted as a size with one decimal, centred on its
        // column 20 px above the point, in gridColor.
        xCursor =startX;
                        
        for (int i = 0; i< itemCount; i++) {
        	if ((i < valueCount)) {
        		
        		float fixedValue = 0;
        		if (maxValue > 0) {
        			fixedValue = (values.get(i) * gridHeight)/maxValue;
        		}
        		waveDrawer.setLevel(fixedValue);
                if (i <= todayIndex) {
                	        	
                	String format = FileSizeFormatter.formatSizeWithPrecision(values.get(i), 1);
                	        			        	
		        	textBounds = new Rect();
		        	paint.getTextBounds(format, 0, format.length(), textBounds); 
		        	textWidth = textBounds.width() / 2;
		        	textHeight = textBounds.height() / 2;	        	
		        	
		        	paint.setStyle(Paint.Style.FILL);
		        	paint.setColor(gridColor);
		        	
		        	if (itemInterval > 0) {
                        if (((i % itemInterval == 0)
                                || i == this.todayIndex) || i == this.selectedIndex) {
                        	
				        	canvas.drawText(format, 
							     	  		xCursor - textWidth, 
							     	  		gridBottom - fixedValue - barLabelOffset, 
							     	  		paint); 
                        	                        	
                        }
                    } else {
                    	
			        	canvas.drawText(format, 
						     	  		xCursor - textWidth, 
						     	  		gridBottom - fixedValue - barLabelOffset, 
						     	  		paint); 		       	
			        	                    	
                    }
		        	
			        xCursor += columnSpacing;
                }
        	}
        }

	}
    
    @Override
	public void onDraw(Canvas canvas)
	{
			
    	if (changeSize) {
	    	// Example: height 300 gives gridHeight 230, gridTop 35 and gridBottom 265. With 7
	    	// labels and spacing 50, endX is 20 + 6 × 50 = 320.
	    	this.viewWidth = getWidth();
	    	this.viewHeight = getHeight();	    	
	    	this.gridHeight = viewHeight - this.paddingTop - this.paddingBottom;		    	
	    	this.waveDrawer.setHeight(viewHeight - this.paddingTop);
	    	this.waveDrawer.setRadius(textSize);
	    	
	    	this.startX = this.paddingLeft;
	    	this.endX = (int)(startX + ((slotCount - 1)* columnSpacing));

	    	this.gridTop = this.paddingBottom;
	    	this.gridBottom = viewHeight - this.paddingTop;
	    	
	    	changeSize = false;
    	} 
    	
    	paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(minLineWidth);
        paint.setTextSize(fontSize);        
        xCursor = startX;
        for (int i = 0; i< itemCount;i++) {
        	        	        		        
        	text = labels.get(i);
        	// Today's column shows a fixed word instead of its label.
        	if (i == this.todayIndex) {
        		text = "今天";
        	}     	
        	
        	textBounds = new Rect();
        	paint.getTextBounds(text, 0, text.length(), textBounds); 
        	// Halving the text width lets each label be centred on its column.
        	textWidth = textBounds.width() / 2;
        	textHeight = textBounds.height() / 2;
        	                	
        	if (itemInterval <= 0) {
        		canvas.drawText(text, 
        						xCursor - textWidth, 
        						viewHeight - (textWidth/2) + textHeight , 
        						paint);	
        	} else {
        		if (i % itemInterval == 0) {
	        		canvas.drawText(text, 
	    						xCursor - textWidth, 
	    						viewHeight - (textWidth/2) + textHeight , 
	    						paint);	
        		}
        	}
        	
        	
        	xCursor = xCursor + columnSpacing;	                	        	
        }
        
        gridY = (int)(gridBottom + (fontSize/2));               
        gridStepSize = gridHeight / gridSlotCount;
        paint.setColor(lineColor);
        paint.setStrokeWidth(gridLineWidth);
        xCursor = startX;
        // One vertical grid line per label, from gridTop to gridBottom.
        for (int i = 0; i< itemCount; i++) {
        	canvas.drawLine(xCursor, gridTop, xCursor, gridBottom, paint);
            xCursor = xCursor + columnSpacing;                   	
        }
                        
        xCursor = startX;
        gridY = gridBottom;
        gridStepSize = gridHeight / gridSlotCount;
        
        // Eleven horizontal lines step up by gridHeight / 10 with integer division, and the last
        // is pinned to gridTop. Example: height 305 gives gridBottom 270 and gridHeight 235, so
        // the step is 23 and ten steps reach 40, not 35.
        for (int i = 0; i<= gridSlotCount; i++) {
        	if (i == gridSlotCount) {
        		canvas.drawLine(xCursor, gridTop, endX, gridTop, paint);
        	} else {
        		canvas.drawLine(xCursor, gridY, endX, gridY, paint);
        	}
        	gridY -= gridStepSize;                   	
        }

        drawChart(canvas);
        	    	    	        
    }   
	    
	@Override
	protected void onMeasure(final int widthSpec, int heightSpec) {
	    
		// The base measure gets a large AT_MOST width. The width set afterwards fits every column:
		// startX 20, spacing 50 and 7 items give 20 + 350 + 5 = 375.
		super.onMeasure(MeasureSpec.makeMeasureSpec(
	            Integer.MAX_VALUE >> 2,
	            MeasureSpec.AT_MOST), heightSpec);
	    final int desiredWidth = (int) (startX + (columnSpacing * itemCount) + 5);
	    setMeasuredDimension(desiredWidth, heightSpec) ;
	}

}
