/*
 * Lays a list of GuiAlarm panels out in one column of slots inside a scrollable layered pane, and
 * lets the user reorder them by dragging. setupSlots computes one slot point per alarm from the
 * list order, and fillSlots puts each panel on its slot. A drag reorders the list by the slot
 * nearest the pointer, while two 25 ms timers animate the panels: moveTimer calls driftPositions
 * to step every panel toward its slot, and removeTimer slides one panel off to the right edge
 * before the slots are rebuilt. The alarms list and slotPoints are matched by index, so slotPoints
 * must hold at least as many points as there are alarms whenever drifting runs.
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
import javax.swing.Timer;

/**
 * 布置提醒的面板，包含了多个提醒的显示和拖动等。
 */
public class AlarmArranger implements MouseListener, MouseMotionListener {
	private static final int LEFT_MARGIN = 3;
	private static final int TOP_MARGIN = 3;
	private static final int RIGHT_MARGIN = 3;
	private static final int BOTTOM_MARGIN = 3;
	private static final int HOR_GAP = 38;
	private static final int VER_GAP = 4;
	private static final int ALARM_WIDTH = 300;
	private static final int ALARM_HEIGHT = 80;
	/**
	 * Vertical pitch between slot tops is 80 + 4 = 84 pixels; COL_SIZE works out to 338, but every
	 * slot uses column 0.
	 */
	private static final int ROW_SIZE = ALARM_HEIGHT + VER_GAP;
	private static final int COL_SIZE = ALARM_WIDTH + HOR_GAP;

	/**
	 * 存储可能摆放的位置，即槽位。
	 */
	private final List<Point> slotPoints = new ArrayList<Point>();
	/**
	 * Display order of the panels: the panel at index i belongs at slotPoints[i]. setAlarms
	 * replaces this reference; the list is not copied.
	 */
	private List<GuiAlarm> alarms;
	private GuiAlarm draggingAlarm; // 当前正在拖动的
	// 用于显示提醒界面的大面板，鼠标操作均在这个面板上统一操作
	private JLayeredPane outer;
	// mouse click offset coord, 鼠标开始拖动时记录的位置偏移。
	private int offX;
	private int offY;
	// 带滚动条的提醒区域
	private JScrollPane scroller;
	// 当需要移动提醒时，定时器驱动慢慢移动到位。
	private Timer moveTimer;
	// 需要被移除的提醒，如果有，那么其滑动并消失至右端
	private GuiAlarm removingAlarm;
	/**
	 * Steps removingAlarm toward the right edge every 25 ms, and stops itself once the panel
	 * arrives or when there is nothing to remove.
	 */
	private Timer removeTimer;
	// 鼠标是否仍按住（拖动中）
	private boolean dragging = false;

