/*
 * Draws a small row of ButtonBlocks picked by a mode number and reports taps to a ButtonListener
 * with the tapped button's tag. buildButtons fills the list; onDraw then lays out the enabled
 * buttons on every pass and draws them, reading the first button's height, so at least one button
 * must exist before the first draw. onTouchEvent records which button a DOWN lands on and fires
 * the listener only when the UP falls on that same button, redrawing whenever the highlighted
 * button changes.
 */
package com.hk.quaralia.android.games.contractrummyfree.ui.subview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;

import java.util.Vector;

public class ButtonBlockView
extends View
{
    /**
     * List order is the left-to-right layout order used by onDraw.
     */
    private Vector<ButtonBlock> buttons = new Vector<ButtonBlock>();
    /**
     * Button hit by the last DOWN; MOVE and UP only react to this button.
     */
    private Object pressedButton = null;
    /**
     * Button currently shown pressed, compared after each touch so invalidate runs only on a
     * change.
     */
    private Object hoveredButton = null;
    private ButtonListener listener = null;
    /**
     * When true, sizes pass through ContractRummyActivity.scale and each button is told to scale
     * its own drawing too.
     */
    private boolean scalingEnabled = true;
    private int mode;

    public ButtonBlockView(Context context)
    {
        super(context);
    }
    public ButtonBlockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public ButtonBlockView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    private float scale( float val ) {
    	return scalingEnabled ? ContractRummyActivity.scale(val) : val;
    }
    
	/**
	 * Replaces the button set: mode 1 gives tag 1; 2 gives 3 and 4; 3 gives 5; 4 gives 3 and 6
	 * with wider buttons; 5 gives 5 and 8; 6 gives 8. Any other mode leaves the list empty. Tags
	 * are what the listener receives.
	 */
	public final void buildButtons( int type ) {
		
		buttons.clear();
		
		mode = type;
		
		if ( mode == 1 ) {
			ButtonBlock done = new ButtonBlock( (int)scale(100), (int)scale(60), Color.RED, 
					Color.BLACK, ContractRummyHelper.localize( "關閉" ), Color.WHITE );
		    done.setScalingEnabled( scalingEnabled );
			buttons.addElement( done );
			done.setEnabled( true, false );
			done.tag = 1;
		}
		else if ( mode == 2 ) {
			ButtonBlock yes = new ButtonBlock( (int)scale(100), (int)scale(60), Color.RED, 
					Color.BLACK, ContractRummyHelper.localize( "是" ), Color.WHITE );
		    yes.setScalingEnabled( scalingEnabled );
			buttons.addElement( yes );
			yes.setEnabled( true, false );
			yes.tag = 3;
			ButtonBlock no = new ButtonBlock( (int)scale(100), (int)scale(60), Color.RED, 
					Color.BLACK, ContractRummyHelper.localize( "否" ), Color.WHITE );
		    no.setScalingEnabled( scalingEnabled );
			buttons.addElement( no );
			no.setEnabled( true, false );
			no.tag = 4;
		}
		else if ( mode == 3 ) {
			ButtonBlock ok = new ButtonBlock( (int)scale(100), (int)scale(60), Color.RED, 
					Color.BLACK, ContractRummyHelper.localize( "好" ), Color.WHITE );
		    ok.setScalingEnabled( scalingEnabled );
			buttons.addElement( ok );
			ok.setEnabled( true, false );
			ok.tag = 5;
		}
		else if ( mode == 4 ) {
			ButtonBlock ok = new ButtonBlock( (int)scale(120), (int)scale(60), Color.rgb( 0, 128, 0 ), 
					Color.BLACK, ContractRummyHelper.localize( "好！" ), Color.WHITE );
		    ok.setScalingEnabled( scalingEnabled );
			buttons.addElement( ok );
			ok.setEnabled( true, false );
			ok.tag = 3;
			ButtonBlock cancel = new ButtonBlock( (int)scale(120), (int)scale(60), Color.rgb( 220, 220, 210 ), 
					Color.DKGRAY, ContractRummyHelper.localize( "稍後" ), -6250336 );
		    cancel.setScalingEnabled( scalingEnabled );
			buttons.addElement( cancel );
			cancel.setEnabled( true, false );
			cancel.tag = 6;
		}
		else if ( mode == 5 ) {
			ButtonBlock ok = new ButtonBlock( (int)scale(100), (int)scale(60), Color.RED, 
					Color.BLACK, ContractRummyHelper.localize( "確定" ), Color.WHITE );
		    ok.setScalingEnabled( scalingEnabled );
			buttons.addElement( ok );
			ok.setEnabled( true, false );
			ok.tag = 5;
			ButtonBlock cancel = new ButtonBlock( (int)scale(100), (int)scale(60), Color.RED, 
					Color.BLACK, ContractRummyHelper.localize("取消"), Color.WHITE );
		    cancel.setScalingEnabled( scalingEnabled );
			buttons.addElement( cancel );
			cancel.setEnabled( true, false );
			cancel.tag = 8;
		}
		else if ( mode == 6 ) {
			ButtonBlock cancel = new ButtonBlock( (int)scale(100), (int)scale(60), Color.RED, 
					Color.BLACK, ContractRummyHelper.localize("取消"), Color.WHITE );
		    cancel.setScalingEnabled( scalingEnabled );
			buttons.addElement( cancel );
			cancel.setEnabled( true, false );
			cancel.tag = 8;
		}
		
	}
    
    public final void setListener( ButtonListener listener ) {
    	this.listener = listener;
    }

    @Override
	public void onDraw( Canvas canvas ) {
    	
    	// Shrink the buttons when the view is lower than they are
    	if ( getHeight() < buttons.firstElement().getHeight() ) {
    		// Scales every button so the first fits the view height minus scale(4). With height
    		// 50, scale(4) = 4 and 100x60 buttons, f = 46/60, giving 76x46. The sizes are changed
    		// in place, so later draws find the button already fitting and do not shrink it again.
    		float f = (float)(getHeight() - (int)scale(4)) / buttons.firstElement().getHeight();
    		for ( int i = 0; i < buttons.size(); i++ ) {
    			ButtonBlock b = buttons.elementAt( i );
    			b.setScale( f );
    			b.setHeight( (int)((float)b.getHeight() * f) );
    			b.setWidth( (int)((float)b.getWidth() * f) );
    		}
    	}
    	
    	// The enabled count decides which layout the switch below uses.
    	int numEnabled = 0;
    	for ( int i = 0; i < buttons.size(); i++ ) {
    		ButtonBlock btn = (ButtonBlock) buttons.elementAt( i );
    		if ( btn.isEnabled() )
    			numEnabled++;
    	}
    	
    	int posNum = 0;
        for ( int i = 0; i < buttons.size(); i++ ) { 
        	ButtonBlock btn = (ButtonBlock) buttons.elementAt( i );
        	if ( !btn.isEnabled() )
        		continue;
        	
           	// One button is centred; two get equal gaps (width 400, buttons 100: gap 66, x = 66
           	// and 234); three sit at the left edge plus scale(10), the centre, and the right edge
           	// minus scale(10). All are centred vertically.
           	switch ( posNum ) {
        		case 0:
        			
        			if ( numEnabled == 1 ) {
        				btn.setPosition( (int) (getWidth() - btn.getWidth()) / 2, (int) (getHeight() - btn.getHeight()) / 2 );
        			}
        			else if ( numEnabled == 2 ) {
        				btn.setPosition( (int) (getWidth() - btn.getWidth() * numEnabled) / (numEnabled + 1), (int) (getHeight() - btn.getHeight()) / 2 );
        			}
        			else if ( numEnabled == 3 ) {
        				btn.setPosition( (int) scale( 10f ), (int) (getHeight() - btn.getHeight()) / 2 );
        			}
        			break;
        		case 1:
        			if ( numEnabled == 2 ) {
        				int xPadding = (int) (getWidth() - btn.getWidth() * numEnabled) / (numEnabled + 1);
        				btn.setPosition( getWidth() - xPadding - btn.getWidth(), (int) (getHeight() - btn.getHeight()) / 2 );
        			}
        			else if ( numEnabled == 3 ) {
        				btn.setPosition( (int) (getWidth() - btn.getWidth()) / 2, (int) (getHeight() - btn.getHeight()) / 2 );
        			}
        			break;
        		case 2:
        			btn.setPosition( getWidth() - btn.getWidth() - (int)scale(10f), (int) (getHeight() - btn.getHeight()) / 2 );
        			break;
        	}
         
        	// posNum counts only enabled buttons, so disabled ones do not take a slot.
        	posNum++;
        	
            btn.draw( canvas ); 
            
        }

    }

    /**
     * Last handled coordinates, used to drop repeated events at the same integer point.
     */
    private int lastX = 0;
    private int lastY = 0;
    private boolean touchHandled = false;
    
    @Override
	public boolean onTouchEvent( MotionEvent event ) {
    	
    	final int action = event.getAction();
    	// A repeated event at the same point is swallowed unless it is an UP, so releases are
    	// always processed.
    	if ( (int) event.getX() == lastX && (int) event.getY() == lastY && action != MotionEvent.ACTION_UP )
    		return true;
    	
    	// Other actions, such as cancel, change no state and are simply consumed.
    	if ( action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE ) {

    		lastX = (int) event.getX();
        	lastY = (int) event.getY();
        	
        	int touchX = lastX;
        	int touchY = lastY;
        	
            Object newHover = null;
 
            for ( int i = 0; i < buttons.size(); i++ ) { 
            	ButtonBlock btn = (ButtonBlock) buttons.elementAt( i );

            	// Every button is unpressed first so only the one hit below ends up pressed.
            	btn.setPressed( false );
            	
            	if ( !btn.isEnabled() )
            		continue;
            	
            	Rect area = btn.getBounds();
            	// Hit test includes all four edges of the bounds.
            	if ( touchX < area.left || touchX > area.right || touchY < area.top || touchY > area.bottom )
            		continue;
            	
            	// Reduces to: for MOVE or UP, skip any button other than the one pressed on DOWN,
            	// so dragging onto another button never highlights it.
            	if ( action != MotionEvent.ACTION_DOWN && (action == MotionEvent.ACTION_DOWN || pressedButton != btn) )
            		continue;

            	btn.setPressed( true );
            	newHover = btn;

            }

        	if ( newHover == null )
        		newHover = null;

        	if ( action == MotionEvent.ACTION_DOWN ) {
        		pressedButton = newHover;
        		touchHandled = false;
        	}
        	else if ( action == MotionEvent.ACTION_UP ) {
        		if ( newHover != null ) {
        			// A click needs DOWN and UP on the same enabled button. State is reset before
        			// the callback, and lastX/lastY go to zero so a next touch at the same point
        			// is not dropped as a repeat.
        			if ( newHover == pressedButton ) {
        				// Get the active button
        				for ( int i = 0; i < buttons.size(); i++ ) {
        					ButtonBlock b = (ButtonBlock) buttons.elementAt( i );
            				b.setPressed( false );
        					if ( b == newHover && b.isEnabled() ) {
        						pressedButton = null;
        						hoveredButton = null;
        						lastY = lastX = 0;
        						invalidate();
        		               	if ( listener != null )
        		               		listener.onButtonClick( (Integer) b.tag );
        					}
        				}
             			// Returns early because hover state was already cleared above.
             			return true;
        			}
                }
        		else if ( newHover == null && pressedButton == null && touchHandled == false ) {
        			invalidate();
        		}
        	}

        	// Redraws only when the highlighted button differs from the one last drawn.
        	if ( newHover != hoveredButton ) {
        		hoveredButton = newHover;
        		invalidate();
        	}
    	}

    	// Every event is consumed, so nothing under this view receives touches.
    	return true;
    	
    }

}
