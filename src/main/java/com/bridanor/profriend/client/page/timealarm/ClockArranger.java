/*
 * Lays out GuiClock components in a single column inside a layered pane wrapped in a vertically
 * scrolling pane. Clock i of the shared `clocks` list belongs to slot point i, which setupSlots
 * builds. A 25 ms timer steps every clock except the one being dragged toward its slot until a
 * tick moves nothing. Dragging reorders the list by nearest slot, so the other clocks drift aside,
 * and clicks on fixed regions of a clock start configure, alarm setup or delete. Removal slides a
 * clock off to the left on a second timer, then recomputes slots and drifts the rest. Because
 * driftPositions reads slotPoints by list position, slots must be rebuilt whenever the list grows.
 */
package com.bridanor.profriend.client.page.timealarm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.EventHandler;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

/**
 * Handles the scrolling display of clocks and handles the motion of the
 * clocks as they change position. Note that each clock's position is
 * continuously being adjusted in the direction of that clock's assigned
 * position in the stack.
 */
public class ClockArranger implements MouseListener, MouseMotionListener{
	private static final int LEFT_MARGIN = 3;
	private static final int TOP_MARGIN = 3;
	private static final int RIGHT_MARGIN = 3;
	private static final int BOTTOM_MARGIN = 3;
	private static final int HOR_GAP = 38;
	private static final int VER_GAP = 4;
	private static final int CLOCK_WIDTH = 300;
	private static final int CLOCK_HEIGHT = 80;
	
	/**
	 * Row pitch is 80 + 4 = 84 px; the column pitch of 300 + 38 = 338 is used only multiplied by
	 * zero.
	 */
	private static final int ROW_SIZE = CLOCK_HEIGHT + VER_GAP;
	private static final int COL_SIZE = CLOCK_WIDTH + HOR_GAP;
	
	/**
	 * Number of rows that fit in the viewport; a change in it is what makes resized rebuild the
	 * slots.
	 */
	private int stackSize = 0;
	
	/**
	 * Entry i is the target position for clocks.get(i).
	 */
	private final List<Point> slotPoints = new ArrayList<Point>();
	
	/**
	 * List order is display order; mouseDragged reorders it in place.
	 */
	private List<GuiClock> clocks;
	
	// These are used for dragging
	private GuiClock draggingClock;
	private JLayeredPane outer;
	private int offX;
	private int offY;
	private JScrollPane scroller;
	/**
	 * Calls driftPositions through EventHandler by name, so that method must stay public and keep
	 * its name.
	 */
	private Timer moveTimer;
	private TimeAlarmPage page;
	
	private Timer removeTimer;
	private GuiClock removingClock;
	