	public AlarmArranger(List<GuiAlarm> alarms) {
		this.alarms = alarms;
		this.outer = new JLayeredPane();
		outer.addMouseListener(this);
		outer.addMouseMotionListener(this);
		scroller = new JScrollPane(outer);
		scroller.setBackground(new Color(240, 224, 203));
		scroller.setBorder(BorderFactory.createEmptyBorder());
		scroller.setPreferredSize(new Dimension(325, 400));
		scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				resized();
			}
		});
		// EventHandler calls driftPositions by name through reflection, so that method must stay
		// public and keep its name.
		int moveInterval = 25;
		ActionListener moveAction = EventHandler.create(ActionListener.class, this,
				"driftPositions");
		this.moveTimer = new Timer(moveInterval, moveAction);
		this.removeTimer = new Timer(25, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (removingAlarm != null) {
					// The target x is the scroller's width, so the panel ends at the right edge of
					// the visible area.
					int rightX = scroller.getWidth();
					int oldX = removingAlarm.getX();
					int y = removingAlarm.getY();
					int x = closerCoord(oldX, rightX);
					removingAlarm.setLocation(x, y);
					// closerCoord never steps past its target, so x reaches rightX exactly and
					// this branch ends the slide.
					if (x == rightX) {
						removeTimer.stop();
						// Slots are rebuilt from the current list size without refilling, and the
						// remaining panels then drift into them.
						setupSlots(false);
						startDrifting();
					}
				}
				else
					removeTimer.stop();
			}
		});
	}

	public void setDraggingAlarm(GuiAlarm draggingAlarm) {
		this.draggingAlarm = draggingAlarm;
	}

	/**
	 * The timer is shared, so only the panel passed in the latest call is the one that slides.
	 */
	public void removeAlarm(GuiAlarm alarm) {
		this.removingAlarm = alarm;
		this.removeTimer.start();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Hit zones are in panel-relative pixels: settings spans width-133 to width-67 and notify
		// spans width-67 to the right edge, both in the top 41 rows; delete is the square from 5
		// to 18. Example: on a 300-wide panel, settings is relX 167..233, so relX 200 opens
		// settings.
		Component comp = outer.getComponentAt(e.getPoint());
		if (comp instanceof GuiAlarm) {
			draggingAlarm = (GuiAlarm) comp;
			int relX = e.getX() - comp.getX();
			int relY = e.getY() - comp.getY();
			if (relX >= comp.getWidth() - 133 && relX <= comp.getWidth() - 67 && relY <= 41)
				draggingAlarm.doSettings();
			else if (relX >= comp.getWidth() - 67 && relY <= 41)
				draggingAlarm.doNotify();
			else if (relX >= 5 && relX <= 18 && relY >= 5 && relY <= 18)
				draggingAlarm.doDelete();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Component comp = outer.getComponentAt(e.getPoint());
		if (comp instanceof GuiAlarm) {
			dragging = true;
			draggingAlarm = (GuiAlarm) comp;
			int relX = e.getX() - comp.getX();
			int relY = e.getY() - comp.getY();
			// These are the same zones as in mouseClicked, but here the code only sets the pressed
			// flag, which mouseReleased clears.
			if (relX >= comp.getWidth() - 133 && relX <= comp.getWidth() - 67 && relY <= 41)
				draggingAlarm.setSettingsPressed(true);
			else if (relX >= comp.getWidth() - 67 && relY <= 41)
				draggingAlarm.setNotifyPressed(true);
			else if (relX >= 5 && relX <= 18 && relY >= 5 && relY <= 18)
				draggingAlarm.setXPressed(true);
			// Layer 20 lifts the grabbed panel above the others, which sit on layer 10.
			outer.setLayer(draggingAlarm, 20);
			// The grab offset keeps the panel's corner at a fixed distance from the pointer while
			// it is dragged.
			this.offX = e.getX() - comp.getX();
			this.offY = e.getY() - comp.getY();
		}
		else
			draggingAlarm = null;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		this.dragging = false;
		if (draggingAlarm != null) {
			// Returning the panel to layer 10 and clearing draggingAlarm lets driftPositions move
			// this panel back into its slot as well.
			outer.setLayer(draggingAlarm, 10);
			draggingAlarm.setSettingsPressed(false);
			draggingAlarm.setNotifyPressed(false);
			draggingAlarm.setXPressed(false);
			draggingAlarm.repaint();
			draggingAlarm = null;
			startDrifting();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (draggingAlarm != null) {
			// The panel is removed, then reinserted at the nearest slot's index. Without it the
			// list is one shorter, so an index at or past its size appends. Example: with 4 alarms
			// and the pointer near slot 3, 3 remain, so index 3 appends at the end.
			alarms.remove(draggingAlarm);
			// getLocation copies the event point, so translating it does not change the event.
			Point p = e.getPoint().getLocation();
			p.translate(-offX, -offY);
			int index = findNearestPoint(p);
			if (index < 0)
				index = 0;
			if (index >= alarms.size())
				index = alarms.size();
			alarms.add(index, draggingAlarm);
			// The grabbed panel follows the pointer directly; driftPositions skips it for as long
			// as it is draggingAlarm.
			draggingAlarm.setLocation(p);
			startDrifting();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	public JComponent getComponent() {
		return scroller;
	}

	public void startDrifting() {
		this.moveTimer.start();
	}

	private void resized() {
		if (scroller.isVisible())
			setupSlots();
	}

	public void setAlarms(List<GuiAlarm> alarms) {
		this.alarms = alarms;
	}

	public void setupSlots() {
		setupSlots(true);
	}

	/**
	 * Slot i is at (3, 3 + 84*i). The pane's preferred size grows to cover the last slot plus
	 * margins, and is never below 100 by 100. Example: three alarms put the last slot at y 171,
	 * giving a preferred size of 306 by 254 (171 + 80 + 3). With fill false, only the points
	 * change and the panels are left to drift.
	 */
	public void setupSlots(boolean fill) {
		slotPoints.clear();
		int vsize = 100;
		int hsize = 100;
		for (int i = 0; i < alarms.size(); ++i) {
			int vc = i; // move vertically first, then horizontally
			int hr = 0;
			int x = hr * COL_SIZE + LEFT_MARGIN;
			int y = vc * ROW_SIZE + TOP_MARGIN;
			int w = x + ALARM_WIDTH + RIGHT_MARGIN;
			int h = y + ALARM_HEIGHT + BOTTOM_MARGIN;
			if (w > hsize)
				hsize = w;
			if (h > vsize)
				vsize = h;
			Point p = new Point(x, y);
			slotPoints.add(p);
		}
		outer.setPreferredSize(new Dimension(hsize, vsize));
		if (fill)
			fillSlots();
	}

	public void addAlarmToLayout(GuiAlarm alarm) {
		this.outer.add(alarm);
		// The width follows the viewport so the panel spans the visible area; the height is fixed
		// at 80.
		alarm.setSize(this.scroller.getViewport().getWidth(), ALARM_HEIGHT);

	}

	public Point getSlotPosition(int index) {
		return slotPoints.get(index);
	}

	private void fillSlots() {
		// Clearing the pane and re-adding the panels in list order puts each one on layer 10 at
		// its slot, so list index matches slot index.
		outer.removeAll();
		int i = 0;
		for (GuiAlarm alarm : alarms) {
			outer.add(alarm, Integer.valueOf(10));
			alarm.setLocation(slotPoints.get(i));
			alarm.setSize(this.scroller.getViewport().getWidth(), ALARM_HEIGHT);
			++i;
		}
		outer.repaint();
	}

	public void driftPositions() {
		int i = 0;
		boolean moved = false;
		// Each call moves every panel except draggingAlarm one step toward its slot; moved stays
		// false only when all of them are already in place.
		for (GuiAlarm alarm : alarms) {
			Point slot = slotPoints.get(i);
			if (alarm != draggingAlarm) {
				// 未拖动中的面板，移动一小步，用于实现动画效果。
				int x = closerCoord(alarm.getX(), (int) slot.getX());
				int y = closerCoord(alarm.getY(), (int) slot.getY());
				if (y != alarm.getY() || x != alarm.getX()) {
					alarm.setLocation(x, y);
					moved = true;
				}
			}
			++i;
		}
		if (!moved) {
			// 通知完全移动完毕，将定时器停下。
			this.moveTimer.stop();
			// 鼠标已松开但仍记着被拖动的提醒时，清除它并再次驱动其归位。
			if (draggingAlarm != null && !dragging) {
				draggingAlarm = null;
				this.moveTimer.start();
			}
			revalidate(); // 重新调整一下滚动条。
		}
	}

	public void revalidate() {
		this.scroller.revalidate();
		for (GuiAlarm alarm : alarms) {
			alarm.setSize(this.scroller.getViewport().getWidth(), ALARM_HEIGHT);
		}
	}

	/**
	 * The step grows with the gap: 1 for a gap of 1, 2 up to 3, 4 up to 15, 8 up to 40, 16 up to
	 * 80 and 32 beyond. It never exceeds the gap, so the target is hit exactly. Example: from 0
	 * toward 100 the positions run 0, 32, 48, 64, 72, 80, 88, 92, 96, 100.
	 */
	private int closerCoord(int curr, int dest) {
		int diff = Math.abs(dest - curr);
		int delta = 0;
		if (diff > 0) {
			delta = (dest > curr) ? 1 : -1;
			if (diff > 1)
				delta *= 2;
			if (diff > 3)
				delta *= 2;
			if (diff > 15)
				delta *= 2;
			if (diff > 40)
				delta *= 2;
			if (diff > 80)
				delta *= 2;
		}
		return curr + delta;
	}

	/**
	 * Returns the index of the slot closest by squared distance. On a tie the lower index is kept,
	 * and an empty slot list gives 0.
	 */
	protected int findNearestPoint(Point pt) {
		int index = 0;
		int nearest = 0;
		Point minp = null;
		for (Point p : slotPoints) {
			if (minp == null) {
				minp = p;
				nearest = index;
			}
			else if (pt.distanceSq(p) < pt.distanceSq(minp)) {
				minp = p;
				nearest = index;
			}
			++index;
		}
		return nearest;
	}

	public int getViewWidth() {
		return this.scroller.getViewport().getWidth();
	}
}