	public ClockArranger(TimeAlarmPage page, List<GuiClock> clocks){
		this.page = page;
		this.clocks = clocks;
		
		outer = new JLayeredPane();
		outer.addMouseListener(this);
		outer.addMouseMotionListener(this);
		
		scroller = new JScrollPane(outer);
		scroller.setBackground(new Color(240, 224, 203));
		scroller.setBorder(BorderFactory.createEmptyBorder());
		scroller.setPreferredSize(new Dimension(325, 400));
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent ce){
				resized();
			}
		});
		
		int delay = 25;
		ActionListener listener = EventHandler.create(ActionListener.class, this, "driftPositions");
		moveTimer = new Timer(delay, listener);
		
		removeTimer = new Timer(25, new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				if(removingClock != null){
					// The target is one scroller width left of the origin, which places the clock
					// entirely out of view.
					int targetX = -scroller.getWidth();
					int curx = removingClock.getX();
					int cury = removingClock.getY();
					int newx = closerCoord(curx, targetX);
					removingClock.setLocation(newx, cury);
					// An exact match is reached because closerCoord never steps past its target.
					if(newx == targetX){
						removeTimer.stop();
						// Recomputes slot points from the current list without clearing and
						// refilling the pane, so the clocks drift to their new slots instead of
						// jumping.
						setupSlots(false);
						startDrifting();
					}
				}else{
					removeTimer.stop();
				}
			};
		});
	}
	
	// MouseListener members
	public void mouseClicked(MouseEvent me){
		// Hit regions are relative to the clock: x > 250 with y <= 40 configures, x > 250 below
		// that sets up an alarm, and the 5..18 square deletes. Example: a clock at (3,87) clicked
		// at (280,100) gives x=277, y=13, so it configures.
		Component c = outer.getComponentAt(me.getPoint());
		if(c instanceof GuiClock){
			GuiClock clock = (GuiClock)c;
			int x = me.getX() - c.getX();
			int y = me.getY() - c.getY();
			if(x > 250 && y <= 40){
				clock.doConfigure();
			}else if(x > 250 && y > 40){
				page.addAlarm(clock.doAlarmSetup());
			}else if(x >= 5 && x <= 18 && y >= 5 && y <= 18){
				clock.doDelete();
			}
		}
	}
	
	public void mouseEntered(MouseEvent me){}
	
	public void mouseExited(MouseEvent me){}
	
	public void mousePressed(MouseEvent me){
		Component c = outer.getComponentAt(me.getPoint());
		if(c instanceof GuiClock){
			draggingClock = (GuiClock)c;
			int x = me.getX() - c.getX();
			int y = me.getY() - c.getY();
			if(x > 250 && y <= 40){
				draggingClock.setConfPressed(true);
			}else if(x > 250 && y > 40){
				draggingClock.setAlarmPressed(true);
			}else if(x >= 5 && x <= 18 && y >= 5 && y <= 18){
				draggingClock.setXPressed(true);
			}
			// Layer 20 lifts the pressed clock above the others, which sit at layer 10, while it
			// is dragged.
			outer.setLayer(draggingClock, 20);
			// Grab offset within the clock, so the clock keeps its position under the cursor
			// instead of jumping its corner to it.
			offX = me.getX() - c.getX();
			offY = me.getY() - c.getY();
		}else{
			draggingClock = null;
		}
	}
	
	public void mouseReleased(MouseEvent me){
		if(draggingClock != null){
			outer.setLayer(draggingClock, 10);
			draggingClock.setConfPressed(false);
			draggingClock.setAlarmPressed(false);
			draggingClock.setXPressed(false);
			draggingClock.repaint();
			draggingClock = null;
			
			startDrifting();
		}
	}
	
	public void mouseDragged(MouseEvent me){
		if(draggingClock != null){
			// Each drag event removes the clock and reinserts it at the slot nearest its top-left
			// corner. The list is one shorter after the removal, so an index equal to its size
			// appends at the end. Example: with three clocks dragged near slot 2, the list shrinks
			// to size 2 and the clock is inserted at 2.
			clocks.remove(draggingClock);
			Point location = me.getPoint().getLocation();
			location.translate(-offX, -offY);
			int insertPos = findNearestPoint(location);
			if(insertPos < 0){
				insertPos = 0;
			}
			if(insertPos >= clocks.size()){
				insertPos = clocks.size();
			}
			clocks.add(insertPos, draggingClock);
			draggingClock.setLocation(location);
			
			startDrifting();
		}
	}
	
	public void mouseMoved(MouseEvent me){}
	
	public void removeClock(GuiClock clock){
		removingClock = clock;
		removeTimer.start();
	}
	
	public JComponent getComponent(){
		return scroller;
	}
	
	public void startDrifting(){
		moveTimer.start();
	}
	
	public Point getSlotPosition(int index){
		return slotPoints.get(index);
	}
	
	/**
	 * Example: a 400 px viewport leaves 394 after the margins, and 394 / 84 = 4 rows.
	 */
	private void resized(){
		if(scroller.isVisible()){
			int viewHeight = scroller.getViewport().getHeight();
			viewHeight -= TOP_MARGIN;
			viewHeight -= BOTTOM_MARGIN;
			int stacks = viewHeight / ROW_SIZE;
			if(stackSize != stacks){
				stackSize = stacks;
				setupSlots();
			}
		}
	}
	
	/**
	 * Sets up the defined slots (each of which corresponds to a fixed positional point)
	 * that this ClockArranger handles. GuiClocks positions are adjusted
	 * continuously, in time, towards their assigned slot's positional point.
	 */
	public void setupSlots(){
		setupSlots(true);
	}
	
	public void setupSlots(boolean fill){
		slotPoints.clear();
		// The preferred size never drops below 100x100, even with no clocks. Example: three clocks
		// give a last slot y of 3 + 168 = 171, a height of 171 + 80 + 3 = 254, and a width of 3 +
		// 300 + 3 = 306.
		int maxX = 100;
		int maxY = 100;
		for(int pos = 0; pos < clocks.size(); pos++){
			int index = pos;
			// all clocks are placed in a single column
			int x = (COL_SIZE * 0) + LEFT_MARGIN;
			int y = (ROW_SIZE * index) + TOP_MARGIN;
			int actualWidth = x + CLOCK_WIDTH + RIGHT_MARGIN;
			int actualHeight = y + CLOCK_HEIGHT + BOTTOM_MARGIN;
			if(actualWidth > maxX) maxX = actualWidth;
			if(actualHeight > maxY) maxY = actualHeight;
			Point p = new Point(x, y);
			slotPoints.add(p);
		}
		// This preferred size is what the scroll pane uses as the scrollable extent;
		// driftPositions revalidates once motion stops.
		outer.setPreferredSize(new Dimension(maxX, maxY));
		if(fill){
			fillSlots();
		}
	}
	
	private void fillSlots(){
		// Rebuilds the pane from the list, putting each clock at layer 10 and snapping it straight
		// to its slot without animation.
		outer.removeAll();
		int i = 0;
		for(GuiClock clock : clocks){
			outer.add(clock, Integer.valueOf(10));
			clock.setLocation(slotPoints.get(i));
			clock.setSize(CLOCK_WIDTH, CLOCK_HEIGHT);
			i++;
		}
		outer.repaint();
	}
	
	/**
	 * Sets only the size; the position is left for drifting to bring toward the clock's slot.
	 */
	public void addClockToLayout(GuiClock clock){
		outer.add(clock);
		clock.setSize(CLOCK_WIDTH, CLOCK_HEIGHT);
	}
	
	public int getViewWidth(){
		return scroller.getViewport().getWidth();
	}
	
	public void driftPositions(){
		boolean moved = false;
		int i = 0;
		for(GuiClock clock : clocks){
			// Throws if the list holds more clocks than there are slots, so setupSlots must run
			// after clocks are added.
			Point p = slotPoints.get(i);
			// The dragged clock is skipped but still uses up its index, so the slots of the clocks
			// after it stay aligned.
			if(clock != draggingClock){
				int x = clock.getX();
				int y = clock.getY();
				int targetX = (int)p.getX();
				int targetY = (int)p.getY();
				int moveX = closerCoord(x, targetX);
				int moveY = closerCoord(y, targetY);
				if(moveY != clock.getY() || moveX != clock.getX()){
					clock.setLocation(moveX, moveY);
					moved = true;
				}
			}
			i++;
		}
		
		// The timer stops after the first tick in which nothing moved, and revalidation then lets
		// the scroll pane pick up the preferred size.
		if(!moved){
			moveTimer.stop();
			scroller.revalidate();
		}
	}
	
	/**
	 * The step doubles at each distance threshold, to at most 32 px, and is never larger than the
	 * remaining distance, so the target is hit exactly. Example: from 100 px away the positions go
	 * 68, 52, 36, 28, 20, 12, 8, 4, 0.
	 */
	private int closerCoord(int coord, int target){
		int offset = Math.abs(target - coord);
		int inc = 0;
		if(offset > 0){
			inc = (target > coord)? 1: -1;
			if(offset > 1) inc *= 2;
			if(offset > 3) inc *= 2;
			if(offset > 15) inc *= 2;
			if(offset > 40) inc *= 2;
			if(offset > 80) inc *= 2;
		}
		return coord + inc;
	}
	
	/**
	 * Compares squared distances, so no square root is needed. Ties keep the earlier slot, and an
	 * empty slot list returns 0.
	 */
	protected int findNearestPoint(Point p){
		int nearest = 0;
		Point shortest = null;
		int i = 0;
		for(Point sp : slotPoints){
			if(shortest == null){
				shortest = sp;
				nearest = i;
			}else if(p.distanceSq(sp) < p.distanceSq(shortest)){
				shortest = sp;
				nearest = i;
			}
			i++;
		}
		return nearest;
	}
}
